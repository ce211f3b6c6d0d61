package vn.garraren.app.adsungps.feature.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import vn.garraren.app.adsungps.AppTestBase;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.network.model.Camera;
import vn.garraren.app.adsungps.network.retrofit2.API;

/**
 * J44: the older camera hub TabCamerand10Activity still opens each of its four tabs (images, live, playback,
 * cloud video) on the chosen vehicle. User "admin" of stubs/server/data.json (every camera right).
 */
public class OlderCameraHubTest extends AppTestBase {

    private static final String PLATE = "51B-123.45";
    /** The camera vehicle whose service pack allows video (live, playback, cloud). */
    private static final String VIDEO_PLATE = "51B-999.01";

    @Test
    public void J44_eachTabOfTheOlderHubShowsItsScreen() throws IOException {
        login("admin", "admin@123");
        launch(FeatureActivity1.class);
        assertTrue("no company chosen", waitUntil(() -> FeatureActivity1.companySelected != null));

        // a user who has let the app keep snapshots and recordings
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabCamerand10Activity.class)
                .putExtra("tabNd10Select", 1).putExtra("BienSoCamera", PLATE);
        TabCamerand10Activity hub = (TabCamerand10Activity) launch(intent);
        // tab 1: the camera images of the chosen vehicle (or the notice that it has none in the range)
        assertTrue(current(hub) instanceof CameraFragment);
        assertTrue(texts(hub).toString(), waitUntil(() -> shows(current(hub).getView(), PLATE), 60_000));
        assertEquals(hub.getString(R.string.table_image), text(hub, R.id.tvCompanyName));

        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss(); // the menu's notices, closed by the user first
        int[] tabs = {R.id.livestream, R.id.playback, R.id.videostorage};
        Class<?>[] screens = {VideoStreamFragment.class, PlayBackFragment.class, VideoStorageFragment.class};
        int[] titles = {R.string.tab_livestream, R.string.tab_playback, R.string.cloud_video};
        for (int i = 0; i < tabs.length; i++) {
            click(hub, tabs[i]);
            Class<?> screen = screens[i];
            assertTrue(screen.getSimpleName(), waitUntil(() -> screen.isInstance(current(hub))));
            assertEquals(hub.getString(titles[i]), text(hub, R.id.tvCompanyName));
            // once the tab has its vehicles (the playback tab then picks its first one itself, over any earlier
            // pick), the user picks the vehicle in the tab's vehicle chooser, and the tab shows it
            int tab = i;
            assertTrue("no vehicles", waitUntil(() -> {
                List<?> cameras = tab == 2 ? TabCamerand10Activity.mListCameraStorage : TabCamerand10Activity.mListCamera;
                return cameras != null && !cameras.isEmpty() && (tab != 1 || TabCamerand10Activity.cameraPlayBackClick != null);
            }, 60_000));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the chooser ignores a second tap within 1 s
            click(hub, R.id.imgCar);
            assertTrue(texts(hub).toString(), waitForText(hub, VIDEO_PLATE));
            click(hub, VIDEO_PLATE);
            assertTrue(screen.getSimpleName() + " " + texts(hub), waitUntil(() -> {
                Camera chosen = tab == 0 ? TabCamerand10Activity.cameraStreamClick
                        : tab == 1 ? TabCamerand10Activity.cameraPlayBackClick : TabCamerand10Activity.cameraVideoStorage;
                return chosen != null && VIDEO_PLATE.equals(chosen.getBs()) && current(hub).getView().isShown();
            }, 60_000));
        }
    }

    @Test
    public void J44_theImageTabWithAPlateNotInTheListStopsLoading() throws IOException {
        login("admin", "admin@123");
        launch(FeatureActivity1.class);
        assertTrue("no company chosen", waitUntil(() -> FeatureActivity1.companySelected != null));
        TabCamerand10Activity.deviceClick = null; // no vehicle picked before, as on a fresh start
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabCamerand10Activity.class)
                    .putExtra("tabNd10Select", 1).putExtra("BienSoCamera", "99Z-000.00");
            TabCamerand10Activity hub = (TabCamerand10Activity) launch(intent);
            // the device list arrives, the plate matches none of its vehicles and is dropped
            assertTrue(waitUntil(() -> TabCamerand10Activity.BienSoCamera.isEmpty(), 60_000));
            assertEquals(View.GONE, current(hub).getView().findViewById(R.id.loading).getVisibility());
        } finally {
            TabCamerand10Activity.BienSoCamera = "";
            TabCamerand10Activity.deviceClick = null;
        }
    }

    @Test
    public void J44_aCloudVideoThatCannotBeSavedIsToldAsNotSaved() throws IOException {
        login("admin", "admin@123");
        launch(FeatureActivity1.class);
        assertTrue("no company chosen", waitUntil(() -> FeatureActivity1.companySelected != null));
        // the day of the vehicle's latest uploaded clip (an hour ago), as the user picks it
        VideoStorageFragment.choseDate = LocalDateTime.now().minusHours(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        try {
            TabCamerand10Activity hub = (TabCamerand10Activity) launch(new Intent(RuntimeEnvironment.getApplication(),
                    TabCamerand10Activity.class).putExtra("tabNd10Select", 4));
            assertTrue("no vehicles", waitUntil(() -> TabCamerand10Activity.mListCameraStorage != null
                    && !TabCamerand10Activity.mListCameraStorage.isEmpty(), 60_000));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // the vehicle is picked in the picker itself: one of the menu's notices lists the same plate
            hub.findViewById(R.id.imgCar).performClick();
            View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(waitUntil(() -> find(picker, VIDEO_PLATE) != null));
            click(picker, VIDEO_PLATE);
            assertEquals(VIDEO_PLATE, TabCamerand10Activity.cameraVideoStorage.getBs());
            click(hub, R.id.radDaTai);
            RecyclerView clips = current(hub).getView().findViewById(R.id.recyclerVip);
            assertTrue(waitUntil(() -> clips.getChildCount() > 0, 60_000));
            // the device's storage has no DCIM/Camera folder to save the clip in
            ShadowToast.reset();
            clips.getChildAt(0).findViewById(R.id.imgDown).performClick();
            idle();
            popupItems(hub.getString(R.string.storage_down_item));
            assertTrue(waitUntil(() -> ShadowToast.getTextOfLatestToast() != null));
            assertEquals("Tải về thất bại!", ShadowToast.getTextOfLatestToast());
        } finally {
            VideoStorageFragment.choseDate = "";
        }
    }

    private static Fragment current(TabCamerand10Activity hub) {
        return hub.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static String text(TabCamerand10Activity hub, int id) {
        return ((TextView) hub.findViewById(id)).getText().toString();
    }

    /** Whether a text view the user sees in this screen contains the text. */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}

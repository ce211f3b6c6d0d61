/*
 * Robolectric tests open the camera hub CameraND10Acitivity from the menu as stub users and check
 * its title, company, bottom tabs per role, vehicle picker rows, group switching, snapshot strip,
 * full-screen pager, day grid, download and the collapse toggle. The hub's state lives in static
 * fields of FeatureActivity1 and CameraND10Acitivity, so resetHubState clears them before each
 * test and again between two logins within one test. openHub gives the shared path: login, menu,
 * camera entry, then a wait for the hub's device map; openPicker then taps the car icon once the
 * one-second guard has passed.
 */
package vn.garraren.app.adsungps.feature.stream.stream2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import vn.garraren.app.adsungps.AppTestBase;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.network.retrofit2.API;

/**
 * J39 (camera hub: tabs of the role, company, vehicle picker with live status) and J40 (snapshots, full-screen
 * pager, day grid, download). Users of stubs/server/data.json: "manager" (company 101, image and live rights) and
 * "admin" (every right); camera data in data-camera.json.
 */
public class CameraHubTest extends AppTestBase {

    /**
     * Static fields outlive a test in the same JVM; openHub waits for companySelected to become
     * non-null, so a value left over from an earlier test would end that wait before the menu
     * picks its own company.
     */
    @Before
    public void resetHubState() {
        FeatureActivity1.companySelected = null;
        FeatureActivity1.mListCompany = null;
        FeatureActivity1.mListCarGroup = null;
        // Clears the hub's static tab index so a tab chosen in an earlier test does not carry into
        // this one.
        CameraND10Acitivity.tabSelected = -1;
    }

    @Test
    public void J39_theHubOpensFromTheMenuAndThePickerListsCameraVehiclesWithTheirStatus() throws IOException {
        CameraND10Acitivity hub = openHub("manager", "manager@123");
        assertEquals(hub.getString(R.string.tab_camera), ((TextView) hub.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(((TextView) hub.findViewById(R.id.txtCompanyName)).getText().toString().contains("101"));

        // The picker's texts come back as one flat list, so plates and status labels are checked
        // as members of the same list.
        List<String> rows = openPicker(hub);
        assertTrue(rows.toString(), rows.contains("51B-123.45"));
        assertTrue(rows.contains("51B-999.01"));
        assertFalse("a vehicle without camera is listed", rows.contains("51C-222.33"));
        // the live status of each vehicle is on its row: 51B-123.45 drives, 51B-678.90 goes over the limit
        assertTrue(rows.contains(hub.getString(R.string.filter_xe_chay)));
        assertTrue(rows.contains(hub.getString(R.string.filter_xe_qua_toc_do)));
    }

    @Test
    public void J39_aGroupWithoutCameraVehiclesLeavesNothingToPick() throws IOException {
        CameraND10Acitivity hub = openHub("manager", "manager@123");
        // The group chooser only has entries once the menu's group list has arrived.
        assertTrue(waitUntil(() -> FeatureActivity1.mListCarGroup != null));
        click(hub, R.id.llGroupCarName);
        click(hub, "Đội xe tải");
        assertEquals("Đội xe tải", ((TextView) hub.findViewById(R.id.txtGroupCarName)).getText().toString());
        // The truck group holds no camera vehicles, so the hub shows its not-found text and keeps
        // no device by serial.
        assertTrue(texts(hub).toString(), waitForText(hub, "Không tìm thấy thiết bị"));
        assertTrue(hub.hashMapDeviceBySerial.isEmpty());

        click(hub, R.id.llGroupCarName);
        click(hub, "Đội xe khách");
        // Going back to a group with camera vehicles brings back the prompt and refills the
        // picker.
        assertTrue(waitForText(hub, hub.getString(R.string.please_choose_a_vehihle)));
        assertTrue(openPicker(hub).contains("51B-678.90"));
    }

    @Test
    public void J39_tabsFollowTheRole() throws IOException {
        // The manager role shows only the camera and live tabs; playback and cloud video stay
        // hidden.
        Menu limited = ((BottomNavigationView) openHub("manager", "manager@123").findViewById(R.id.navigation)).getMenu();
        assertTrue(limited.findItem(R.id.camera).isVisible());
        assertTrue(limited.findItem(R.id.livestream).isVisible());
        assertFalse(limited.findItem(R.id.playback).isVisible());
        assertFalse(limited.findItem(R.id.videostorage).isVisible());

        // @Before runs once per test, so the state is cleared by hand; otherwise admin's openHub
        // would see the manager's company already set.
        resetHubState();
        Menu full = ((BottomNavigationView) openHub("admin", "admin@123").findViewById(R.id.navigation)).getMenu();
        for (int id : new int[]{R.id.camera, R.id.livestream, R.id.playback, R.id.videostorage}) {
            assertTrue(full.findItem(id).isVisible());
        }
    }

    /**
     * NATIVE graphics makes Robolectric decode images with real pixel sizes, which the
     * intrinsic-width check on the pager depends on.
     */
    @Test
    @Config(qualifiers = "+xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void J40_aVehiclesSnapshotsShowInTheStripFullScreenGridAndDownload() throws IOException {
        CameraND10Acitivity hub = openHub("manager", "manager@123");
        openPicker(hub);
        click(hub, "51B-123.45");
        // the choice reaches the page 500 ms later, and the images of the day load at once
        RecyclerView strip = (RecyclerView) hub.findViewById(R.id.recyclerImageCamera);
        assertTrue("no snapshots", waitUntil(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() > 0));
        assertEquals("51B-123.45", ((TextView) hub.findViewById(R.id.tvBienSo)).getText().toString());
        // The snapshot count is kept to compare with the camera filter label and the pager's
        // counter; with 3 snapshots the filter must read "(3)".
        int count = strip.getAdapter().getItemCount();
        // channels 1-3 of this vehicle answer, channel 4 does not: its filter lists three cameras and "all"
        assertTrue(texts(hub).toString(), ((TextView) hub.findViewById(R.id.tvFilterCamera)).getText().toString().contains("(" + count + ")"));

        // a tap on the big image opens the full-screen pager at that image
        tap(hub.findViewById(R.id.imgCameraSelected));
        // Robolectric records started intents without opening them, so the pager's intent is taken
        // and launched by hand.
        Intent full = nextStarted();
        assertNotNull(full);
        assertEquals(FullScreenImageViewActivity.class.getName(), full.getComponent().getClassName());
        Activity pager = launch(full);
        assertTrue(texts(pager).toString(), waitUntil(() -> ((TextView) pager.findViewById(R.id.txtNumber)).getText().toString().contains(String.valueOf(count))));
        // on a phone's display the shown page's picture replaces the black placeholder, and stays
        ImageView page = (ImageView) ((ViewGroup) pager.findViewById(R.id.view_pager)).getChildAt(0);
        // The placeholder's width is the baseline: a loaded picture must be wider than it.
        int placeholder = pager.getDrawable(R.drawable.black_placeholder).getIntrinsicWidth();
        BooleanSupplier shown = () -> page.getDrawable() != null && page.getDrawable().getIntrinsicWidth() > placeholder;
        assertTrue("the picture stays black", waitUntil(shown));
        // After one more second the picture is checked again, which catches a page that keeps
        // falling back to the placeholder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("the picture is loaded again and again", shown.getAsBoolean());
        // Finishing the pager puts the hub back on top for the grid and download steps.
        pager.finish();

        // the grid groups the snapshots by day under the plate
        tap(hub.findViewById(R.id.btnShowGrid));
        // The grid is a dialog fragment found by its tag, shown together with the plate it groups
        // under.
        assertTrue(waitUntil(() -> texts(hub).contains("51B-123.45") && hub.getSupportFragmentManager().findFragmentByTag("MyCustomDialog") != null));

        // download saves the shown image in DCIM/Camera
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // The folder must exist before the download; the older hub's test shows that without it
        // the save fails.
        assertTrue(dir.mkdirs() || dir.isDirectory());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        GridImageFragment grid = (GridImageFragment) hub.getSupportFragmentManager().findFragmentByTag("MyCustomDialog");
        // The grid dialog is closed so the hub's three-dot menu can take the clicks.
        grid.dismiss();
        idle();
        click(hub, R.id.imgThreeDot);
        click(hub, hub.getString(R.string.download));
        // dir.list() is null while the path is not a readable directory, so both checks are
        // needed.
        assertTrue("nothing saved", waitUntil(() -> dir.list() != null && dir.list().length > 0));

        // "collapse" gives the page below the dates to the snapshot's map; a second tap brings the picture back
        View panel = hub.findViewById(R.id.llCameraSelected), map = hub.findViewById(R.id.map_fragment);
        // The first tap hides the picture panel and gives the map height; the second brings the
        // panel and its grid button back.
        click(hub, R.id.btnExten);
        assertTrue(waitUntil(() -> !panel.isShown() && map.getHeight() > 0 && hub.findViewById(R.id.btnExten).isShown()));
        click(hub, R.id.btnExten);
        assertTrue(waitUntil(() -> panel.isShown() && hub.findViewById(R.id.btnShowGrid).getHeight() > 0));
    }

    @Test
    public void J40_theFullScreenPagerTurnedKeepsItsImagesAndAnImageWithoutPlaceShowsNoAddress() throws IOException {
        login("manager", "manager@123");
        // Two logs of one device: the first has a location, so an address resolves; the second has
        // none.
        FullScreenImageViewActivity.cameraLogs = new java.util.ArrayList<>(java.util.Arrays.asList(new com.google.gson.Gson().fromJson(
                "[{\"Serial\":\"8600010001\",\"TimeUpdate\":\"2026-12-17T08:00:00\",\"ImagePath\":\"camera/8600010001/1/a.png\",\"Location\":{\"Lat\":10.7769,\"Lng\":106.7009}},"
                        + "{\"Serial\":\"8600010001\",\"TimeUpdate\":\"2026-12-17T08:05:00\",\"ImagePath\":\"camera/8600010001/1/b.png\"}]",
                vn.garraren.app.adsungps.network.model.CameraLog[].class)));
        // setup() runs the activity through create, start and resume in one call.
        org.robolectric.android.controller.ActivityController<FullScreenImageViewActivity> screen =
                org.robolectric.Robolectric.buildActivity(FullScreenImageViewActivity.class).setup();
        try {
            FullScreenImageViewActivity pager = screen.get();
            String finding = pager.getString(R.string.placeholder_find_address);
            TextView address = pager.findViewById(R.id.txtAddress);
            // The address starts as the finding placeholder; the wait ends only once a real
            // address replaces it.
            assertTrue(waitUntil(() -> address.length() > 0 && !finding.contentEquals(address.getText())));
            ((androidx.viewpager.widget.ViewPager) pager.findViewById(R.id.view_pager)).setCurrentItem(1);
            idle();
            // Turning to the log without a location leaves the address blank.
            assertEquals("", address.getText().toString());

            // recreate() stands for a rotation; the counter must still show the second of two
            // pages, and the activity must not finish.
            FullScreenImageViewActivity turned = screen.recreate().get();
            idle();
            assertFalse(turned.isFinishing());
            assertEquals("2 của 2", ((TextView) turned.findViewById(R.id.txtNumber)).getText().toString());
        } finally {
            // The controller is torn down and the static log list cleared so neither leaks into
            // later tests.
            screen.pause().stop().destroy();
            FullScreenImageViewActivity.cameraLogs = null;
        }
    }

    @Test
    public void J40_theGridButtonBeforeAVehicleIsPickedOpensNothing() throws IOException {
        CameraND10Acitivity hub = openHub("manager", "manager@123");
        // With no vehicle picked, tapping the grid button must not add the grid dialog.
        tap(hub.findViewById(R.id.btnShowGrid));
        assertNull(hub.getSupportFragmentManager().findFragmentByTag("MyCustomDialog"));
    }

    /** Logs in through the API, opens the menu, waits for its company and taps the camera entry. */
    private CameraND10Acitivity openHub(String user, String password) throws IOException {
        login(user, password);
        FeatureActivity1 menu = launch(FeatureActivity1.class);
        assertTrue("no company shown", waitUntil(() -> FeatureActivity1.companySelected != null));
        // the entry's row in the menu list (it may lie below the screen's edge)
        LinearLayout list = menu.findViewById(R.id.llMenu);
        String camera = menu.getString(R.string.core_menu_camera);
        View entry = null;
        // The row is found by its label rather than its position, since the menu's rows are not at
        // fixed places.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (camera.equals(((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText().toString())) entry = list.getChildAt(i);
        }
        assertNotNull("no camera entry in the menu", entry);
        // performClick fires the row's listener even when the row lies off screen.
        entry.performClick();
        idle();
        // The hub is taken as the activity the menu started, after idling lets the click run.
        CameraND10Acitivity hub = next(CameraND10Acitivity.class);
        // The picker and tabs need the hub's device map, so its first entry is awaited before
        // returning.
        assertTrue("no vehicles loaded", waitUntil(() -> !hub.hashMapDeviceBySerial.isEmpty()));
        return hub;
    }

    /** Taps the car icon (after the picker's one-second guard) and returns the texts the picker shows. */
    private List<String> openPicker(CameraND10Acitivity hub) {
        // Advancing the main looper two seconds gets past the picker's one-second guard on
        // repeated taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(hub, R.id.imgCar);
        // The picker counts as open once its choose-a-vehicle hint is among the shown texts.
        assertTrue("no picker", waitUntil(() -> texts(hub).contains(hub.getString(R.string.bao_cao_hint_chon_xe))));
        return texts(hub);
    }

    /** A finger's tap (down then up), for views that read touches rather than clicks. */
    private void tap(View v) {
        // Both events share one down time t; the up comes 50 ms later at the same point, 5 px
        // inside the view's corner, so it reads as a tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }
}

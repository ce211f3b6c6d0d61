package vn.garraren.app.adsungps.feature.stream.stream2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import vn.garraren.app.adsungps.AppTestBase;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.model.AlertStreamBan;
import vn.garraren.app.adsungps.network.model.DeviceStatusModel;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.widget.floatingview.FloatingView;

/**
 * J41 (live view of 1-4 cameras), J42 (playback from the device's card on a timeline) and J43 (cloud
 * video: the day's recordings, uploads, uploaded clips and their player), driven through the camera hub
 * as "admin" (every camera right). Camera data: stubs/server/data-camera.json (channels that answer) and
 * data-camlive.json (recorded spans, uploaded clips); 51B-123.45 answers on channels 1-3, not on 4. The
 * stand-in keeps live sessions for the run and a device plays live or back, not both, so the tests run
 * in name order and the stop test ends the live sessions before the playback test.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CameraLiveTest extends AppTestBase {

    @Before
    public void resetHubState() {
        FeatureActivity1.companySelected = null;
        FeatureActivity1.mListCompany = null;
        FeatureActivity1.mListCarGroup = null;
        CameraND10Acitivity.tabSelected = -1;
    }

    @Test
    public void J41_aVehiclesCamerasPlayLiveInTilesAndAChannelThatDoesNotAnswerShowsItsError() throws IOException {
        CameraND10Acitivity hub = openTab(R.id.livestream);
        ViewGroup tiles = page(hub, WatchStreamFragmentNew.class).findViewById(R.id.llRoot);
        pickVehicle(hub, "51B-123.45");
        assertTrue("no tiles", waitUntil(() -> tiles(tiles).size() == 4));
        StreamItemView first = tiles(tiles).get(0);
        assertEquals("51B-123.45-C1", ((TextView) first.findViewById(R.id.txtTitle)).getText().toString());
        // channels 1-3 get their link from the stream server and play; channel 4 is listed as not
        // answering, so its tile says so with a retry instead
        assertTrue("channel 1 not playing", waitUntil(() -> first.getState() == StreamItemView.State.Playing));
        assertTrue(waitUntil(() -> tiles(tiles).get(2).getState() == StreamItemView.State.Playing));
        StreamItemView fourth = tiles(tiles).get(3);
        assertEquals(View.VISIBLE, fourth.findViewById(R.id.rlError).getVisibility());
        assertTrue(((TextView) fourth.findViewById(R.id.txtError)).getText().toString().startsWith("Không cắm camera"));

        // a tap selects the playing tile; its snapshot shows as a preview of the frame over the page
        first.getChildAt(0).performClick();
        idle();
        page(hub, WatchStreamFragmentNew.class).findViewById(R.id.btnCapture).performClick();
        Supplier<Drawable> preview = () -> FloatingView.get().getView() == null || FloatingView.get().getView().getParent() == null ? null
                : ((ImageView) FloatingView.get().getView().findViewById(R.id.imageView)).getDrawable();
        assertTrue("no preview", waitUntil(() -> preview.get() instanceof BitmapDrawable));
        Bitmap frame = ((BitmapDrawable) preview.get()).getBitmap();
        assertEquals(first.findViewById(R.id.textureView).getWidth(), frame.getWidth());
    }

    @Test
    public void J42_aChannelsRecordedSpansFillTheTimelineAndADragPlaysBackThere() throws IOException {
        CameraND10Acitivity hub = openTab(R.id.playback);
        pickVehicle(hub, "51B-123.45");
        View page = page(hub, WatchPlayBackFragmentNew.class);
        TextView plate = page.findViewById(R.id.txtBienSo);
        assertTrue(waitUntil(() -> "51B-123.45".equals(plate.getText().toString())));
        // the day's list comes from the device; then the user picks channel 1
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> false, 1500);
        page.findViewById(R.id.txtCamNumber).performClick();
        choose("Camera 1");
        LineChart chart = page.findViewById(R.id.lineChart);
        // the chart keeps the fitted spans of the channel as its tag
        assertTrue("no timeline", waitUntil(() -> chart.getTag() instanceof List && !((List<?>) chart.getTag()).isEmpty()));
        assertEquals("Camera 1", ((TextView) page.findViewById(R.id.txtCamNumber)).getText().toString());

        // the timetable sheet lists the spans; a tap on one asks the device to play back from its start
        PlaybackItemView player = page.findViewById(R.id.playbackView);
        page.findViewById(R.id.imgShowTime).performClick();
        idle();
        RecyclerView spans = (RecyclerView) view(hub, R.id.recyclerTimeLine);
        assertTrue("no spans listed", waitUntil(() -> spans.getChildCount() > 0));
        // a search narrows the sheet's rows, not the spans the timeline keeps
        int kept = ((List<?>) chart.getTag()).size();
        assertTrue(kept > 1);
        ((TextView) view(hub, R.id.edtSearch)).setText(((TextView) spans.getChildAt(0).findViewById(R.id.tvbatdau)).getText());
        assertTrue(waitUntil(() -> spans.getAdapter().getItemCount() < kept));
        spans.getChildAt(0).performClick();
        idle();
        assertTrue("no playback", waitUntil(() -> player.getMediaState() == StreamItemView.State.Playing, 15_000));
        assertEquals(kept, ((List<?>) chart.getTag()).size());

        // while the device plays back, a live tile says so over the tile
        CameraND10Acitivity live = openTab(R.id.livestream);
        ViewGroup tiles = page(live, WatchStreamFragmentNew.class).findViewById(R.id.llRoot);
        pickVehicle(live, "51B-123.45");
        assertTrue(waitUntil(() -> !tiles(tiles).isEmpty() && tiles(tiles).get(0).findViewById(R.id.rlError).getVisibility() == View.VISIBLE));
        assertTrue(((TextView) tiles(tiles).get(0).findViewById(R.id.txtError)).getText().toString().startsWith("Camera đang ở chế độ xem lại"));
    }

    @Test
    public void J43_theDaysCloudVideosListAndAnUploadedClipOpensInThePlayer() throws IOException {
        CameraND10Acitivity hub = openTab(R.id.videostorage);
        pickVehicle(hub, "51B-123.45");
        View page = page(hub, StorageFragmentNew.class);
        assertTrue(waitUntil(() -> "51B-123.45".equals(((TextView) page.findViewById(R.id.txtBienSo)).getText().toString())));
        page.findViewById(R.id.txtCamNumber).performClick();
        idle();
        choose("Camera 1");
        TabLayout tabs = page.findViewById(R.id.tabLayout);
        // the day's recordings fill the first page; the clips already uploaded are counted on the third tab
        RecyclerView all = cloudList(hub, 0);
        assertTrue("no recordings", waitUntil(() -> all.getAdapter() != null && all.getAdapter().getItemCount() > 0));
        assertTrue(String.valueOf(tabs.getTabAt(2).getText()), waitUntil(() -> String.valueOf(tabs.getTabAt(2).getText()).matches(".*\\(\\d+\\)")));

        // an uploaded clip's play button opens the player on its file
        tabs.getTabAt(2).select();
        idle();
        RecyclerView uploaded = cloudList(hub, 2);
        assertTrue(waitUntil(() -> uploaded.getAdapter() != null && uploaded.getAdapter().getItemCount() > 0 && uploaded.getChildCount() > 0));
        uploaded.getChildAt(0).findViewById(R.id.btnAction).performClick();
        idle();
        Intent player = nextStarted();
        assertNotNull(player);
        assertEquals(VideoDownLoadPlayer.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getStringExtra("Url").startsWith("/videos/8600010001_0_"));
        VideoDownLoadPlayer screen = (VideoDownLoadPlayer) launch(player);
        assertNotNull(screen.findViewById(R.id.webView));
    }

    @Test
    public void J41_theStopButtonAsksTheServerToStopEveryTileAndTheTilesEnd() throws IOException {
        CameraND10Acitivity hub = openTab(R.id.livestream);
        ViewGroup tiles = page(hub, WatchStreamFragmentNew.class).findViewById(R.id.llRoot);
        pickVehicle(hub, "51B-123.45");
        assertTrue(waitUntil(() -> tiles(tiles).size() == 4 && tiles(tiles).get(0).getState() == StreamItemView.State.Playing));
        page(hub, WatchStreamFragmentNew.class).findViewById(R.id.btnStop).performClick();
        idle();
        click(hub, "OK");
        // the server confirms after a countdown that no channel of the device plays any more
        assertTrue(texts(hub).toString(), waitUntil(() -> tiles(tiles).stream().noneMatch(t -> t.getState() == StreamItemView.State.Playing), 20_000));
    }

    @Test
    public void J41_aStreamNoteBanOnACompanyMatchesItsVehiclesWhateverTheIdsSize() {
        DeviceStatusModel device = new Gson().fromJson(
                "{\"Bs\":\"51B-123.45\",\"GroupId\":300,\"CompanyId\":1000}", DeviceStatusModel.class);
        AlertStreamBan ban = new Gson().fromJson(
                "{\"companyId\":1000,\"groupIds\":[],\"bss\":[],\"showTemp\":false,\"showPower\":true}", AlertStreamBan.class);
        assertTrue(ban.isBan(device));
    }

    // ---- helpers ----

    /** Logs in as admin through the API, opens the menu (which picks the company), then the hub, and switches to the tab. */
    private CameraND10Acitivity openTab(int tab) throws IOException {
        login("admin", "admin@123");
        FeatureActivity1 menu = launch(FeatureActivity1.class);
        assertTrue("no company shown", waitUntil(() -> FeatureActivity1.companySelected != null));
        // the menu's camera entry lies below the fold for this role: the hub is opened as that entry opens it
        CameraND10Acitivity hub = (CameraND10Acitivity) launch(new Intent(menu, CameraND10Acitivity.class));
        assertTrue("no vehicles loaded", waitUntil(() -> !hub.hashMapDeviceBySerial.isEmpty()));
        ((BottomNavigationView) hub.findViewById(R.id.navigation)).setSelectedItemId(tab);
        idle();
        return hub;
    }

    /** Opens the vehicle picker with the car icon (after its one-second guard) and taps the plate. */
    private void pickVehicle(CameraND10Acitivity hub, String plate) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the picker lists the camera vehicles known when it opens
        waitUntil(() -> hub.getListCameraStream() != null && !hub.getListCameraStream().isEmpty());
        click(hub, R.id.imgCar);
        assertTrue("no picker", waitUntil(() -> texts(hub).contains(plate)));
        click(hub, plate);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        idle();
    }

    /** Taps the entry of the popup menu showing. */
    private void choose(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("no popup", popup);
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no " + title + " in the popup");
    }

    private static List<StreamItemView> tiles(ViewGroup root) {
        List<StreamItemView> out = new ArrayList<>();
        collectTiles(root, out);
        return out;
    }

    private static void collectTiles(View v, List<StreamItemView> out) {
        if (v instanceof StreamItemView) {
            out.add((StreamItemView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTiles(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The list of the cloud video page at this position (its pages sit in the activity's fragment manager). */
    private RecyclerView cloudList(CameraND10Acitivity hub, int position) {
        assertTrue(waitUntil(() -> cloudPage(hub, position) != null));
        return cloudPage(hub, position).getView().findViewById(R.id.recyclerView);
    }

    /** The view of the hub's page of this class (every page holds views of the same ids). */
    private View page(CameraND10Acitivity hub, Class<? extends Fragment> type) {
        assertTrue(waitUntil(() -> hub.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null)));
        return hub.getSupportFragmentManager().getFragments().stream().filter(f -> type.isInstance(f) && f.getView() != null).findFirst().get().getView();
    }

    private static Fragment cloudPage(CameraND10Acitivity hub, int position) {
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
            if (f instanceof ListCloudVideoFragment && f.getView() != null && f.getArguments() != null
                    && f.getArguments().getInt("param1") == position) return f;
        }
        return null;
    }
}

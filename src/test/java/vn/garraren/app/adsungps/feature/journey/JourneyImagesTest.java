/*
 * Tests the journey playback screen and the camera image viewer. Each test logs in through the API
 * and writes the menu's static company state with loginAndPick, then launches the screen, so that
 * call must come first. The test then polls views, toasts and private fields until the screen
 * shows the expected result. The private map object's polylines and markers are read by
 * reflection. The image viewer's popup is opened with a raw touch pair from tap.
 */
package vn.garraren.app.adsungps.feature.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import vn.garraren.app.adsungps.AppTestBase;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.feature.camera.XemHinhAnhActivity;
import vn.garraren.app.adsungps.feature.lotrinh.DrawHanhTrinhActivity;
import vn.garraren.app.adsungps.network.model.CompanyInfo;
import vn.garraren.app.adsungps.network.retrofit2.API;

/**
 * Journey playback (J37) and the camera image viewer (J38). Both screens write request times in GMT+7
 * (the backend's zone) and read shown times in the device's zone: the test JVM, and so the device and
 * the stand-in, run in Asia/Ho_Chi_Minh (surefire argLine), so all three clocks agree.
 */
public class JourneyImagesTest extends AppTestBase {
    /**
     * The pattern the journey screen reads from its timeBegin and timeEnd extras, the same shape
     * the trips report is checked to put in timeBegin.
     */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("HH:mm:ss dd/MM/yyyy");

    /**
     * Picks the company by its position in the server's list, not by id, and stores the index in
     * CompanyPosition to match.
     */
    private static void loginAndPick(String user, String password, int company) throws IOException {
        login(user, password);
        // Runs the company request synchronously with the token that login stored; a null body
        // fails the test with a NullPointerException here.
        List<CompanyInfo> companies = API.getAPIMainService().getAllCompany(MyApp.token).execute().body().getCompanyList();
        FeatureActivity1.mListCompany = companies;
        FeatureActivity1.companySelected = companies.get(company);
        FeatureActivity1.CompanyPosition = company;
        // An empty group list, so the screens start with no vehicle group chosen.
        FeatureActivity1.mListCarGroup = new java.util.ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(View v) {
        // Throws ClassCastException when the view is not a TextView.
        return ((TextView) v).getText().toString();
    }

    /** The trip of a vehicle over a range, as the trips report opens it: drawn, its stops marked, then played back at x8. */
    private DrawHanhTrinhActivity openJourney(String plate) {
        // The range runs from three hours ago to five minutes ahead, so at 14:00:00 it is 11:00:00
        // to 14:05:00. The date part keeps the range right when it crosses midnight.
        LocalDateTime now = LocalDateTime.now();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawHanhTrinhActivity.class)
                .putExtra("BienSo", plate)
                .putExtra("timeBegin", now.minusHours(3).format(SHOWN))
                .putExtra("timeEnd", now.plusMinutes(5).format(SHOWN));
        return (DrawHanhTrinhActivity) launch(intent);
    }

    @Test
    public void J37_theTripOfAVehicleIsDrawnWithItsStopsAndPlaysBackFaster() throws IOException {
        loginAndPick("admin", "admin@123", 0);
        DrawHanhTrinhActivity a = openJourney("51B-123.45");
        TextView total = a.findViewById(R.id.txtTongQuangDuong);
        // A number before Km that starts with 0.0 counts as no distance, so "0.0 Km" keeps waiting
        // and "12.3 Km" passes.
        assertTrue("no distance shown", waitUntil(() -> total.getText().toString().endsWith("Km") && !total.getText().toString().startsWith("0.0")));
        assertEquals("51B-123.45", text(a.findViewById(R.id.txtBienSoShow)));
        // mMap is the screen's private map object; its polylines and markers lists are read to see
        // what was drawn.
        Object map = field(a, "mMap");
        assertNotNull(map);
        assertTrue("no route drawn", waitUntil(() -> !((List<?>) field(map, "polylines")).isEmpty()));
        // The stop of 6 minutes (engine on) and the park of 10 minutes (engine off) carry their minutes as title.
        List<com.google.android.gms.maps.model.Marker> markers = field(map, "markers");
        // Each title is followed by ';', so "10;" matches a title that ends in 10.
        StringBuilder titles = new StringBuilder();
        for (com.google.android.gms.maps.model.Marker m : markers) titles.append(m.getTitle()).append(';');
        assertTrue(titles.toString(), titles.toString().contains("6;") && titles.toString().contains("10;"));

        Spinner speed = a.findViewById(R.id.spSpeed);
        // The last entry of the speed spinner is the fastest rate.
        speed.setSelection(speed.getAdapter().getCount() - 1);
        // Lets the spinner's selection reach the screen before play is pressed.
        idle();
        SeekBar bar = a.findViewById(R.id.seekbar);
        int start = bar.getProgress();
        click(a, R.id.tgbtPausePlay);
        // The bar must move more than three steps past where playback started.
        assertTrue("playback does not move", waitUntil(() -> bar.getProgress() > start + 3));
        assertTrue(text(a.findViewById(R.id.tvDate)).length() > 0);
        // opened from a trip, the speed is hidden; volts and litres stay above the date
        assertTrue(a.findViewById(R.id.tvDate).getTop() >= a.findViewById(R.id.relativeV).getBottom());
    }

    @Test
    public void J37_fromTheMenuNoPeriodIsChosenAndTheFirstTapOnOneLoadsIt() throws IOException {
        loginAndPick("admin", "admin@123", 0);
        DrawHanhTrinhActivity a = launch(DrawHanhTrinhActivity.class);
        // Without extras, the screen picks a vehicle by itself, and deviceClick stays null until
        // it does.
        assertTrue("no vehicle taken", waitUntil(() -> field(a, "deviceClick") != null));
        // -1 means no period segment is selected yet.
        assertEquals(-1, ((SegmentedButtonGroup) a.findViewById(R.id.segmentGroup)).getPosition());
        click(a, a.getString(R.string.journey_seg_1h));
        TextView total = a.findViewById(R.id.txtTongQuangDuong);
        // Unlike the trip test, any label starting with 0 counts as empty here, which covers "0
        // Km".
        assertTrue("no trip loaded", waitUntil(() -> total.getText().toString().endsWith("Km") && !total.getText().toString().startsWith("0")));
    }

    @Test
    public void J37_aVehicleWithoutPointsInTheRangeHasNoTripToList() throws IOException {
        loginAndPick("admin", "admin@123", 0);
        DrawHanhTrinhActivity a = openJourney("51C-222.33");
        // The range is loaded twice (table, then drawing); the second, empty answer ends with this toast.
        assertTrue(waitUntil(() -> "Không có lộ trình trong thời gian đã chọn".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("0 Km", text(a.findViewById(R.id.txtTongQuangDuong)));
        // Both field reads go through reflection: first the map object, then its list of drawn
        // routes.
        assertTrue(((List<?>) field(field(a, "mMap"), "polylines")).isEmpty());
        click(a, R.id.imgTable);
        assertTrue(waitForText(a, a.getString(R.string.lotrinh_chuacolotrinh)));
    }

    private static void tap(View v) {
        // Press and release go through dispatchTouchEvent 50 ms apart at (10, 10) in the view's
        // own coordinates, so a touch listener sees a real tap rather than a performClick.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void J38_theImagesOfTheDayAreListedFilteredAndShownFullScreen() throws IOException {
        loginAndPick("admin", "admin@123", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XemHinhAnhActivity.class)
                .putExtra("BienSoCamera", "51B-123.45");
        XemHinhAnhActivity a = (XemHinhAnhActivity) launch(intent);
        RecyclerView strip = a.findViewById(R.id.recyclerImageCamera);
        // Waits until the adapter is attached and holds at least one image.
        assertTrue("no images listed", waitUntil(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() > 0));
        int count = strip.getAdapter().getItemCount();
        assertTrue(waitForText(a, "51B-123.45"));
        // The filter label starts as "all" with the full count in brackets.
        assertEquals(a.getString(R.string.all) + " (" + count + ")", text(a.findViewById(R.id.tvFilterCamera)));
        // Channel 4 of this vehicle does not answer: the filter offers cameras 1-3 only, each with its count.
        click(a, R.id.tvFilterCamera);
        List<String> items = popupItems(null);
        // Each answering camera holds a third of the images, by integer division; with 9 images,
        // the entries read "camera 1 (3)" to "camera 3 (3)".
        assertTrue(items.toString(), items.contains("camera 1 (" + count / 3 + ")") && items.contains("camera 3 (" + count / 3 + ")"));
        assertFalse(items.toString(), items.contains("camera 4 (0)"));
        popupItems("camera 2 (" + count / 3 + ")");
        idle();
        // After choosing camera 2, the strip shrinks to that camera's third.
        assertEquals(count / 3, strip.getAdapter().getItemCount());
        assertEquals("camera 2 (" + count / 3 + ")", text(a.findViewById(R.id.tvFilterCamera)));

        tap(a.findViewById(R.id.imgCameraSelected));
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.llPopUp).getVisibility());
        // The full-screen index counts from 1 over the filtered images, for example "(1/3)" with 9
        // images.
        assertTrue(waitUntil(() -> text(a.findViewById(R.id.tvIndex)).equals("(1/" + count / 3 + ")")));
        // The three-dot menu offers share and download.
        click(a, R.id.imgThreeDot);
        assertTrue(waitForText(a, a.getString(R.string.share)));
        assertTrue(waitForText(a, a.getString(R.string.download)));
    }

    @Test
    public void J38_openedFromTheMenuWithoutAPlateItShowsTheFirstCameraVehicleByPlate() throws IOException {
        loginAndPick("admin", "admin@123", 0);
        // Launched without a plate extra, the viewer picks a camera vehicle by itself.
        XemHinhAnhActivity a = launch(XemHinhAnhActivity.class);
        RecyclerView strip = a.findViewById(R.id.recyclerImageCamera);
        assertTrue("no images listed", waitUntil(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() > 0));
        assertEquals("51B-123.45", text(a.findViewById(R.id.tvBienSo)));
    }
}

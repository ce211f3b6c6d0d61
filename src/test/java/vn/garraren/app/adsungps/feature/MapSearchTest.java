/*
 * Robolectric tests of the map-area parts: TimKiemXeActivity, DirectionFragment,
 * DeviceAndDriverFragment and the ShareTrip dialog. The fragments and dialog are shown in a plain
 * AppCompatActivity from host() rather than inside the map. They are fed devices that company101()
 * fetches through the API after logging in. Dropdowns are driven by pick(), which clicks the
 * button and selects from the latest popup window. Results are checked through RecyclerView
 * adapter counts, visible texts, the clipboard, SharedPrefs, and the query parameters of the
 * intent that opens a maps app.
 */
package vn.garraren.app.adsungps.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import vn.garraren.app.adsungps.AppTestBase;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.feature.bando.DeviceAndDriverFragment;
import vn.garraren.app.adsungps.feature.bando.DirectionFragment;
import vn.garraren.app.adsungps.feature.timkiemxe.TimKiemXeActivity;
import vn.garraren.app.adsungps.network.model.CompanyInfo;
import vn.garraren.app.adsungps.network.model.DeviceStatusModel;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.util.ShareTrip;
import vn.garraren.app.adsungps.util.SharedPrefs;
import vn.garraren.app.adsungps.widget.DropdownButton;

/**
 * The map area: vehicle search (J22), directions (J20), the devices and drivers sheet (J21), sharing a trip
 * link (J19). Data of stubs/server/data.json and data-map.json: company 101 with 51B-123.45 (driver Lê Văn Tài)
 * at 10.7769,106.7009, check point "Kho Bình Dương" and zone "Khu công nghiệp Tân Bình"; "viewer" sees 102 only.
 */
public class MapSearchTest extends AppTestBase {
    /**
     * Share links are checked only with startsWith against this prefix, because the part after it
     * changes with the chosen minutes.
     */
    private static final String SHARE_LINK = "https://sharetrip.example/chia-se-hanh-trinh-xe?adShare=";

    @Before
    public void resetCompany() {
        FeatureActivity1.companySelected = null;
    }

    /** Logs in as admin with company 101 chosen in the menu; the company's vehicles with their status. */
    private static List<DeviceStatusModel> company101() throws IOException {
        login("admin", "admin@123");
        // The matching company is stored in the static field that the fragments read as the
        // selected company.
        for (CompanyInfo c : API.getAPIMainService().getAllCompany(MyApp.token).execute().body().getCompanyList()) {
            if (c.getId() == 101) FeatureActivity1.companySelected = c;
        }
        // The status list is read synchronously; its first element is the vehicle the directions
        // and share tests use as the origin.
        return API.getAPIMainService().getDeviceStatusModelByCompany(MyApp.token, 101).execute().body().getDatas();
    }

    /** The remote config values, fetched from the stand-in as the splash screen does. */
    private void remoteConfig() {
        com.google.firebase.remoteconfig.FirebaseRemoteConfig config = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        boolean[] done = {false};
        config.fetchAndActivate().addOnCompleteListener(task -> done[0] = true);
        assertTrue(waitUntil(() -> done[0]));
        vn.garraren.app.adsungps.model.AppConfigs.getInstance().setConfig(config);
    }

    /** A plain host screen for the sheets and dialogs the map screen opens. */
    private AppCompatActivity host() {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup(), because AppCompat views need an AppCompat theme when
        // the layout is inflated.
        c.get().setTheme(R.style.AppTheme_NoActionBar);
        AppCompatActivity a = c.setup().get();
        idle();
        return a;
    }

    /** Opens a dropdown and picks an option in its list, as a tap would. */
    private void pick(DropdownButton button, String option) {
        // Clicking the button's first child opens its popup list.
        button.getChildAt(0).performClick();
        idle();
        // The popup is taken from the shadow application as the most recently shown one, so
        // nothing else may open a popup in between.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Options are matched with equals against the adapter items. performItemClick passes a
            // null view with the position as both index and id.
            if (option.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    private static int rows(View recycler) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) recycler).getAdapter();
        // A RecyclerView with no adapter yet counts as zero rows, so checks made before the first
        // search do not fail.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    // ---- J22 vehicle search ----

    @Test
    public void J22_searchByPlateThenBySerialShowsTheMatchingCards() throws IOException {
        login("admin", "admin@123");
        // Menu entry id 4 opens the vehicle search screen.
        assertEquals(TimKiemXeActivity.class, FeatureActivity1.screenOf(4));
        TimKiemXeActivity a = launch(TimKiemXeActivity.class);
        assertTrue(texts(a).contains(a.getString(R.string.title_activity_tim_kiem_xe)));

        // The lowercase "51c" still finds the "51C" plates, so the search ignores case.
        type(a, R.id.auto_search, "51c");
        click(a, R.id.bt_search);
        View list = a.findViewById(R.id.recycler_view_car_list_searched);
        assertTrue(waitUntil(() -> rows(list) == 2));
        assertTrue(texts(a).containsAll(List.of("51C-222.33", "101 - Công ty Vận tải Sao Mai", "0868000003")));
        assertFalse(texts(a).contains("51B-123.45"));

        // Switching to serial search changes the box's hint to the serial label.
        click(a, a.getString(R.string.map_search_by_serial));
        assertEquals(a.getString(R.string.table_serial), ((EditText) a.findViewById(R.id.auto_search)).getHint().toString());
        type(a, R.id.auto_search, "8600020001");
        click(a, R.id.bt_search);
        assertTrue(waitUntil(() -> texts(a).contains("30A-111.22")));
        assertEquals(1, rows(list));
        assertTrue(texts(a).contains("Đỗ Quang Hải") || texts(a).contains("8600020001"));
    }

    @Test
    public void J22_aUserFindsOnlyVehiclesOfTheirCompaniesAndIsToldWhenNoneMatch() throws IOException {
        login("viewer", "viewer@123");
        TimKiemXeActivity a = launch(TimKiemXeActivity.class);
        type(a, R.id.auto_search, "51B");
        click(a, R.id.bt_search);
        // The viewer sees company 102 only, so the 51B plates of company 101 give the not-found
        // message and an empty list.
        assertTrue(waitForText(a, a.getString(R.string.device_not_found)));
        assertEquals(0, rows(a.findViewById(R.id.recycler_view_car_list_searched)));

        type(a, R.id.auto_search, "30A");
        click(a, R.id.bt_search);
        assertTrue(waitUntil(() -> rows(a.findViewById(R.id.recycler_view_car_list_searched)) == 2));

        // a quote typed in the box is a character of the plate searched for
        type(a, R.id.auto_search, "30A\"");
        click(a, R.id.bt_search);
        assertTrue(waitUntil(() -> rows(a.findViewById(R.id.recycler_view_car_list_searched)) == 0));
        // The not-found text is also raised as a toast, which ShadowToast reads.
        assertEquals(a.getString(R.string.device_not_found), ShadowToast.getTextOfLatestToast());
    }

    // ---- J20 directions ----

    private DirectionFragment showDirections(AppCompatActivity a, List<DeviceStatusModel> devices, String type, String value) {
        // The type "Xe" with a plate prefills the start with that vehicle. Passing null for both
        // leaves the fields empty.
        DirectionFragment f = DirectionFragment.newInstance(type, value);
        f.setDevices(devices);
        f.show(a.getSupportFragmentManager(), "direction");
        idle();
        // the check points and zones of the company come from the stand-in
        waitUntil(() -> false, 1500);
        return f;
    }

    @Test
    public void J20_fromAVehicleToACheckZoneOpensTheMapsAppWithBothPlaces() throws IOException {
        List<DeviceStatusModel> devices = company101();
        AppCompatActivity a = host();
        DirectionFragment f = showDirections(a, devices, "Xe", "51B-123.45");
        View root = f.getView();
        assertEquals("51B-123.45", ((TextView) root.findViewById(R.id.edtStart)).getText().toString());

        // Choosing "Vùng" makes the end a zone; the zone is then picked by its visible name.
        pick(root.findViewById(R.id.btnEndType), "Vùng");
        click(a, "Khu công nghiệp Tân Bình");
        assertEquals("Khu công nghiệp Tân Bình", ((TextView) root.findViewById(R.id.edtEnd)).getText().toString());

        root.findViewById(R.id.btnDirection).performClick();
        idle();
        Intent maps = nextStarted();
        assertNotNull(maps);
        // The intent is an ACTION_VIEW whose URI carries origin, destination and travelmode query
        // parameters.
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        Uri uri = maps.getData();
        // where the vehicle is now (the stand-in's hub moves the vehicles)
        assertPlace(devices.get(0).getLocation().getLat(), devices.get(0).getLocation().getLng(), uri.getQueryParameter("origin"));
        // the centre of the zone's bounds
        assertPlace(10.81, 106.63, uri.getQueryParameter("destination"));
        assertEquals("driving", uri.getQueryParameter("travelmode"));
    }

    @Test
    public void J20_checkPointsSwapAndMapCoordinatesFillTheFields() throws IOException {
        List<DeviceStatusModel> devices = company101();
        AppCompatActivity a = host();
        DirectionFragment f = showDirections(a, devices, null, null);
        View root = f.getView();
        TextView start = root.findViewById(R.id.edtStart), end = root.findViewById(R.id.edtEnd);

        // nothing chosen yet
        root.findViewById(R.id.btnDirection).performClick();
        idle();
        // With no start chosen, the fragment shows this message instead of opening a maps app.
        assertTrue(texts(a).contains("Vui lòng chọn điểm đi"));

        pick(root.findViewById(R.id.btnStartType), "Điểm");
        click(a, "Kho Bình Dương");
        assertEquals("Kho Bình Dương", start.getText().toString());

        // coordinates: the field takes the map centre when the user stops dragging the map
        pick(root.findViewById(R.id.btnEndType), "Tọa độ");
        View map = root.findViewById(R.id.directionMap);
        long t = android.os.SystemClock.uptimeMillis();
        // Down at (100,100), a move to (160,180) and an up form a drag. On release the end field
        // must take the map centre as "lat;lng" with six decimals each.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 160, 180, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 160, 180, 0));
        assertTrue(waitUntil(() -> end.getText().toString().matches("\\d+\\.\\d{6};\\d+\\.\\d{6}")));
        String coordinates = end.getText().toString();

        // Exchange swaps the two fields, so the coordinates become the start and the check point
        // becomes the end.
        root.findViewById(R.id.btnExchange).performClick();
        idle();
        assertEquals(coordinates, start.getText().toString());
        assertEquals("Kho Bình Dương", end.getText().toString());
        root.findViewById(R.id.btnDirection).performClick();
        idle();
        // After the swap, the destination is the check point's location.
        assertPlace(10.9804, 106.6519, nextStarted().getData().getQueryParameter("destination"));
    }

    @Test
    public void J20_typedCoordinatesThatAreNotNumbersAskForTheDestination() throws IOException {
        List<DeviceStatusModel> devices = company101();
        AppCompatActivity a = host();
        DirectionFragment f = showDirections(a, devices, "Xe", "51B-123.45");
        View root = f.getView();
        pick(root.findViewById(R.id.btnEndType), "Tọa độ");
        ((EditText) root.findViewById(R.id.edtEnd)).setText("abc;def");
        // "abc;def" does not parse as numbers, so the destination counts as missing and no intent
        // is started.
        root.findViewById(R.id.btnDirection).performClick();
        idle();
        assertTrue(texts(a).contains("Vui lòng chọn điểm đến"));
        assertEquals(null, nextStarted());
    }

    private static void assertPlace(double lat, double lng, String latCommaLng) {
        // The value is split on the comma and each half is compared within 1e-4. For example,
        // "10.8100,106.6300" passes for 10.81, 106.63.
        String[] parts = latCommaLng.split(",");
        assertEquals(lat, Double.parseDouble(parts[0]), 1e-4);
        assertEquals(lng, Double.parseDouble(parts[1]), 1e-4);
    }

    // ---- J21 devices and drivers ----

    @Test
    public void J21_theSheetListsVehiclesWithDriversAndFiltersThem() throws IOException {
        List<DeviceStatusModel> devices = company101();
        remoteConfig();
        AppCompatActivity a = host();
        List<DeviceStatusModel> tapped = new ArrayList<>();
        DeviceAndDriverFragment f = DeviceAndDriverFragment.newInstance("", "");
        f.setDatas(devices);
        // Each device the sheet reports through its callback is added to tapped, so the test can
        // check which vehicle a row click delivered.
        f.setCallback(tapped::add);
        f.show(a.getSupportFragmentManager(), "drivers");
        idle();
        View root = f.getView();
        View list = root.findViewById(R.id.recyclerExpire);
        // All five vehicles of company 101 are listed before any search.
        assertEquals(5, rows(list));
        assertTrue(texts(a).containsAll(List.of("51B-123.45", "Lê Văn Tài", "790123456789", "128.4")));

        // The lowercase accented "tài" matches the driver's name, leaving one row.
        type(a, R.id.edtSearch, "tài");
        assertTrue(waitUntil(() -> rows(list) == 1));
        assertTrue(texts(a).contains("51B-123.45"));
        ((RecyclerView) list).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // The callback receives the device of the clicked row.
        assertEquals("51B-123.45", tapped.get(0).getBs());

        type(a, R.id.edtSearch, "");
        assertTrue(waitUntil(() -> rows(list) == 5));
        // no driver of company 101 carries the logged-out licence text of the remote config
        pick(root.findViewById(R.id.btnSelectType), "Chưa đăng nhập");
        assertTrue(waitUntil(() -> rows(list) == 0));
        // The logged-in filter brings back all five rows.
        pick(root.findViewById(R.id.btnSelectType), "Đã đăng nhập");
        assertTrue(waitUntil(() -> rows(list) == 5));
    }

    // ---- J19 share a trip link ----

    @Test
    public void J19_theShareDialogBuildsALinkForTheChosenMinutesAndCopiesIt() throws IOException {
        List<DeviceStatusModel> devices = company101();
        AppCompatActivity a = host();
        // The dialog is built for the first vehicle of the company.
        new ShareTrip(a, devices.get(0)).showDialogShare();
        idle();
        TextView link = (TextView) view(a, R.id.edtPath);
        assertTrue(waitUntil(() -> link.getText().toString().startsWith(SHARE_LINK)));
        // The minutes field starts at 5.
        assertEquals("5", ((TextView) view(a, R.id.avMinute)).getText().toString());
        assertTrue(texts(a).contains(devices.get(0).getBSOrSh()));

        String before = link.getText().toString();
        // Changing the minutes to 90 rebuilds the link, so the text must differ from before and
        // still start with the prefix.
        type(a, R.id.avMinute, "90");
        assertTrue(waitUntil(() -> !link.getText().toString().equals(before) && link.getText().toString().startsWith(SHARE_LINK)));
        String comment = ((TextView) view(a, R.id.txtComment)).getText().toString();
        // For 90 minutes, the validity text after its label begins with " 1 ".
        assertTrue(comment, comment.startsWith(a.getString(R.string.st_link_valid) + " 1 "));

        click(a, R.id.btnCopy);
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(waitUntil(() -> clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith(SHARE_LINK)));
        // Copying records the typed "90" as the first entry of the recent-minutes list under
        // RECENT_MINUTE_SELECT.
        assertEquals("90", ((List<?>) SharedPrefs.getInstance().get(ShareTrip.RECENT_MINUTE_SELECT, ArrayList.class)).get(0));
    }

    @Test
    public void J19_minutesAreKeptBetween1And7200() throws IOException {
        List<DeviceStatusModel> devices = company101();
        AppCompatActivity a = host();
        new ShareTrip(a, devices.get(0)).showDialogShare();
        idle();
        EditText minutes = (EditText) view(a, R.id.avMinute);
        // Input above the range, such as 9000, is clamped to 7200 with an error. "0" is raised to
        // 1. Text that is not a number leaves the range message in the comment view.
        type(a, R.id.avMinute, "9000");
        assertEquals("7200", minutes.getText().toString());
        assertEquals("Tối đa 7200 phút", minutes.getError().toString());
        type(a, R.id.avMinute, "0");
        assertEquals("1", minutes.getText().toString());
        type(a, R.id.avMinute, "abc");
        assertEquals("Nhập số phút trong khoảng 1 đến 7200", ((TextView) view(a, R.id.txtComment)).getText().toString());
    }
}

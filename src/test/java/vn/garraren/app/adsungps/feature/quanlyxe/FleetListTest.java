package vn.garraren.app.adsungps.feature.quanlyxe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import vn.garraren.app.adsungps.AppTestBase;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.BottomSheetItemDSX;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.feature.bando.BanDoActivityNew;
import vn.garraren.app.adsungps.feature.stream.stream2.CameraND10Acitivity;
import vn.garraren.app.adsungps.network.model.CompanyInfo;
import vn.garraren.app.adsungps.network.model.DeviceStatusModel;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.widget.tableview.tablefixheaders.TableFixHeaders;

/**
 * The vehicle list (J13), its table mode (J14), the action sheet and detail (J15), the expiring
 * vehicles notice (J16) and the device table sheet (J17), on stubs/server/data.json: company 101
 * has 5 vehicles (51B-123.45 and 51B-678.90 running, 51B-678.90 over the limit, 51C-222.33 and
 * 51C-444.55 parked, 51C-444.55 and 51B-999.01 past their fee, 51B-999.01 out of contact); company
 * 102 has 30A-333.44 with 20 days of fee left and 30E-555.66 past its fee.
 */
public class FleetListTest extends AppTestBase {

    @Before
    public void resetFleet() throws ReflectiveOperationException {
        // the list keeps its status filter in a static field: back to "all"
        java.lang.reflect.Field filter = DanhSachXeActivity.class.getDeclaredField("positionFilter");
        filter.setAccessible(true);
        filter.setInt(null, 0);
        FeatureActivity1.companySelected = null;
        FeatureActivity1.mListCarGroup = new ArrayList<>();
        MyApp.isBienSo = true;
    }

    /** Logs in through the API and makes the company the chosen one, as the menu does. */
    private static void login(String user, String password, int companyId) throws IOException {
        AppTestBase.login(user, password);
        FeatureActivity1.mListCompany = API.getAPIMainService().getAllCompany(MyApp.token).execute().body().getCompanyList();
        for (CompanyInfo c : FeatureActivity1.mListCompany) {
            if (c.getId() == companyId) FeatureActivity1.companySelected = c;
        }
        assertNotNull(FeatureActivity1.companySelected);
    }

    private ActivityController<DanhSachXeActivity> list;

    /** The list is stopped after each test, which closes its hub connection. */
    @After
    public void closeList() {
        if (list != null) list.pause().stop().destroy();
        list = null;
        idle();
        // the menu state other screens read, as a fresh start leaves it
        FeatureActivity1.companySelected = null;
        FeatureActivity1.mListCompany = null;
        FeatureActivity1.mListCarGroup = null;
        FeatureActivity1.changeCompany = false;
        FeatureActivity1.CompanyPosition = 0;
        MyApp.isBienSo = true;
    }

    private DanhSachXeActivity openList(int companyId) throws IOException {
        login("admin", "admin@123", companyId);
        list = Robolectric.buildActivity(DanhSachXeActivity.class).setup();
        DanhSachXeActivity a = list.get();
        assertTrue(waitForText(a, companyId == 101 ? "51B-123.45" : "30A-111.22"));
        return a;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row view of the list showing this plate. */
    private static View row(DanhSachXeActivity a, String plate) {
        ViewGroup list = a.findViewById(R.id.recyclerDanhSachXe);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.txtBienSo).equals(plate)) return list.getChildAt(i);
        }
        throw new AssertionError(plate + " is not in the list");
    }

    /** The table cell showing this text. */
    private static TextView cell(ViewGroup table, String value) {
        for (int i = 0; i < table.getChildCount(); i++) {
            View v = table.getChildAt(i).findViewById(android.R.id.text1);
            if (v instanceof TextView && value.equals(((TextView) v).getText().toString())) return (TextView) v;
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            View v = table.getChildAt(i).findViewById(android.R.id.text1);
            if (v instanceof TextView) shown.add(((TextView) v).getText().toString());
        }
        throw new AssertionError(value + " is not in the table " + shown);
    }

    @Test
    public void J13_listShowsVehiclesStatusAddressAndLiveUpdates() throws IOException {
        DanhSachXeActivity a = openList(101);
        View fast = row(a, "51B-678.90");
        assertEquals("Phạm Minh Hùng", text(fast, R.id.txtTenTaiXe));
        assertEquals("96.0 Km/h", text(fast, R.id.txtVanToc));
        // the address comes from the geocoder stand-in
        assertTrue(waitUntil(() -> !text(row(a, "51B-678.90"), R.id.txtDiaChi).isEmpty()));
        // the hub pushes the running vehicles' km as they run
        String km = text(fast, R.id.tvKmTrongNgay);
        assertTrue(waitUntil(() -> !text(row(a, "51B-678.90"), R.id.tvKmTrongNgay).equals(km), 15_000));

        type(a, R.id.edtDSX, "999");
        assertTrue(waitUntil(() -> ((ViewGroup) a.findViewById(R.id.recyclerDanhSachXe)).getChildCount() == 1));
        assertEquals("51B-999.01", text(row(a, "51B-999.01"), R.id.txtBienSo));
    }

    @Test
    public void J13_statusCountsAndFilterShowTheMatchingVehicles() throws IOException {
        DanhSachXeActivity a = openList(101);
        assertEquals("5", text(a.getWindow().getDecorView(), R.id.tvTatCa));
        assertEquals("2", text(a.getWindow().getDecorView(), R.id.tvxechay));
        assertEquals("2", text(a.getWindow().getDecorView(), R.id.tvdungdo));
        assertEquals("1", text(a.getWindow().getDecorView(), R.id.tvmatlienlac));
        assertEquals("1", text(a.getWindow().getDecorView(), R.id.tvquatocdo));

        click(a, R.id.lldungdo);
        ViewGroup list = a.findViewById(R.id.recyclerDanhSachXe);
        assertTrue(waitUntil(() -> list.getChildCount() == 2));
        List<String> plates = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) plates.add(text(list.getChildAt(i), R.id.txtBienSo));
        assertTrue(plates.containsAll(List.of("51C-222.33", "51C-444.55")));
        assertEquals("2", text(a.getWindow().getDecorView(), R.id.tvnumber));
    }

    @Test
    public void J13_twoUpdatesOfAVehicleWithoutAPlateCompareWithoutCrashing() {
        // the list shows plates (MyApp.isBienSo, set in resetFleet), and this vehicle has none
        String json = "{\"Serial\":\"S1\",\"Id\":\"X1\",\"Bs\":null,\"TimeUpdate\":\"2024-01-01T08:00:00\"}";
        DeviceStatusModel before = new Gson().fromJson(json, DeviceStatusModel.class);
        DeviceStatusModel after = new Gson().fromJson(json, DeviceStatusModel.class);
        assertEquals(0, before.compareTo(after));
    }

    @Test
    public void J14_tableModeColoursRowsByFeeExpiry() throws IOException {
        DanhSachXeActivity a = openList(102);
        click(a, R.id.imgTable);
        TableFixHeaders table = a.findViewById(R.id.table);
        assertTrue(waitUntil(() -> table.getVisibility() == View.VISIBLE && tablePlates(table).size() == 3));
        assertEquals(getColor(R.color.fleetlist_row_ok), background(cell(table, "30A-111.22")));
        assertEquals(getColor(R.color.fleetlist_row_soon), background(cell(table, "30A-333.44")));
        assertEquals(getColor(R.color.fleetlist_row_expired), background(cell(table, "30E-555.66")));
        assertEquals(getColor(R.color.fleetlist_header), background(cell(table, a.getString(R.string.table_bs))));
    }

    private static int getColor(int res) {
        return ContextCompat.getColor(MyApp.getContext(), res);
    }

    private static int background(TextView v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void J15_actionSheetOpensDetailAndServicePack() throws IOException {
        DanhSachXeActivity a = openList(101);
        row(a, "51B-123.45").performClick();
        idle();
        assertTrue(waitForText(a, "Chi tiết"));
        click(a, R.id.llchitiet);
        assertTrue(waitForText(a, "8600010001"));
        assertTrue(texts(a).contains("Lê Văn Tài"));
        RecyclerView rows = (RecyclerView) view(a, R.id.recyclerDetail);
        for (int i = 0; i < rows.getAdapter().getItemCount() && !texts(a).contains("Gói camera 4 kênh"); i++) {
            rows.scrollToPosition(i);
            idle();
        }
        // the row ignores taps within a second of the screen's clock start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(a, "Gói camera 4 kênh");
        assertTrue(waitForText(a, "1200 phút xem trực tiếp mỗi tháng"));
        // the pack's seconds in minutes: 72000 s, 7200 s left; the end date as the app shows dates
        assertTrue(texts(a).containsAll(List.of("1200 phút", "1080 phút", "120 phút",
                LocalDate.now().plusDays(120).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")))));
    }

    @Test
    public void J15_turningTheScreenWithTheActionSheetOpenClosesTheSheetAndKeepsTheList() throws IOException {
        openList(101);
        row(list.get(), "51B-123.45").performClick();
        idle();
        assertTrue(waitForText(list.get(), "Chi tiết"));
        DanhSachXeActivity turned = list.recreate().get();
        idle();
        assertTrue(turned.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof BottomSheetItemDSX));
        assertTrue(waitForText(turned, "51B-123.45"));
    }

    @Test
    public void J15_cameraOnTheActionSheetOpensTheLiveViewOfAVehicleWithoutChannels() throws IOException {
        // 30E-555.66's camera record lists no channel, so the live view makes no tile; its status still
        // brings the page's address
        DanhSachXeActivity a = openList(102);
        type(a, R.id.edtDSX, "555");
        assertTrue(waitForText(a, "30E-555.66"));
        row(a, "30E-555.66").performClick();
        idle();
        click(a, R.id.llcameraNd10);
        CameraND10Acitivity hub = next(CameraND10Acitivity.class);
        String finding = hub.getString(R.string.placeholder_find_address);
        assertTrue(waitUntil(() -> {
            TextView address = hub.findViewById(R.id.txtMainAddress);
            return address != null && address.length() > 0 && !finding.contentEquals(address.getText());
        }));
        assertFalse(hub.isFinishing());
    }

    @Test
    public void J16_menuNoticeListsVehiclesPastTheirFeeAsTheCompanySettingAsks() {
        FeatureActivity1 menu = logInToMenu("admin", "admin@123");
        // company 101's setting: in use, 10 days, its description
        assertTrue(waitForText(menu, menu.getString(R.string.utils_expire_title, 2)));
        List<String> shown = texts(menu);
        assertTrue(shown.containsAll(List.of("51B-999.01", "51C-444.55", "Các xe sau đã hết phí dịch vụ, vui lòng gia hạn.")));
        assertTrue(shown.stream().anyMatch(t -> t.startsWith("Đã quá hạn 2")));
        assertEquals(2, FeatureActivity1.countExpireCar);
        click(menu, menu.getString(R.string.utils_close));

        // company 102 does not use the notice, though 30E-555.66 is past its fee
        click(menu, R.id.txtCompany);
        click(menu, "102-Hợp tác xã Bình Minh");
        assertFalse(waitUntil(() -> texts(menu).contains("30E-555.66"), 3_000));
    }

    /** Logs in, opens the map from the menu and its device table sheet, and waits for the table's rows. */
    private TableDeviceFragment openTableSheet() {
        FeatureActivity1 menu = logInToMenu("admin", "admin@123");
        click(menu, menu.getString(R.string.core_menu_map));
        BanDoActivityNew map = next(BanDoActivityNew.class);
        click(map, R.id.imgTable);
        TableDeviceFragment sheet = (TableDeviceFragment) map.getSupportFragmentManager().findFragmentByTag("TableDevice");
        assertNotNull(sheet);
        assertTrue(waitUntil(() -> sheet.getView() != null && ((ViewGroup) sheet.getView().findViewById(R.id.table)).getChildCount() > 0));
        return sheet;
    }

    @Test
    public void J17_theMapOpensTheDeviceTableSheetOfTheCompany() {
        TableDeviceFragment sheet = openTableSheet();
        TableFixHeaders table = sheet.getView().findViewById(R.id.table);
        assertTrue(plates(table).containsAll(List.of("51B-123.45", "51C-444.55", "51B-999.01")));
        ((TextView) sheet.getView().findViewById(R.id.edtDSX)).setText("51C");
        assertTrue(waitUntil(() -> plates(table).equals(List.of("51C-222.33", "51C-444.55"))));
    }

    @Test
    public void J17_closingTheDeviceTableSheetBeforeAGroupsDevicesArriveLetsTheirAnswerPass() {
        TableDeviceFragment sheet = openTableSheet();
        androidx.fragment.app.FragmentManager map = sheet.getParentFragmentManager();
        sheet.getView().findViewById(R.id.llGroupCarName).performClick();
        android.widget.ListView groups = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.lvOption);
        // a group is tapped and the sheet closed before its devices arrive
        groups.performItemClick(null, 1, 1);
        sheet.getView().findViewById(R.id.imgTableClose).performClick();
        map.executePendingTransactions();
        waitUntil(() -> false, 2000);
        assertFalse(sheet.isAdded());
    }

    /** The plate cells of the list's table, laid out on a large screen. */
    private static List<String> tablePlates(TableFixHeaders table) {
        layOut(table, 2000, 1200);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            View v = table.getChildAt(i).findViewById(android.R.id.text1);
            if (v instanceof TextView && ((TextView) v).getText().toString().matches("\\d\\d[A-Z]-.*")) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /** The plates of the table's fixed first column, laid out on a large screen. */
    private static List<String> plates(TableFixHeaders table) {
        layOut(table, 2000, 2000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            View bs = table.getChildAt(i).findViewById(R.id.txtBienSo);
            if (bs instanceof TextView && ((TextView) bs).getText().toString().matches("\\d\\d[A-Z]-.*")) out.add(((TextView) bs).getText().toString());
        }
        return out;
    }
}

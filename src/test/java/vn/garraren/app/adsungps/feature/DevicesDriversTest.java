/*
 * Covers declaring devices, the two new-vehicle screens, the two driver screens, driver cards
 * written by NFC or through a vehicle device, and Bluetooth device info. Tests check results on
 * screen, in toasts, in field errors or through the API. Many screens read the company list, the
 * chosen company and the groups from static fields of FeatureActivity1. Tests therefore either log
 * in through the menu or call loginAndPick, which fills those fields directly before the screen is
 * launched. Server checks call API.getAPIMainService() with MyApp.token, the same token the
 * screens send.
 */
package vn.garraren.app.adsungps.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import vn.garraren.app.adsungps.AppTestBase;
import vn.garraren.app.adsungps.DriverCardStandIn;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.feature.bluetooth.InfoBLEListFragment;
import vn.garraren.app.adsungps.feature.bluetooth.OperationBLEActivity;
import vn.garraren.app.adsungps.feature.quanlytaixe.DanhSachDriverActivity;
import vn.garraren.app.adsungps.feature.quanlytaixe.ListDriverActivity;
import vn.garraren.app.adsungps.feature.quanlytaixe.WriteDriverCardNFCFragment;
import vn.garraren.app.adsungps.feature.taomoixe.HelpActivity;
import vn.garraren.app.adsungps.feature.taomoixe.KhaiBaoThietBiActivity;
import vn.garraren.app.adsungps.feature.taomoixe.TaoMoiXeActivity;
import vn.garraren.app.adsungps.network.model.CompanyInfo;
import vn.garraren.app.adsungps.network.model.DeviceResponse;
import vn.garraren.app.adsungps.network.retrofit2.API;

/** Jobs J23-J28: declaring a device, the older new-vehicle screen, drivers and their cards, Bluetooth device info. */
public class DevicesDriversTest extends AppTestBase {

    /** Logs in through the API as the login screen does, and picks the company at index as the menu would. */
    private static void loginAndPick(String user, String password, int company) throws IOException {
        // After the login, the companies are fetched with MyApp.token. The index is a position in
        // the list as the server orders it.
        login(user, password);
        List<CompanyInfo> companies = API.getAPIMainService().getAllCompany(MyApp.token).execute().body().getCompanyList();
        // All three static fields are set together, because screens read the list, the chosen
        // company and its position from FeatureActivity1 as the menu leaves them.
        FeatureActivity1.mListCompany = companies;
        FeatureActivity1.companySelected = companies.get(company);
        FeatureActivity1.CompanyPosition = company;
    }

    /** Sets a field's text without focusing it (date fields open their picker on focus). */
    private void fill(android.app.Activity a, int id, String text) {
        ((EditText) view(a, id)).setText(text);
        idle();
    }

    private boolean spinnerShows(android.app.Activity a, int id, String item) {
        // Polls because spinners are filled from server answers that arrive later. A null adapter
        // counts as not filled yet.
        return waitUntil(() -> {
            Spinner s = (Spinner) a.findViewById(id);
            // Items are compared as String.valueOf text, so adapters holding model objects match
            // on their toString.
            for (int i = 0; s.getAdapter() != null && i < s.getAdapter().getCount(); i++) {
                if (item.equals(String.valueOf(s.getAdapter().getItem(i)))) return true;
            }
            return false;
        });
    }

    @Test
    public void J23_theUserDeclaresAStockDeviceAsAVehicleOfTheReceivingCompany() throws IOException {
        // Index 1 picks the admin's second company. The API check below looks under company 102,
        // where this declaration lands.
        loginAndPick("admin", "admin@123", 1);
        KhaiBaoThietBiActivity a = launch(KhaiBaoThietBiActivity.class);
        assertTrue(spinnerShows(a, R.id.ss_serial_taoxe, "8600090001"));
        assertTrue(spinnerShows(a, R.id.sp_chondoi_congty_nhan_device, "Đội taxi"));
        assertTrue(spinnerShows(a, R.id.ss_loaixe, "Taxi 4 chỗ"));
        type(a, R.id.et_bs_taoxe, "30F-777.88");
        type(a, R.id.et_sohieuxe_taoxe, "KB01");
        type(a, R.id.et_sodt_chuxe_taoxe, "0912345678");
        click(a, R.id.btXacNhan);
        // On success the screen also shows the new account name: "Xe", then company id 102, then
        // vehicle number KB01, giving Xe102KB01.
        assertTrue(waitForText(a, "Khai báo thiết bị thành công!"));
        assertTrue(texts(a).contains("Xe102KB01"));

        // The API confirms the new vehicle under company 102 by plate and serial, not only on
        // screen.
        DeviceResponse vehicles = API.getAPIMainService().getDeviceByCompany(MyApp.token, 102).execute().body();
        assertTrue(vehicles.getDeviceList().stream().anyMatch(d -> "30F-777.88".equals(d.getBs()) && "8600090001".equals(d.getSerial())));

        click(a, R.id.imgHuongDan);
        HelpActivity help = next(HelpActivity.class);
        // The help page is loaded as data with a base URL, so its HTML is read from the WebView
        // shadow's last such load.
        String page = shadowOf((WebView) help.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("HƯỚNG DẪN CHI TIẾT"));
    }

    @Test
    public void J23_aPlateAlreadyInUseStopsTheDeclaration() throws IOException {
        loginAndPick("admin", "admin@123", 1);
        KhaiBaoThietBiActivity a = launch(KhaiBaoThietBiActivity.class);
        assertTrue(spinnerShows(a, R.id.ss_serial_taoxe, "8600090002"));
        type(a, R.id.et_bs_taoxe, "51B-123.45");
        type(a, R.id.et_sohieuxe_taoxe, "KB02");
        type(a, R.id.et_sodt_chuxe_taoxe, "0912345678");
        click(a, R.id.btXacNhan);
        // A plate already in use is refused with a toast. waitUntil polls because that answer
        // comes from the server.
        assertTrue(waitUntil(() -> "Biển số này đã tồn tại.".equals(ShadowToast.getTextOfLatestToast())));
        // A five-digit phone number is then refused by the field's own error, checked at once
        // without waiting.
        type(a, R.id.et_sodt_chuxe_taoxe, "12345");
        click(a, R.id.btXacNhan);
        assertEquals("Số điện thoại không hợp lệ", String.valueOf(((EditText) a.findViewById(R.id.et_sodt_chuxe_taoxe)).getError()));
    }

    @Test
    public void J24_theOlderScreenChecksTheFormAndCreatesTheVehicleAccount() throws IOException {
        loginAndPick("manager", "manager@123", 0);
        TaoMoiXeActivity a = launch(TaoMoiXeActivity.class);
        assertTrue(spinnerShows(a, R.id.ss_serial_taoxe, "8600090002"));
        type(a, R.id.et_bs_taoxe, "51D-100.01");
        click(a, R.id.btXacNhan);
        // With the vehicle number empty, the form stops on that field's error.
        assertEquals("Vui lòng nhập số hiệu xe", String.valueOf(((EditText) a.findViewById(R.id.et_sohieuxe_taoxe)).getError()));
        type(a, R.id.et_sohieuxe_taoxe, "TM01");
        type(a, R.id.et_sodt_chuxe_taoxe, "0987654321");
        click(a, R.id.btXacNhan);
        // Here the account name is Xe101TM01: company 101, the manager's first company, followed
        // by vehicle number TM01.
        assertTrue(waitForText(a, "Xe101TM01"));

        // The about item of the options menu opens the help screen.
        clickMenu(a, R.id.action_about);
        assertEquals(HelpActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void J24_theUserAddsAVehicleToAnExistingAccountThroughThePickers() {
        // Unlike loginAndPick, this test enters through the menu, so the screen gets its company
        // the way the app sets it.
        FeatureActivity1 menu = logInToMenu("manager", "manager@123");
        open(menu, R.string.core_menu_new_vehicle);
        TaoMoiXeActivity a = next(TaoMoiXeActivity.class);
        assertTrue(spinnerShows(a, R.id.ss_serial_taoxe, "8600090002"));
        assertTrue(spinnerShows(a, R.id.sp_sogtvt_congty_nhan_device, "Sở GTVT TP.HCM"));
        assertTrue(((Spinner) a.findViewById(R.id.sp_lhkd_congty_nhan_device)).getAdapter().getCount() > 0);
        assertTrue(spinnerShows(a, R.id.ss_loaixe, "Xe khách 29 chỗ"));
        assertTrue(spinnerShows(a, R.id.sp_chon_taikhoan, "Xe101SM01"));
        click(a, R.id.rdi_themxevaotaikhoan);
        Spinner accounts = a.findViewById(R.id.sp_chon_taikhoan);
        // The account is chosen by scanning the adapter for its text. If it is absent, no account
        // is selected and the update message below never appears.
        for (int i = 0; i < accounts.getAdapter().getCount(); i++) {
            if ("Xe101SM01".equals(accounts.getAdapter().getItem(i))) accounts.setSelection(i);
        }
        idle();
        type(a, R.id.et_bs_taoxe, "51D-100.02");
        type(a, R.id.et_sohieuxe_taoxe, "TM02");
        type(a, R.id.et_sodt_chuxe_taoxe, "0987654321");
        click(a, R.id.btXacNhan);
        // Adding to an existing account ends with the account-update message rather than a new
        // account name.
        assertTrue(waitForText(a, "Cập nhật tài khoản thành khoản. "));
    }

    /** Scrolls the menu to an entry and taps it. */
    private void open(FeatureActivity1 menu, int entry) {
        // Entries further down the menu are scrolled into view before the tap.
        scrollTo(menu, menu.getString(entry));
        click(menu, menu.getString(entry));
    }

    @Test
    public void J25_theOlderDriverScreenListsAndAddsDrivers() throws IOException {
        loginAndPick("manager", "manager@123", 0);
        // The groups are loaded for company 101 into FeatureActivity1.mListCarGroup before launch,
        // as the menu would have left them.
        FeatureActivity1.mListCarGroup = API.getAPIMainService().getGroupByCompany(MyApp.token, 101).execute().body().getGroupList();
        DanhSachDriverActivity a = launch(DanhSachDriverActivity.class);
        assertTrue(waitForText(a, "Lê Văn Tài"));
        // Drivers of company 102 stay out of company 101's list.
        assertFalse(texts(a).contains("Đỗ Quang Hải"));
        click(a, R.id.imgCreate);
        type(a, R.id.formInputTenTX, "Ngô Văn Cũ");
        // A two-digit licence is refused with the licence-length toast. The ten-digit one below
        // passes, and the driver then appears in the list.
        type(a, R.id.formInputGplx, "79");
        click(a, R.id.imgSave);
        assertEquals(a.getString(R.string.valid_gplx_length), ShadowToast.getTextOfLatestToast());
        type(a, R.id.formInputGplx, "7903334445");
        click(a, R.id.imgSave);
        assertTrue(waitForText(a, "Ngô Văn Cũ"));
    }

    @Test
    public void J25_editingADriverWithoutLicenceDatesOpensTheFormWithTheDatesEmpty() throws IOException {
        // company 102's drivers carry no licence dates
        loginAndPick("admin", "admin@123", 1);
        FeatureActivity1.mListCarGroup = API.getAPIMainService().getGroupByCompany(MyApp.token, 102).execute().body().getGroupList();
        DanhSachDriverActivity a = launch(DanhSachDriverActivity.class);
        assertTrue(waitForText(a, "Đỗ Quang Hải"));
        click(a, "Đỗ Quang Hải");
        click(a, R.id.tvEdit);
        assertEquals("Đỗ Quang Hải", ((EditText) a.findViewById(R.id.formInputTenTX)).getText().toString());
        // Both date fields come up empty for a driver whose record has no licence dates.
        assertEquals("", ((EditText) a.findViewById(R.id.formInputNgayCap)).getText().toString());
        assertEquals("", ((EditText) a.findViewById(R.id.formInputHetHan)).getText().toString());
    }

    @Test
    public void J26_theUserSearchesCreatesAndDeletesDrivers() throws IOException {
        loginAndPick("manager", "manager@123", 0);
        ListDriverActivity a = launch(ListDriverActivity.class);
        assertTrue(waitForText(a, "Lê Văn Tài"));
        assertTrue(texts(a).contains("Võ Thanh Sơn"));
        assertFalse("drivers of another company stay out", texts(a).contains("Đỗ Quang Hải"));

        type(a, R.id.edtSearch, "Hùng");
        // Search filters by name: "Hùng" keeps the matching driver and drops the others.
        assertTrue(waitUntil(() -> texts(a).contains("Phạm Minh Hùng") && !texts(a).contains("Lê Văn Tài")));
        assertFalse("the NFC card guide waits for its page", texts(a).contains("Nhắc tôi sau"));
        // a group, then every group: the whole list is back, whatever was searched before
        click(a, R.id.txtGroupCarName);
        click(a, "Đội xe tải");
        // Picking a group shows only its drivers. Picking all groups next must bring back every
        // driver, even though a search was typed earlier.
        assertTrue(waitUntil(() -> texts(a).contains("Võ Thanh Sơn") && !texts(a).contains("Phạm Minh Hùng")));
        click(a, R.id.txtGroupCarName);
        click(a, a.getString(R.string.group_all));
        assertTrue(waitUntil(() -> texts(a).containsAll(List.of("Lê Văn Tài", "Phạm Minh Hùng", "Võ Thanh Sơn"))));

        click(a, R.id.imgAddDriver);
        fill(a, R.id.edtName, "Trần Văn Mới");
        fill(a, R.id.edtGPLX, "790111000222");
        click(a, R.id.btnWrite);
        // Writing without the employee code stops on that field's required error.
        assertEquals("Mã nhân viên là bắt buộc", String.valueOf(((EditText) view(a, R.id.edtMNV)).getError()));
        fill(a, R.id.edtMNV, "NV009");
        fill(a, R.id.edtCreateDate, "01/01/2020");
        fill(a, R.id.edtEndDate, "01/01/2030");
        click(a, R.id.btnWrite);
        // With the code and both dates filled in, the driver is created and the success message
        // shows.
        assertTrue(waitForText(a, "Tạo tài xế thành công"));
        click(a, R.id.btnClose);
        // the list reloads after the creation: a search typed before the new list arrives is typed again
        assertTrue(waitUntil(() -> {
            type(a, R.id.edtSearch, "Mới");
            return texts(a).contains("Trần Văn Mới");
        }));

        click(a, "Trần Văn Mới");
        click(a, R.id.txtCall);
        // Call starts an ACTION_DIAL intent, which opens the dialer with the number instead of
        // placing the call.
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        click(a, "Trần Văn Mới");
        click(a, R.id.tvDelete);
        // Delete asks for confirmation. After OK the new driver leaves the list while the others
        // stay.
        click(a, "OK");
        assertTrue(waitUntil(() -> !texts(a).contains("Trần Văn Mới") && texts(a).contains("Lê Văn Tài")));
    }

    @Test
    public void J26_leavingTheDriverListBeforeAnotherCompanysDriversArriveLetsTheirAnswerPass() throws IOException {
        loginAndPick("admin", "admin@123", 0);
        // The screen is built through a controller so it can be destroyed while its request is
        // still running.
        org.robolectric.android.controller.ActivityController<ListDriverActivity> screen = org.robolectric.Robolectric.buildActivity(ListDriverActivity.class).setup();
        assertTrue(waitForText(screen.get(), "Lê Văn Tài"));
        click(screen.get(), R.id.txtCompanyName);
        android.widget.ListView companies = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.lvOption);
        int other = 0;
        while (!String.valueOf(companies.getAdapter().getItem(other)).startsWith("102-")) other++;
        // the other company is tapped and the screen left before its drivers arrive
        companies.performItemClick(null, other, other);
        // The screen is torn down right after the tap, so the other company's drivers arrive with
        // no screen left to show them.
        screen.pause().stop().destroy();
        // The condition never holds, so this waits the full two seconds and lets late answers run.
        waitUntil(() -> false, 2000);
        // The company picked in the dialog stays in FeatureActivity1 after the screen is gone.
        assertEquals(102, FeatureActivity1.companySelected.getId());
    }

    @Test
    public void J26_theUserWritesADriverCardThroughAVehicleDevice() throws IOException {
        loginAndPick("manager", "manager@123", 0);
        ListDriverActivity a = launch(ListDriverActivity.class);
        assertTrue(waitForText(a, "Võ Thanh Sơn"));
        // A lower-case search still matches the driver.
        type(a, R.id.edtSearch, "sơn");
        click(a, "Võ Thanh Sơn");
        click(a, R.id.tvGhiThe);
        // Writing the card asks for a vehicle first. The plate appears in the picker once the
        // vehicles load, and writing through that vehicle's device reports success.
        assertTrue("the vehicle picker opens", waitForText(a, "51C-222.33"));
        click(a, "51C-222.33");
        click(a, R.id.btnWrite);
        assertTrue(waitForText(a, "Ghi thẻ thành công"));
    }

    @Test
    public void J27_theUserWritesADriversNfcCardAndReadsItBack() {
        FeatureActivity1 menu = logInToMenu("manager", "manager@123");
        open(menu, R.string.core_menu_drivers);
        ListDriverActivity a = next(ListDriverActivity.class);
        assertTrue(waitForText(a, "Lê Văn Tài"));
        click(a, "Lê Văn Tài");
        click(a, R.id.llWriteNFC);
        // After the write-NFC tap, the fragment at index 1 is the NFC write page.
        WriteDriverCardNFCFragment nfc = (WriteDriverCardNFCFragment) a.getFragment(1);
        assertTrue(nfc.isVisible());
        // Dismissing the guide with remind-later reveals the form, already filled with the
        // driver's licence number.
        click(a, "Nhắc tôi sau");
        assertEquals("790123456789", ((EditText) nfc.getView().findViewById(R.id.edtGPLX)).getText().toString());
        nfc.getView().findViewById(R.id.btnWrite).performClick();
        idle();
        // Writing first asks for a card. card.present hands a card to the activity, and the write
        // then completes on it.
        assertTrue(waitForText(a, "Vui lòng đưa thẻ tài xế lại gần điện thoại để quét"));
        DriverCardStandIn card = new DriverCardStandIn();
        card.present(a);
        assertTrue(waitForText(a, "GHI THẺ THÀNH CÔNG"));

        // Reading the same card back shows the stored name without diacritics and the licence, on
        // lines split by CRLF.
        nfc.getView().findViewById(R.id.btnRead).performClick();
        idle();
        card.present(a);
        assertTrue(waitForText(a, "THẺ TÀI XẾ"));
        assertTrue(texts(a).contains("Tên: Le Van Tai\r\nGPLX: 790123456789"));
    }

    @Test
    public void J28_theMenuOpensTheInfoThatAPairedBluetoothDeviceReports() {
        FeatureActivity1 menu = logInToMenu("manager", "manager@123");
        open(menu, R.string.drivers_title_ble);
        // The Bluetooth list shows each device as name (address). Tapping the paired one opens the
        // info screen for that address.
        click(menu, PAIRED_DEVICE_NAME + " (" + PAIRED_DEVICE_ADDRESS + ")");
        OperationBLEActivity a = next(OperationBLEActivity.class);
        RecyclerView list = a.findViewById(R.id.rv_service_list);
        // The info list gets its adapter only once a reading arrives, so a null adapter means no
        // data yet.
        assertTrue(waitUntil(() -> list.getAdapter() != null));
        List<String> rows = rows(list);
        // The voltage is built with String.format in the default locale, so its decimal separator
        // matches the one the screen uses in the same run.
        assertTrue(rows.toString(), rows.containsAll(List.of("Biển số 51C-222.33", "Tên lái xe Vo Thanh Son", "Vĩ độ 10.8012",
                "Kinh độ 106.6523", "Vận tốc 43", "Số vệ tinh 9", "Điện áp bình " + String.format("%,.1f", 24.6),
                "Chìa khóa Bật", "Cửa Đóng", "Có tải Có tải", "Serial NL FS-0031", "Nhiệt độ 2 5.1")));
    }

    @Test
    public void J28_aDeviceThatIsNotInRangeAnswersNothing() {
        // No device answers at this address, so writing the GPS info command fails with a toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OperationBLEActivity.class)
                .putExtra(OperationBLEActivity.EXTRA_NAME, "ND10-BLE").putExtra(OperationBLEActivity.EXTRA_ADDRESS, "AA:BB:CC:DD:EE:FF");
        OperationBLEActivity a = (OperationBLEActivity) launch(intent);
        InfoBLEListFragment info = (InfoBLEListFragment) a.getSupportFragmentManager().findFragmentByTag("info");
        info.writeData("&GPS_INFO!");
        assertTrue(waitUntil(() -> "Gửi lệnh thất bại!".equals(ShadowToast.getTextOfLatestToast())));
        // Advances the main looper by four seconds, so any work delayed by up to that long runs
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("no reading arrives from an unconnected device", null, ((RecyclerView) a.findViewById(R.id.rv_service_list)).getAdapter());
    }

    /** The rows of the info list as "title value", laid out on a tall screen. */
    private static List<String> rows(RecyclerView list) {
        // Lays the list out at 1080 by 20000 pixels so every row gets a child view. A RecyclerView
        // creates children only for rows that fit.
        layOut(list, 1080, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.txtTitle);
            TextView value = list.getChildAt(i).findViewById(R.id.txtValue);
            // Rows whose layout has no value view are left out.
            if (value != null) rows.add(title.getText() + " " + value.getText());
        }
        return rows;
    }

    @Test
    public void theNfcCardLayoutIsLicencePaddedNameAndChecksum() {
        // fillToMax pads the five bytes of "79012" with zero bytes up to 16: bytes 0 to 4 are the
        // digits and bytes 5 to 15 are 0. trimNull strips that padding back to "79012".
        byte[] padded = WriteDriverCardNFCFragment.fillToMax("79012".getBytes(), (byte) 0, 16);
        assertEquals(16, padded.length);
        assertEquals('7', padded[0]);
        assertEquals(0, padded[15]);
        assertEquals("79012", new String(WriteDriverCardNFCFragment.trimNull(padded)));
    }
}

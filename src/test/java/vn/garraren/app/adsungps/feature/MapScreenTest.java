/*
 * Robolectric tests of the map monitoring screen BanDoActivityNew. chooseCompany logs in and calls
 * the API synchronously to fill FeatureActivity1's static company and group fields. This lets the
 * map start without going through the menu. launchMap fetches remote config, launches the map and
 * waits for a filter label that counts at least one vehicle. The markers are not text views, so
 * platesShown opens the devices sheet to read which vehicles are displayed. The @Before method
 * resets the shared statics, including MyApp.isBienSo, because one test switches it off.
 */
package vn.garraren.app.adsungps.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import vn.garraren.app.adsungps.AppTestBase;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.dialog.CanhBaoNhietDoDialogFragment;
import vn.garraren.app.adsungps.feature.bando.BanDoActivityNew;
import vn.garraren.app.adsungps.network.model.CompanyInfo;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.util.SharedPrefs;

/**
 * J18, the map monitoring screen (feature/bando/BanDoActivityNew). Company 101 has five vehicles (51C-222.33 and
 * 51C-444.55 among them); in 102, 30A-111.22 reports a temperature above range (8.0).
 */
public class MapScreenTest extends AppTestBase {

    @Before
    public void resetCompany() {
        FeatureActivity1.companySelected = null;
        FeatureActivity1.mListCarGroup = null;
        // isBienSo true means vehicles are labelled and searched by plate. The display settings
        // test turns it false.
        MyApp.isBienSo = true;
    }

    /** Logs in as admin with the company chosen in the menu and its groups loaded. */
    private static void chooseCompany(int id) throws IOException {
        login("admin", "admin@123");
        // execute() runs the call on the current thread. The loop keeps the last company whose id
        // matches. If none matches, companySelected stays null.
        for (CompanyInfo c : API.getAPIMainService().getAllCompany(MyApp.token).execute().body().getCompanyList()) {
            if (c.getId() == id) FeatureActivity1.companySelected = c;
        }
        // The groups loaded for the company id fill mListCarGroup, which the map reads for its
        // group picker.
        FeatureActivity1.mListCarGroup = API.getAPIMainService().getGroupByCompany(MyApp.token, id).execute().body().getGroupList();
    }

    /** The remote config values, fetched from the stand-in as the splash screen does. */
    private void remoteConfig() {
        com.google.firebase.remoteconfig.FirebaseRemoteConfig config = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        // A one-element array lets the completion lambda set a flag while the captured variable
        // stays effectively final.
        boolean[] done = {false};
        config.fetchAndActivate().addOnCompleteListener(task -> done[0] = true);
        assertTrue(waitUntil(() -> done[0]));
        // AppConfigs is given the config only after fetchAndActivate completes, so it holds the
        // activated values.
        vn.garraren.app.adsungps.model.AppConfigs.getInstance().setConfig(config);
    }

    private Activity launchMap(String plate) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BanDoActivityNew.class);
        // The "BienSo" extra names the vehicle to centre on. A null plate launches the map without
        // one.
        if (plate != null) intent.putExtra("BienSo", plate);
        remoteConfig();
        Activity a = launch(intent);
        // The regex matches text ending in a space and a parenthesised number from 1 upward. For
        // example, "All (5)" matches while "All (0)" and "All (05)" do not.
        assertTrue("no vehicles on the map", waitUntil(() -> texts(a).stream().anyMatch(t -> t.matches(".* \\([1-9]\\d*\\)"))));
        return a;
    }

    /** The plates the devices and drivers sheet lists, which shows the vehicles the map shows. */
    private List<String> platesShown(Activity a) {
        // The sheet is opened on each call and closed with imgClose at the end, so the helper can
        // be called again, including from inside waitUntil.
        click(a, R.id.imgDriver);
        RecyclerView list = (RecyclerView) view(a, R.id.recyclerExpire);
        List<String> plates = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling first binds the holder; findViewHolderForAdapterPosition returns null for
            // positions not laid out.
            list.scrollToPosition(i);
            idle();
            plates.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txtBS)).getText().toString());
        }
        click(a, R.id.imgClose);
        return plates;
    }

    @Test
    public void J18_theMapShowsTheCompanyVehiclesFiltersThemAndOpensTheDetailOfATappedMarker() throws IOException {
        chooseCompany(101);
        // screenOf(2) is the screen the menu opens for entry id 2. This test expects it to be the
        // map.
        Class<?> menuScreen = FeatureActivity1.screenOf(2);
        assertNotNull("the main menu does not open the map", menuScreen);
        assertEquals(BanDoActivityNew.class, menuScreen);
        Activity a = launchMap("51B-123.45");
        String all = a.getString(R.string.map_filter_all);
        // The "all" filter label counts the five vehicles of company 101.
        assertTrue(texts(a).contains(all + " (5)"));
        assertTrue(texts(a).contains("101-Công ty Vận tải Sao Mai"));

        // the vehicle given by the list is centred: a tap in the middle of the map hits its marker
        View map = a.findViewById(R.id.map);
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up event at the same central point, 50 ms apart, form a tap on the marker
        // of the centred vehicle.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        idle();
        // the detail dialog of the vehicle
        assertTrue(waitForText(a, a.getString(R.string.fleetlist_detail)));
        assertTrue(texts(a).contains("51B-123.45"));
        click(a, R.id.imgCloseDialog);
        assertFalse(texts(a).contains(a.getString(R.string.fleetlist_detail)));

        // search and status filter
        type(a, R.id.edtSearch, "51C");
        // Typing "51C" narrows five vehicles to the two whose plates contain it.
        assertTrue(waitForText(a, all + " (2)"));
        assertEquals(List.of("51C-222.33", "51C-444.55"), platesShown(a));
        type(a, R.id.edtSearch, "");
        assertTrue(waitForText(a, all + " (5)"));
        // sorted by plate, Z to A
        click(a, R.id.imgSort);
        // The sort option's label is the plate hint string followed by " Z->A".
        click(a, a.getString(R.string.find_car_hint_bien_so) + " Z->A");
        assertTrue(waitUntil(() -> platesShown(a).equals(List.of("51C-444.55", "51C-222.33", "51B-999.01", "51B-678.90", "51B-123.45"))));
        // The moving filter's label has the form "<filter_xe_chay> (n)". The next line strips
        // every non-digit to get n, so "(3)" gives 3.
        String moving = texts(a).stream().filter(x -> x.startsWith(a.getString(R.string.filter_xe_chay) + " (")).findFirst().get();
        int count = Integer.parseInt(moving.replaceAll("\\D", ""));
        click(a, moving);
        // After choosing that filter, the sheet must list exactly the number its label announced.
        assertTrue(waitUntil(() -> platesShown(a).size() == count));
    }

    @Test
    public void J18_aCompanyChangeLoadsTheNewCompanysVehiclesOfAllGroups() {
        // Here the map is reached through the real menu, so the company comes from the menu's own
        // loading rather than chooseCompany.
        FeatureActivity1 menu = logInToMenu("admin", "admin@123");
        click(menu, menu.getString(R.string.core_menu_map));
        Activity a = next(BanDoActivityNew.class);
        String all = a.getString(R.string.map_filter_all);
        assertTrue(waitForText(a, all + " (5)"));
        click(a, R.id.txtGroupCarName);
        // Choosing this group narrows the five vehicles to two.
        click(a, "Đội xe tải");
        assertTrue(waitForText(a, all + " (2)"));
        click(a, R.id.txtCompanyName);
        click(a, "102-Hợp tác xã Bình Minh");
        // Switching to company 102 shows its three vehicles of all groups. The group label falls
        // back to the all-groups text, since the previous company's group no longer applies.
        assertTrue(waitForText(a, all + " (3)"));
        assertEquals(a.getString(R.string.group_all), ((TextView) a.findViewById(R.id.txtGroupCarName)).getText().toString());
    }

    @Test
    public void J18_displaySettingsSwitchPlateAndNumberAndTheMarkerIcons() throws IOException {
        chooseCompany(101);
        Activity a = launchMap(null);
        click(a, R.id.imgSetting);
        assertTrue(texts(a).contains(a.getString(R.string.map_setting_title)));
        assertTrue(((android.widget.CheckBox) view(a, R.id.cbBienSo)).isChecked());
        // Ticking the number checkbox clears the plate mode. It saves false under
        // "remember_bienso_sotai" and changes the search hint.
        click(a, R.id.cbSoHieu);
        assertFalse(MyApp.isBienSo);
        assertEquals(Boolean.FALSE, SharedPrefs.getInstance().get("remember_bienso_sotai", Boolean.class));
        assertEquals(a.getString(R.string.ds_xe_hint_nhap_so_tai), ((EditText) a.findViewById(R.id.edtSearch)).getHint().toString());
        click(a, a.getString(R.string.map_icon_truck));
        // The truck icon choice is saved as 2 under "remember_display_icon_map".
        assertEquals(Integer.valueOf(2), SharedPrefs.getInstance().get("remember_display_icon_map", Integer.class));
        click(a, R.id.btnClose);
        // the devices sheet now names the vehicles by their number
        assertTrue(waitUntil(() -> platesShown(a).contains("SM01")));
    }

    @Test
    public void J18_aTemperatureAlarmIsListedInTheWarningDialog() throws IOException {
        chooseCompany(102);
        Activity a = launchMap(null);
        // Company 102 has a reading above range, so the temperature button is visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgTemperature).getVisibility());
        click(a, R.id.imgTemperature);
        List<String> shown = texts(a);
        // The message includes the list of visible texts, so a failure shows what the dialog
        // actually contained.
        assertTrue(shown.toString(), shown.containsAll(List.of("30A-111.22", a.getString(R.string.str_note_nhiet_do_qua_cao), "8.0")));
        assertFalse(shown.contains("30A-333.44"));
        click(a, R.id.bt_close_cb_nhiet_do);
        // Both the plate and the value must be gone together once the dialog is closed.
        assertFalse(texts(a).contains("30A-111.22") && texts(a).contains("8.0"));
    }

    @Test
    public void J18_theWarningDialogOpenWhenTheMapIsRecreatedClosesAndTheMapGoesOn() throws IOException {
        chooseCompany(102);
        remoteConfig();
        // The controller is built directly so the same controller can be recreated and then
        // paused, stopped and destroyed in the finally block.
        org.robolectric.android.controller.ActivityController<BanDoActivityNew> map = org.robolectric.Robolectric.buildActivity(BanDoActivityNew.class).setup();
        BanDoActivityNew first = map.get();
        try {
            assertTrue(waitUntil(() -> texts(map.get()).stream().anyMatch(t -> t.matches(".* \\([1-9]\\d*\\)"))));
            click(map.get(), R.id.imgTemperature);
            assertTrue(texts(map.get()).contains("30A-111.22"));
            // recreate() replaces the instance. The warning dialog fragment must not be restored
            // on the new one, and the map must still load its vehicles.
            BanDoActivityNew turned = map.recreate().get();
            idle();
            assertTrue(turned.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof CanhBaoNhietDoDialogFragment));
            assertTrue(waitUntil(() -> texts(turned).stream().anyMatch(t -> t.matches(".* \\([1-9]\\d*\\)"))));
        } finally {
            // Both instances close their socket in finally, whether or not the assertions passed,
            // so no connection stays open for later tests.
            first.closeSocket2();
            map.get().closeSocket2();
            map.pause().stop().destroy();
        }
    }

    @Test
    public void J18_directionsFromTheMapStartAtTheVehicleShown() throws IOException {
        chooseCompany(101);
        Activity a = launchMap("51B-999.01");
        // The directions view opens with its start field filled with the plate passed to the map.
        click(a, R.id.imgDirection);
        assertEquals("51B-999.01", ((TextView) view(a, R.id.edtStart)).getText().toString());
    }

}

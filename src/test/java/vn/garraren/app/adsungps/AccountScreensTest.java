/*
 * Drives the account screens as a user would through AppTestBase's helpers, checking what shows on
 * screen, which activity or intent the app starts next and, through the login service called
 * directly, what the server kept. Tests that change an account read it back, then undo the change
 * in a finally block, so a failed assertion still leaves the account as other tests expect it.
 * Several tests advance the main looper two seconds before their first taps, so work the screens
 * posted with a delay has run.
 */
package vn.garraren.app.adsungps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import vn.garraren.app.adsungps.adapter.BottomSheetMutilpleLanguage;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.feature.LoginActivity;
import vn.garraren.app.adsungps.feature.UserActivity1;
import vn.garraren.app.adsungps.feature.WebViewSupportActivity;
import vn.garraren.app.adsungps.feature.stream.WatchingWifiFromDeviceActivity;
import vn.garraren.app.adsungps.network.model.AuthObject;
import vn.garraren.app.adsungps.network.model.RoleResponse;
import vn.garraren.app.adsungps.network.model.UserLoginRequest;
import vn.garraren.app.adsungps.network.retrofit2.API;

/**
 * J05 language, J07 account info, J08 change password, J09 support page, J12 cameras over a device's WiFi.
 * Users of stubs/server/data.json; what a test changes on the stand-in it puts back.
 */
public class AccountScreensTest extends AppTestBase {

    @Test
    public void J05_theLanguageSheetSwitchesTheLoginScreenToTheTappedLanguage() {
        LoginActivity a = launch(LoginActivity.class);
        String loginVi = a.getString(R.string.login_btn_login);
        String loginEn = inEnglish(R.string.login_btn_login);
        // The two strings have to differ, or the switches checked below would pass without
        // anything changing.
        assertFalse(loginVi.equals(loginEn));
        // The login button starts with the string of the activity's current locale.
        assertEquals(loginVi, text(a, R.id.bt_login));

        chooseLanguage(a, "English");
        assertEquals("English", text(a, R.id.tvlanguage));
        assertEquals(loginEn, text(a, R.id.bt_login));
        chooseLanguage(a, "English");
        assertEquals("the current language stays when tapped again", loginEn, text(a, R.id.bt_login));
        chooseLanguage(a, "Tiếng Việt");
        assertEquals(loginVi, text(a, R.id.bt_login));
    }

    @Test
    public void J05_theLanguageSheetOpenWhenTheLoginScreenIsRecreatedCloses() {
        // Built directly so that the controller stays at hand for recreate(); launch() returns
        // only the activity.
        org.robolectric.android.controller.ActivityController<LoginActivity> login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(login.get(), R.id.flag);
        assertTrue(texts(login.get()).contains(login.get().getString(R.string.choose_language)));
        // Recreation, as on a configuration change, while the sheet is open.
        LoginActivity turned = login.recreate().get();
        idle();
        // The recreated screen must not bring the language sheet back.
        assertTrue(turned.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof BottomSheetMutilpleLanguage));
        assertEquals(turned.getString(R.string.login_btn_login), text(turned, R.id.bt_login));
        // Driven to its end here because this screen was never added to the base class's launched
        // list.
        login.pause().stop().destroy();
    }

    @Test
    public void J05_theMenuShowsTheLanguageChosenFromItsEntry() {
        FeatureActivity1 menu = logInToMenu("manager", "manager@123");
        String language = menu.getString(R.string.core_menu_language);
        // Brought into sight first, since clicking by text only finds views whose rectangle is
        // visible.
        scrollTo(menu, language);
        click(menu, language);
        click(menu, "English");
        assertEquals(inEnglish(R.string.menu_title), menu.getTitle().toString());
        assertTrue(texts(menu).containsAll(Arrays.asList(inEnglish(R.string.menu_all), inEnglish(R.string.core_menu_vehicle_list))));
    }

    @Test
    public void J07_theUserEditsDisplayNameAndPhone() throws IOException {
        login("manager", "manager@123");
        UserActivity1 a = launch(UserActivity1.class);
        assertEquals("Nguyễn Văn Quản", text(a, R.id.edt_dislayname));
        // The phone is shown masked, with stars in place of all but its last three digits.
        assertEquals("*******002", text(a, R.id.edt_sdt));
        try {
            type(a, R.id.edt_dislayname, "Nguyễn Văn Quản Lý");
            type(a, R.id.edt_sdt, "0912345678");
            click(a, R.id.bt_updateaccount);
            // The update answer arrives on another thread, so the test waits for the success
            // toast.
            assertTrue(waitUntil(() -> a.getString(R.string.user_update_success).equals(ShadowToast.getTextOfLatestToast())));
            // A successful update sends the user back to the login screen.
            assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
            // Read back from the server with the same token to show that the change was stored.
            RoleResponse role = API.getAPILoginService().getRole(MyApp.token).execute().body();
            assertEquals("Nguyễn Văn Quản Lý", role.getDisplayName());
            assertEquals("0912345678", role.getPhone());
        } finally {
            // Puts the account's original name and phone back.
            API.getAPILoginService().changeInfo(MyApp.token, "0912000002", "Nguyễn Văn Quản").execute();
        }
    }

    @Test
    public void J08_theUserChangesThePasswordTypedTwice() throws IOException {
        login("viewer", "viewer@123");
        ChangePassActivity a = launch(ChangePassActivity.class);
        try {
            type(a, R.id.edtNewPass, "viewer@456");
            // Two digits swapped, so the confirm field shows the mismatch error.
            type(a, R.id.edtConfirmPass, "viewer@465");
            click(a, R.id.btnChangePass);
            assertEquals(a.getString(R.string.change_pass_not_match), ((EditText) a.findViewById(R.id.edtConfirmPass)).getError().toString());

            type(a, R.id.edtConfirmPass, "viewer@456");
            click(a, R.id.btnChangePass);
            assertTrue(waitUntil(() -> a.getString(R.string.change_pass_success).equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(a.isFinishing());
            // Status 1 is what login() requires for success: the new password works, and the old
            // one now gets 0.
            assertEquals(1, loginV4("viewer", "viewer@456").getStatus());
            assertEquals(0, loginV4("viewer", "viewer@123").getStatus());
            // the password goes in the request's body, not in its address
            assertNull(API.getAPILoginService().changePass(MyApp.token, "viewer@456").request().url().query());
        } finally {
            // Restores the password that the other tests log in with.
            API.getAPILoginService().changePass(MyApp.token, "viewer@123").execute();
        }
    }

    @Test
    public void J09_theSupportPageOpensTheSupportSite() throws IOException {
        login("admin", "admin@123");
        WebViewSupportActivity a = launch(WebViewSupportActivity.class);
        WebView web = a.findViewById(R.id.webView);
        assertEquals("http://support.example/", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(a.getString(R.string.acct_support_title), a.getTitle().toString());
    }

    @Test
    public void J12_theWifiViewerWatchesTheCamerasTheDeviceOffers() {
        LoginActivity login = launch(LoginActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        type(login, R.id.edt_username, "wifi_viewer");
        type(login, R.id.edt_pass, "WIFI_PASSWORD_PLACEHOLDER");
        click(login, R.id.bt_login);
        // This account's login opens the WiFi viewer rather than the menu.
        WatchingWifiFromDeviceActivity a = next(WatchingWifiFromDeviceActivity.class);
        assertTrue(waitForText(a, "Đã kết nối với thiết bị 8600010002"));
        assertTrue(texts(a).containsAll(Arrays.asList("Camera 1", "Camera 2", "Camera 3", "Camera 4")));

        click(a, "Camera 1");
        // Polled with waitUntil, so a tick that is set only after a background answer still
        // counts.
        assertTrue(waitUntil(() -> cameraBox(a, 0).isChecked()));
        click(a, "Camera 3");
        assertTrue(waitUntil(() -> "Không có camera 3".equals(ShadowToast.getTextOfLatestToast())));
        // Camera 3 gets a toast and its box stays clear; position 2 is the third row.
        assertFalse(cameraBox(a, 2).isChecked());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(a, R.id.seeAll);
        // With only camera 1 checked, the started viewer gets a single pipeline, custom_pipeline0,
        // streaming that camera over RTSP.
        Intent viewer = nextStarted();
        assertNotNull(viewer);
        assertEquals("pl.effisoft.rpicamviewer2.PREVIEW", viewer.getAction());
        assertEquals("rtspsrc location=rtsp://192.168.2.2:8554/cam1 latency=0 ! decodebin ! autovideosink sync=false",
                viewer.getStringExtra("custom_pipeline0"));
        assertFalse(viewer.hasExtra("custom_pipeline1"));
    }

    /** Taps the language flag of the login screen, then the language in the sheet. */
    private void chooseLanguage(Activity a, String language) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(a, R.id.flag);
        // Confirms by its title that the sheet opened before a language in it is tapped.
        assertTrue(texts(a).contains(a.getString(R.string.choose_language)));
        click(a, language);
    }

    private static CheckBox cameraBox(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Null if that row is not laid out; positions start at 0.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.checkBox);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String inEnglish(int id) {
        // A copy of the app's configuration with the English locale gives English strings without
        // changing the app's own.
        Configuration config = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        config.setLocale(Locale.ENGLISH);
        Context en = RuntimeEnvironment.getApplication().createConfigurationContext(config);
        return en.getString(id);
    }

    private static AuthObject loginV4(String user, String password) throws IOException {
        // Calls the service directly, without the login screen, so neither the screens nor MyApp's
        // token change; callers read the status.
        return API.getAPILoginService().loginV4(new UserLoginRequest(user, password)).execute().body();
    }

}

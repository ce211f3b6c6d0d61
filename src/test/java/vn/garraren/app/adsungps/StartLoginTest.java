/*
 * Drives the start and login screens as a user would, through the shared test base. Each test
 * launches an activity, acts on its views by id or by shown text, then checks which activity was
 * asked to start next through assertStarted. Session state lives in MyApp (the token and the role)
 * and in SharedPrefs. Several tests clear the role and token by hand so that the splash or login
 * screen has to decide again, as on a fresh start. Texts from resources are compared through
 * text(id), and texts from the backend are compared as literals.
 */
package vn.garraren.app.adsungps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.feature.LoginActivity;
import vn.garraren.app.adsungps.feature.WelcomeActivity;
import vn.garraren.app.adsungps.feature.reports.TabBaoCaoActivity;
import vn.garraren.app.adsungps.util.SharedPrefs;

/** Start of the app, login, notices, log out and the update check, driven as a user does (users of stubs/server/data.json). */
public class StartLoginTest extends AppTestBase {

    @Test
    public void J01_introShowsFourSlidesOnFirstLaunchOnly() {
        // The first launch of the launcher opens the intro. Its dot row holds one dot per slide,
        // so four dots means four slides.
        Activity welcome = launchLauncher();
        assertTrue(welcome instanceof WelcomeActivity);
        assertTrue(texts(welcome).contains(text(R.string.welcome_slide1_title)));
        assertEquals(4, ((LinearLayout) welcome.findViewById(R.id.layoutDots)).getChildCount());
        // Three taps on next move from slide 0 to slide 3, the last one, where the next button
        // reads start and skip is hidden.
        for (int i = 0; i < 3; i++) click(welcome, R.id.btn_next);
        assertEquals(3, ((ViewPager) welcome.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("start", ((Button) welcome.findViewById(R.id.btn_next)).getText().toString());
        assertEquals(View.GONE, welcome.findViewById(R.id.btn_skip).getVisibility());
        // On the last slide, next finishes the intro and starts the splash screen.
        click(welcome, R.id.btn_next);
        assertTrue(welcome.isFinishing());
        assertStarted(SplashActivity.class);

        // A second launch in the same test finishes at once, so the mark that the intro was seen
        // outlives the first launch.
        Activity again = launchLauncher();
        assertTrue("no slides on the next start", again.isFinishing());
        assertStarted(SplashActivity.class);
    }

    @Test
    public void J02_splashLoadsConfigThenOpensLoginOrTheRememberedSession() {
        Activity splash = launch(SplashActivity.class);
        // The splash finishes only after its loading work, so waitUntil polls for finishing
        // instead of checking at once. The detection word lists are checked only after that.
        assertTrue(waitUntil(splash::isFinishing));
        assertStarted(LoginActivity.class);
        assertTrue(MyApp.getInstance().listTextDetectShipIcon.contains("Tàu"));
        assertTrue(MyApp.getInstance().listTextDetectXeBon.contains("Xe bồn"));

        // "remember me" left unticked: the next start asks for the login again
        logIn(launch(LoginActivity.class), "manager", "manager@123", false);
        assertStarted(FeatureActivity1.class);
        // Clearing the role and the token is like a cold start: the splash has only the stored
        // remember-me setting to decide by.
        MyApp.getInstance().setRole(null);
        MyApp.token = null;
        Activity unticked = launch(SplashActivity.class);
        assertTrue(waitUntil(unticked::isFinishing));
        assertStarted(LoginActivity.class);

        logIn(launch(LoginActivity.class), "manager", "manager@123", true);
        assertStarted(FeatureActivity1.class);
        MyApp.getInstance().setRole(null);
        MyApp.token = null;
        Activity next = launch(SplashActivity.class);
        assertTrue(waitUntil(next::isFinishing));
        // With remember me ticked, the splash goes straight to the menu and restores the role,
        // display name included.
        assertStarted(FeatureActivity1.class);
        assertEquals("Nguyễn Văn Quản", MyApp.getInstance().getRole().getDisplayName());
    }

    @Test
    public void J03_loginTellsEmptyFieldAndWrongPasswordThenRemembersTheUser() {
        LoginActivity login = launch(LoginActivity.class);
        later();
        // Tapping login on the empty form shows the not-full-info message.
        click(login, R.id.bt_login);
        assertTrue(waitForText(login, text(R.string.not_full_info)));

        type(login, R.id.edt_username, "manager");
        type(login, R.id.edt_pass, "wrong-password");
        later();
        click(login, R.id.bt_login);
        // A wrong password brings the server's error text and leaves the login screen open.
        assertTrue(waitForText(login, "Tên đăng nhập hoặc mật khẩu không đúng"));
        assertFalse(login.isFinishing());

        logIn(login, "manager", "manager@123", true);
        assertStarted(FeatureActivity1.class);
        assertEquals("Nguyễn Văn Quản", MyApp.getInstance().getRole().getDisplayName());

        LoginActivity again = launch(LoginActivity.class);
        // Remember me was ticked in the login above, so a new login screen logs in by itself and
        // finishes without any input.
        assertTrue("remembered: logs in by itself", waitUntil(again::isFinishing));
        assertStarted(FeatureActivity1.class);
    }

    @Test
    public void J04_noticesShowBeforeLoginAndForTheUsersCompanyAfter() {
        LoginActivity login = launch(LoginActivity.class);
        // The general maintenance notice shows before any user is known. The company's renewal
        // notice does not show yet.
        assertTrue(waitForText(login, "Thông báo bảo trì"));
        assertFalse(texts(login).contains("Gia hạn dịch vụ"));

        logIn(login, "manager", "manager@123", false);
        FeatureActivity1 menu = next(FeatureActivity1.class);
        // After login the menu also loads the notices of the user's company.
        assertTrue(waitForText(menu, "Gia hạn dịch vụ"));
    }

    @Test
    public void J10_logOutAndAnExpiredSessionGoBackToLogin() {
        logIn(launch(LoginActivity.class), "viewer", "viewer@123", true);
        FeatureActivity1 menu = next(FeatureActivity1.class);
        assertTrue(waitForText(menu, "102-Hợp tác xã Bình Minh"));
        scrollTo(menu, text(R.string.core_menu_logout));
        click(menu, text(R.string.core_menu_logout));
        assertTrue(menu.isFinishing());
        // Log out clears the remember flag, so the next start asks for the login again.
        assertFalse(SharedPrefs.getInstance().get(SharedPrefs.REMEMBER_LOGIN_STATUS, Boolean.class));
        // the next user starts on his own first company, not the previous user's
        logIn(next(LoginActivity.class), "admin", "admin@123", false);
        FeatureActivity1 admin = next(FeatureActivity1.class);
        assertTrue(waitForText(admin, "101-Công ty Vận tải Sao Mai"));

        logIn(launch(LoginActivity.class), "viewer", "viewer@123", true);
        // The menu is built through a controller instead of launch, so the test can stop it and
        // later restart it around the reports screen.
        ActivityController<FeatureActivity1> shown = Robolectric.buildActivity(FeatureActivity1.class, nextStarted()).setup();
        FeatureActivity1 expired = shown.get();
        assertTrue(waitForText(expired, "102-Hợp tác xã Bình Minh"));
        // the session ends; the reports close on their own 401 and the menu, shown again, says so
        MyApp.token = "expired-session-token";
        click(expired, text(R.string.core_menu_reports));
        // Pausing and stopping the menu puts it in the background while the reports screen runs
        // over it.
        shown.pause().stop();
        assertTrue(waitUntil(next(TabBaoCaoActivity.class)::isFinishing));
        // Restarting and resuming brings the menu back to the front, and that is when it shows the
        // expired-session message.
        shown.restart().resume();
        assertTrue(waitForText(expired, "Tài khoản của bạn đã hết phiên đăng nhập."));
        click(expired, "OK");
        assertTrue(expired.isFinishing());
        Intent login = assertStarted(LoginActivity.class);
        // Login is started with both clear-task and new-task, so the screens stacked before it are
        // dropped.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(SharedPrefs.getInstance().get(SharedPrefs.REMEMBER_LOGIN_STATUS, Boolean.class));
        // as after a log out
        int notices = MyApp.getInstance().getThongBaoList().size();
        logIn((LoginActivity) launch(login), "admin", "admin@123", false);
        assertTrue(waitForText(next(FeatureActivity1.class), "101-Công ty Vận tải Sao Mai"));
        assertTrue("the menu's notices came in", waitUntil(() -> MyApp.getInstance().getThongBaoList().size() > notices));
    }

    @Test
    public void J11_menuOffersTheNewerVersionOfTheStoreOncePerStart() {
        // The store listing of the stand-in says 6.1; the app is 6.0. The notice of the menu shows over it.
        logIn(launch(LoginActivity.class), "manager", "manager@123", false);
        FeatureActivity1 menu = next(FeatureActivity1.class);
        assertTrue(waitForText(menu, "Gia hạn dịch vụ"));
        assertTrue(texts(menu).contains(text(R.string.update_mesage)));
        // The update dialog is closed with its close button. It is found by its message because
        // the notice dialog may lie above it.
        clickInDialog(text(R.string.update_mesage), text(R.string.infowindow_door_close));
        assertFalse(texts(menu).contains(text(R.string.update_mesage)));

        FeatureActivity1 second = launch(FeatureActivity1.class);
        // A second menu in the same process does not offer the update again: the check runs once
        // per app start.
        assertFalse("checked once per start", texts(second).contains(text(R.string.update_mesage)));
    }

    /** Clicks a button of the dialog showing this message (other dialogs may be over it). */
    private void clickInDialog(String message, String button) {
        // Goes through every dialog shown so far and clicks the first one that is still showing
        // and holds the message. If none qualifies, the loop ends and the error below is thrown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View root = d.getWindow().getDecorView();
            if (d.isShowing() && find(root, message) != null) {
                find(root, button).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no dialog shows " + message);
    }

    private Intent assertStarted(Class<? extends Activity> screen) {
        // Takes the next started intent and compares its component's class name with the expected
        // activity. The intent is returned so callers can check its flags or launch it.
        Intent intent = nextStarted();
        assertNotNull(screen.getSimpleName() + " not started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(int id) {
        // Reads the string from the application's resources, so the texts match what the app
        // shows.
        return RuntimeEnvironment.getApplication().getString(id);
    }
}

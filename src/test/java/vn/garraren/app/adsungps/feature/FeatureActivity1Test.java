/*
 * Robolectric tests of the main menu screen FeatureActivity1. Each test logs in, launches the
 * menu, and waits until the company label has text. It then clicks row views and checks which
 * screen the next started intent names. Company and group selection live in static fields of the
 * activity, so the @Before method clears them before every test. The helpers read each entry's
 * name from the txtName view inside every child of a LinearLayout. This lets the full, recent and
 * pinned lists be compared by the text they display.
 */
package vn.garraren.app.adsungps.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import vn.garraren.app.adsungps.AppTestBase;
import vn.garraren.app.adsungps.ChangePassActivity;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.model.MainMenuItem;
import vn.garraren.app.adsungps.network.model.CompanyInfo;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.util.SharedPrefs;

/**
 * J06, the main menu: the entries of the role, each opening its screen, pins kept, the company picker. Users of
 * stubs/server/data.json: "admin" (level 0, every function) and "viewer" (level 2, vehicle list and stops only).
 */
public class FeatureActivity1Test extends AppTestBase {

    /**
     * Static fields outlive activity instances inside the test JVM. Without this reset, a company
     * picked in one test would be shown at the next test's launch.
     */
    @Before
    public void resetMenuState() {
        FeatureActivity1.companySelected = null;
        FeatureActivity1.mListCompany = null;
        FeatureActivity1.mListCarGroup = null;
        // CompanyPosition goes back to index 0, and changeCompany to false, so no pending switch
        // carries over between tests.
        FeatureActivity1.CompanyPosition = 0;
        FeatureActivity1.changeCompany = false;
    }

    @Test
    public void J06_fullAndLimitedUsersSeeTheEntriesTheirRoleAllows() throws IOException {
        login("admin", "admin@123");
        // fullMenu(true) is read after login, so it reflects the logged-in user's role. names()
        // turns the items into display names for comparison with the rows.
        List<String> adminAllowed = names(FeatureActivity1.fullMenu(true));
        FeatureActivity1 admin = launchMenu();
        // The rows must be exactly the allowed entries that can also be opened. The comparison
        // uses sets, so order and duplicates are ignored.
        assertEquals(openable(adminAllowed), new HashSet<>(entries(admin)));
        assertTrue(entries(admin).contains(admin.getString(R.string.core_menu_account)));

        // A second login inside the same test replaces the session. The menu launched after it
        // reflects the viewer, not the admin.
        login("viewer", "viewer@123");
        List<String> viewerAllowed = names(FeatureActivity1.fullMenu(true));
        FeatureActivity1 viewer = launchMenu();
        assertEquals(openable(viewerAllowed), new HashSet<>(entries(viewer)));
        assertTrue(entries(viewer).contains(viewer.getString(R.string.core_menu_logout)));

        // the role decides: the limited user lacks the camera and fuel entries the full-rights user has
        assertTrue(adminAllowed.containsAll(viewerAllowed));
        // The camera entry is checked on both lists to show that the difference comes from the
        // role and not from the build.
        assertTrue(adminAllowed.contains(viewer.getString(R.string.core_menu_camera)));
        assertFalse(viewerAllowed.contains(viewer.getString(R.string.core_menu_camera)));
        assertFalse(viewerAllowed.contains(viewer.getString(R.string.core_menu_report_fuel)));
        assertTrue(viewerAllowed.contains(viewer.getString(R.string.core_menu_vehicle_list)));
    }

    @Test
    public void J06_tappingAnEntryOpensItsScreen() throws IOException {
        login("admin", "admin@123");
        FeatureActivity1 a = launchMenu();
        String account = a.getString(R.string.core_menu_account);

        // Each tap is followed by assertStarted, which reads the next started intent and compares
        // its component class with the expected screen.
        tap(a, account);
        assertStarted(UserActivity1.class);
        tap(a, a.getString(R.string.core_menu_change_password));
        assertStarted(ChangePassActivity.class);
        tap(a, a.getString(R.string.core_menu_support));
        assertStarted(WebViewSupportActivity.class);
        // the entries used last come first among the recent ones
        assertEquals(a.getString(R.string.core_menu_support), names((LinearLayout) a.findViewById(R.id.llRecent)).get(0));
        assertTrue(names((LinearLayout) a.findViewById(R.id.llRecent)).contains(account));

        tap(a, a.getString(R.string.core_menu_logout));
        assertStarted(LoginActivity.class);
        // Logging out both starts the login screen and finishes the menu.
        assertTrue(a.isFinishing());
    }

    @Test
    public void J06_aPinnedEntryStaysPinnedAfterARestart() throws IOException {
        login("admin", "admin@123");
        FeatureActivity1 a = launchMenu();
        String support = a.getString(R.string.core_menu_support);
        // The pinned list starts empty, so the single entry checked after the long click must come
        // from that click.
        assertTrue(names((LinearLayout) a.findViewById(R.id.llPinned)).isEmpty());

        // A long click on a row pins it. idle() runs the posted work so the confirmation text and
        // the pinned row exist before they are checked.
        row(a, support).performLongClick();
        idle();
        // The confirmation string is formatted with the entry's name.
        assertTrue(texts(a).contains(a.getString(R.string.menu_pin_added, support)));
        assertEquals(List.of(support), names((LinearLayout) a.findViewById(R.id.llPinned)));
        // The first instance is finished and idled before relaunching. The pin the second instance
        // shows must then come from stored state, not from a live view.
        a.finish();
        idle();

        FeatureActivity1 again = launchMenu();
        assertEquals(List.of(support), names((LinearLayout) again.findViewById(R.id.llPinned)));
        // The pin icon inside the row of the full list is shown as well as the row in llPinned.
        assertEquals(View.VISIBLE, row(again, support).findViewById(R.id.imgPin).getVisibility());
        // a pinned entry opens its screen too
        ((LinearLayout) again.findViewById(R.id.llPinned)).getChildAt(0).performClick();
        idle();
        assertStarted(WebViewSupportActivity.class);
    }

    @Test
    public void J06_theCompanyPickerSwitchesCompanyAndKeepsIt() throws IOException {
        login("admin", "admin@123");
        FeatureActivity1 a = launchMenu();
        assertEquals("101-Công ty Vận tải Sao Mai", companyText(a));

        // click() opens the picker by its label's id, then picks the option by its visible text.
        click(a, R.id.txtCompany);
        click(a, "102-Hợp tác xã Bình Minh");
        assertEquals("102-Hợp tác xã Bình Minh", companyText(a));
        assertEquals(102, FeatureActivity1.companySelected.getId());
        // The choice is also written to SharedPrefs under "company_selected" as a CompanyInfo.
        assertEquals(102, SharedPrefs.getInstance().get("company_selected", CompanyInfo.class).getId());

        // Clearing the static field makes the next launch depend on the saved preference. The
        // expected text then proves persistence rather than in-memory state.
        FeatureActivity1.companySelected = null;
        FeatureActivity1 again = launchMenu();
        assertEquals("102-Hợp tác xã Bình Minh", companyText(again));
    }

    @Test
    public void J06_theMenuTurnedWhileItsCompaniesLoadShowsTheCompany() throws IOException {
        login("admin", "admin@123");
        // the screen turns as it starts, before the companies it asked for arrive
        FeatureActivity1 turned = Robolectric.buildActivity(FeatureActivity1.class).create().recreate().get();
        // waitUntil polls. The recreated instance must still show a company even though the
        // destroyed instance issued the request.
        assertTrue("no company shown", waitUntil(() -> !companyText(turned).isEmpty()));
        assertEquals("101-Công ty Vận tải Sao Mai", companyText(turned));
    }

    /** Opens the menu and waits for its company list. */
    private FeatureActivity1 launchMenu() {
        FeatureActivity1 a = launch(FeatureActivity1.class);
        // A non-empty company label is used as the sign that loading finished. Tests that read the
        // menu right after launch depend on this wait.
        assertTrue("no company shown", waitUntil(() -> !companyText(a).isEmpty()));
        return a;
    }

    private static String companyText(Activity a) {
        return ((TextView) a.findViewById(R.id.txtCompany)).getText().toString();
    }

    /** The names of the menu's entries as listed. */
    private static List<String> entries(Activity a) {
        return names((LinearLayout) a.findViewById(R.id.llMenu));
    }

    /**
     * Every child must contain a txtName TextView. A child without one fails with an exception
     * rather than being skipped.
     */
    private static List<String> names(LinearLayout list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText().toString());
        }
        return names;
    }

    private static List<String> names(List<MainMenuItem> items) {
        List<String> names = new ArrayList<>();
        for (MainMenuItem item : items) names.add(item.getName());
        return names;
    }

    /** Of the allowed entries, those whose screen is in the build. */
    private static HashSet<String> openable(List<String> allowed) {
        // This loops over fullMenu(true) again, not over the given list, so only names that are
        // both allowed and openable via canOpen end up in the set.
        HashSet<String> set = new HashSet<>();
        for (MainMenuItem item : FeatureActivity1.fullMenu(true)) {
            if (allowed.contains(item.getName()) && FeatureActivity1.canOpen(item.getId())) set.add(item.getName());
        }
        return set;
    }

    /**
     * Only llMenu is searched, not the recent or pinned lists. The first row with a matching name
     * wins. A miss fails with the list of names present.
     */
    private static View row(Activity a, String name) {
        LinearLayout list = a.findViewById(R.id.llMenu);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.txtName)).getText().toString())) return row;
        }
        throw new AssertionError("no entry \"" + name + "\" in " + entries(a));
    }

    /** Taps the entry in the list (rows further down may lie below the screen's edge). */
    private void tap(Activity a, String name) {
        // performClick acts on the view directly, so a row scrolled out of sight can still be
        // tapped.
        row(a, name).performClick();
        idle();
    }

    private void assertStarted(Class<? extends Activity> screen) {
        android.content.Intent next = nextStarted();
        assertNotNull("no screen opened", next);
        // The check compares the fully qualified class name of the intent's component with that of
        // the expected screen.
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }
}

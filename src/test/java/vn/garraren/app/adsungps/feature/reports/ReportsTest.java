/*
 * Tests the report screens: summary, trips, stops, summary II, fuel and temperature. Each test
 * clears the menu's static company state, logs in through the API and picks a company by id. It
 * then launches a screen and sets the date fields through pick, which spaces taps with pause
 * because the screens ignore quick repeats. Finally it presses btnXem and polls the shown texts or
 * the chart's data for up to 30 s. Two tests recreate the temperature screen while a request is
 * pending, and one checks that a role with a single report gets only that tab.
 */
package vn.garraren.app.adsungps.feature.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import vn.garraren.app.adsungps.AppTestBase;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.network.model.CompanyInfo;
import vn.garraren.app.adsungps.network.retrofit2.API;

/**
 * J29-J36, the report screens, against the report data of stubs/server/data-reports.json: company 101's first
 * vehicle 51B-123.45 (summary, trips, stops) and company 102's fuel vehicle 30A-111.22 (fuel, temperature).
 */
public class ReportsTest extends AppTestBase {

    @Before
    public void resetState() {
        // Clears the statics so one test's company, group list or position cannot carry into the
        // next; loginAndPick or the menu sets them again.
        FeatureActivity1.companySelected = null;
        FeatureActivity1.mListCompany = null;
        FeatureActivity1.mListCarGroup = null;
        FeatureActivity1.CompanyPosition = 0;
        FeatureActivity1.changeCompany = false;
    }

    /** Logs in through the API as the login screen does and picks the company of this id as the menu would. */
    private static void loginAndPick(String user, String password, int companyId) throws IOException {
        // Unlike the journey tests' helper, this one picks the company by id. If the id is
        // missing, companySelected stays null from resetState, and with duplicate ids the last
        // match wins.
        login(user, password);
        FeatureActivity1.mListCarGroup = new java.util.ArrayList<>();
        List<CompanyInfo> companies = API.getAPIMainService().getAllCompany(MyApp.token).execute().body().getCompanyList();
        FeatureActivity1.mListCompany = companies;
        for (int i = 0; i < companies.size(); i++) {
            if (companies.get(i).getId() == companyId) {
                FeatureActivity1.companySelected = companies.get(i);
                // The index in the server's list, kept in step with companySelected.
                FeatureActivity1.CompanyPosition = i;
            }
        }
    }

    private <T extends Activity> T open(Class<T> screen, int tab) {
        // The tab index goes in the tabSelect extra; TabBaoCaoActivity takes 0 for summary, 1 for
        // trips and 2 for stops.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("tabSelect", tab);
        return screen.cast(launch(intent));
    }

    /** Picks a day and time in the date picker the field opens, and presses OK. */
    private void pick(Activity a, int field, Calendar when) {
        // Waits before the tap on the field, so it is not dropped as too soon after the previous
        // tap.
        pause();
        click(a, field);
        // Takes the latest dialog, which is the one the field just opened.
        Dialog d = ShadowDialog.getLatestDialog();
        DatePicker date = find(d.getWindow().getDecorView(), DatePicker.class);
        TimePicker time = find(d.getWindow().getDecorView(), TimePicker.class);
        // Calendar.MONTH and DatePicker both count months from 0, so the month passes straight
        // through.
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        time.setHour(when.get(Calendar.HOUR_OF_DAY));
        time.setMinute(when.get(Calendar.MINUTE));
        click(a, a.getString(android.R.string.ok));
        // Waits again, so the next tap, usually btnXem, is accepted.
        pause();
    }

    /** Lets 1.5 s of the screen's clock pass: the screens ignore a tap within a second of the one before. */
    private void pause() {
        // Advances the main looper's clock by 1.5 s and runs every task due in that time, without
        // waiting in real time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
    }

    /**
     * Searches depth first in child order and returns the first match, the root itself included;
     * returns null when none matches.
     */
    private static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The stand-in's first answers of a run can take longer than the base's 10 s. */
    private boolean waitFor(Activity a, String text) {
        // Polls the screen's shown texts for up to 30 s until one equals the text exactly.
        return waitUntil(() -> texts(a).contains(text), 30_000);
    }

    private static Calendar yesterdayMidnight() {
        // Only the day, hour and minute are changed, so seconds and milliseconds stay as now; a
        // call at 15:42:10 gives 00:00:10 of the day before. The pickers take only hour and
        // minute.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        return c;
    }

    private static String day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // Calendar.MONTH counts from 0, hence the + 1. Formats as dd/MM/yyyy, the way the report
        // cards show a day.
        return String.format("%02d/%02d/%04d", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
    }

    /** The points the chart holds over its lines (the stand-in chart keeps the data it is given). */
    private static int entries(com.github.mikephil.charting.charts.LineChart chart) {
        try {
            // Reads "data" as declared on the chart's runtime class, so a chart of a subclass
            // would fail with IllegalStateException.
            java.lang.reflect.Field f = chart.getClass().getDeclaredField("data");
            f.setAccessible(true);
            com.github.mikephil.charting.data.LineData data = (com.github.mikephil.charting.data.LineData) f.get(chart);
            int n = 0;
            // Sums the entries of every data set, and gives 0 while the chart has no data.
            if (data != null) for (com.github.mikephil.charting.interfaces.datasets.ILineDataSet set : data.getDataSets()) n += set.getEntryCount();
            return n;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private <T extends Activity> T openReports(int tab) throws IOException {
        // Uses company 101 and waits for its first vehicle's plate, the sign that the screen has
        // loaded its vehicles. The cast to T is unchecked.
        loginAndPick("admin", "admin@123", 101);
        T a = (T) open(TabBaoCaoActivity.class, tab);
        assertTrue(waitForText(a, "51B-123.45"));
        return a;
    }

    @Test
    public void J29_summaryReportShowsOneCardPerDayAndTheTotal() throws IOException {
        TabBaoCaoActivity a = openReports(0);
        pick(a, R.id.tvDateFrom, yesterdayMidnight());
        click(a, R.id.btnXem);
        // the first card, yesterday's: its day, working and running times
        assertTrue(texts(a).toString(), waitFor(a, day(1)));
        assertTrue(texts(a).contains("06:40:00"));
        assertTrue(texts(a).contains("05:20:00"));
    }

    @Test
    public void J30_tripsReportListsTheTripsAndOpensTheJourneyOfOne() throws IOException {
        TabBaoCaoActivity a = openReports(1);
        pick(a, R.id.tvDateFrom, yesterdayMidnight());
        click(a, R.id.btnXem);
        // the first trip (20 h ago) under its day: 12.5 km from district 1 to Tan Binh
        String km = String.format("%.2f km", 12.5);
        assertTrue(texts(a).toString(), waitFor(a, km));
        assertTrue(texts(a).contains("Quận 1, TP. Hồ Chí Minh"));
        assertTrue(texts(a).contains("Quận Tân Bình, TP. Hồ Chí Minh"));

        // Tapping the trip opens its actions, and the next tap asks for its journey.
        click(a, km);
        click(a, a.getString(R.string.reports_view_journey));
        // The intent the screen started, read rather than launched.
        Intent journey = nextStarted();
        assertNotNull(journey);
        assertEquals("vn.garraren.app.adsungps.feature.lotrinh.DrawHanhTrinhActivity", journey.getComponent().getClassName());
        assertEquals("51B-123.45", journey.getStringExtra("BienSo"));
        // timeBegin must have the HH:mm:ss dd/MM/yyyy shape that the journey screen reads.
        assertTrue(journey.getStringExtra("timeBegin").matches("\\d\\d:\\d\\d:\\d\\d \\d\\d/\\d\\d/\\d{4}"));
    }

    @Test
    public void J31_stopsReportListsTheStopsWithTheirPlaceAndDuration() throws IOException {
        TabBaoCaoActivity a = openReports(2);
        pick(a, R.id.tvDateFrom, yesterdayMidnight());
        click(a, R.id.btnXem);
        // the first stop (19 h ago), an hour at Tan Binh
        assertTrue(texts(a).toString(), waitFor(a, "Quận Tân Bình, TP. Hồ Chí Minh"));
        // An hour's stop is shown as 01:00:00.
        assertTrue(texts(a).contains("01:00:00"));
    }

    @Test
    public void J32_summaryReportTwoShowsTheDaysOfTheVehicle() throws IOException {
        loginAndPick("admin", "admin@123", 101);
        // Summary II is its own screen, launched without a tab extra.
        BaoCaoTongHopIIActivity a = launch(BaoCaoTongHopIIActivity.class);
        assertTrue(texts(a).toString(), waitForText(a, "51B-123.45"));
        pick(a, R.id.tvDateFrom, yesterdayMidnight());
        click(a, R.id.btnXem);
        assertTrue(texts(a).toString(), waitFor(a, day(1)));
    }

    @Test
    public void J32_aGroupChosenInSummaryTwoOffersItsOwnVehicles() {
        FeatureActivity1 menu = logInToMenu("admin", "admin@123");
        click(menu, menu.getString(R.string.core_menu_report_general2));
        BaoCaoTongHopIIActivity a = next(BaoCaoTongHopIIActivity.class);
        assertTrue(waitForText(a, "51B-123.45"));
        // Chooses a group by its name, then waits for one of that group's vehicles to show.
        click(a, R.id.llGroupCarName);
        click(a, "Đội xe tải");
        assertTrue(waitForText(a, "51C-222.33"));
        later();
        // Opens the vehicle choice, which must list only the chosen group's vehicles.
        click(a, R.id.tvCar);
        List<String> offered = texts(a);
        assertTrue(offered.contains("51C-444.55"));
        assertFalse(offered.contains("51B-123.45"));
    }

    @Test
    public void J33_fuelTableShowsTheDayAndItsFuelEvents() throws IOException {
        // Company 102 holds the fuel and temperature vehicle.
        loginAndPick("admin", "admin@123", 102);
        TabBaoCaoNhienLieuActivity a = launch(TabBaoCaoNhienLieuActivity.class);
        assertTrue(texts(a).toString(), waitForText(a, "30A-111.22"));
        pick(a, R.id.tvDateFrom, yesterdayMidnight());
        click(a, R.id.btnXem);
        assertTrue(texts(a).toString(), waitFor(a, day(1)));
        // the distances come in metres, the fuel events unsigned when filled (the day's lines below the screen)
        for (String shown : List.of("210 km", "205 km", "↑ +50", "↓ -12")) assertNotNull(shown, find(a.getWindow().getDecorView(), shown));
    }

    @Test
    public void J34_fuelChartKeepsTheFuelOfTheDay() throws IOException {
        loginAndPick("admin", "admin@123", 102);
        TabBaoCaoNhienLieuActivity a = launch(TabBaoCaoNhienLieuActivity.class);
        assertTrue(texts(a).toString(), waitForText(a, "30A-111.22"));
        ((com.google.android.material.bottomnavigation.BottomNavigationView) a.findViewById(R.id.tabLayout)).setSelectedItemId(R.id.idChart);
        // Lets the switch to the chart tab run before the dates are set.
        idle();
        Calendar from = Calendar.getInstance();
        // A three-hour range ending now.
        from.add(Calendar.HOUR_OF_DAY, -3);
        pick(a, R.id.tvDateFrom, from);
        pick(a, R.id.tvDateTo, Calendar.getInstance());
        click(a, R.id.btnXem);
        com.github.mikephil.charting.charts.LineChart chart = a.findViewById(R.id.linechart);
        assertTrue(waitUntil(() -> entries(chart) > 0, 30_000));
    }

    private TabBaoCaoNhietDoActivity openTemperature() throws IOException {
        loginAndPick("admin", "admin@123", 102);
        TabBaoCaoNhietDoActivity a = launch(TabBaoCaoNhietDoActivity.class);
        assertTrue(texts(a).toString(), waitForText(a, "30A-111.22"));
        Calendar from = Calendar.getInstance();
        // A 23-hour range ending now, shared by the alert and chart tests.
        from.add(Calendar.HOUR_OF_DAY, -23);
        pick(a, R.id.tvDateFrom, from);
        pick(a, R.id.tvDateTo, Calendar.getInstance());
        return a;
    }

    @Test
    public void J35_temperatureAlertsShowTheirPlacesAndKind() throws IOException {
        TabBaoCaoNhietDoActivity a = openTemperature();
        click(a, R.id.btnXem);
        // The condition never holds, so this always waits the full 5 s; its false result is
        // ignored on purpose.
        waitUntil(() -> false, 5000); // the answer is shown after the screen's loading dialog closes
        String high = a.getString(R.string.str_note_nhiet_do_qua_cao);
        // Alerts are matched by the start of their text, which is the high-temperature note.
        assertTrue(texts(a).toString(), waitUntil(() -> texts(a).stream().anyMatch(t -> t.startsWith(high)), 30_000));
        assertTrue(texts(a).contains("Quận Ba Đình, Hà Nội"));
    }

    @Test
    public void J36_temperatureChartDrawsBothSensorsWithoutTheFaultyValue() throws IOException {
        TabBaoCaoNhietDoActivity a = openTemperature();
        ((com.google.android.material.bottomnavigation.BottomNavigationView) a.findViewById(R.id.tabLayout)).setSelectedItemId(R.id.idChart);
        idle();
        click(a, R.id.btnXem);
        com.github.mikephil.charting.charts.LineChart chart = a.findViewById(R.id.lineChart);
        assertTrue(waitUntil(() -> entries(chart) > 0, 30_000));
        // 10 points of sensor 1 and 9 of sensor 2 (its 2500 is a fault, dropped)
        assertEquals(19, entries(chart));
    }

    /**
     * Opens the temperature screen on the chosen tab, asks for the last 23 hours and recreates the screen, as a
     * change of the phone's settings does, while the answer is on its way; the new screen then shows its own.
     */
    private void recreatedWhileLoading(int tab, java.util.function.Predicate<TabBaoCaoNhietDoActivity> shown) throws IOException {
        loginAndPick("admin", "admin@123", 102);
        // Built through a controller so the test can recreate the activity and tear it down
        // itself.
        ActivityController<TabBaoCaoNhietDoActivity> screen = Robolectric.buildActivity(TabBaoCaoNhietDoActivity.class);
        try {
            TabBaoCaoNhietDoActivity a = screen.setup().get();
            assertTrue(waitForText(a, "30A-111.22"));
            ((com.google.android.material.bottomnavigation.BottomNavigationView) a.findViewById(R.id.tabLayout)).setSelectedItemId(tab);
            Calendar from = Calendar.getInstance();
            from.add(Calendar.HOUR_OF_DAY, -23);
            pick(a, R.id.tvDateFrom, from);
            pick(a, R.id.tvDateTo, Calendar.getInstance());
            // Pressed directly, so the request is still pending when the screen is recreated.
            a.findViewById(R.id.btnXem).performClick();
            // Destroys the first activity and creates a new one in its place.
            TabBaoCaoNhietDoActivity b = screen.recreate().get();
            // A fixed 3 s wait that gives the first request time to answer while only the new
            // screen exists.
            waitUntil(() -> false, 3000);
            assertTrue(waitForText(b, "30A-111.22"));
            ((com.google.android.material.bottomnavigation.BottomNavigationView) b.findViewById(R.id.tabLayout)).setSelectedItemId(tab);
            // Waits so the new screen's btnXem tap is not dropped as too quick.
            pause();
            click(b, R.id.btnXem);
            assertTrue(waitUntil(() -> shown.test(b), 30_000));
        } finally {
            // Tears the screen down even when an assertion fails.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void J35_theAlertListRecreatedWhileItsReportLoadsShowsTheNextReport() throws IOException {
        recreatedWhileLoading(R.id.idReport, b -> texts(b).stream().anyMatch(t -> t.startsWith(b.getString(R.string.str_note_nhiet_do_qua_cao))));
    }

    @Test
    public void J36_theChartRecreatedWhileItsReportLoadsDrawsTheNextReport() throws IOException {
        // 10 points of sensor 1 and 9 of sensor 2
        recreatedWhileLoading(R.id.idChart, b -> entries(b.findViewById(R.id.lineChart)) == 19);
    }

    @Test
    public void J29_J31_aRoleWithTheStopsReportAloneGetsTheStopsTabAlone() throws IOException {
        loginAndPick("viewer", "viewer@123", 102);
        // The viewer role's report set holds only "bcdd".
        assertEquals(java.util.Collections.singleton("bcdd"), FeatureActivity1.listBC);
        FeatureActivity1 menu = launch(FeatureActivity1.class);
        assertTrue(waitUntil(() -> texts(menu).contains(menu.getString(R.string.core_menu_reports))));
        click(menu, menu.getString(R.string.core_menu_reports));
        Intent reports = nextStarted();
        assertEquals(TabBaoCaoActivity.class.getName(), reports.getComponent().getClassName());
        // With only the stops report allowed, the menu opens the reports screen on tab 2.
        assertEquals(2, reports.getIntExtra("tabSelect", -1));

        TabBaoCaoActivity a = (TabBaoCaoActivity) launch(reports);
        assertTrue(waitForText(a, "30A-111.22"));
        // one report allowed: no tab bar to switch to the others
        assertEquals(View.GONE, a.findViewById(R.id.tabLayout).getVisibility());
        pick(a, R.id.tvDateFrom, yesterdayMidnight());
        click(a, R.id.btnXem);
        assertTrue(texts(a).toString(), waitFor(a, "Quận Ba Đình, Hà Nội"));
    }

    @Test
    public void J30_tripsOverMoreThanTwoDaysAreRefused() throws IOException {
        TabBaoCaoActivity a = openReports(1);
        Calendar from = yesterdayMidnight();
        // Three days before today's midnight, more than two days before now.
        from.add(Calendar.DAY_OF_MONTH, -2);
        pick(a, R.id.tvDateFrom, from);
        click(a, R.id.btnXem);
        // The refusal message is shown, and no trip is loaded.
        assertTrue(texts(a).toString(), texts(a).contains(a.getString(R.string.only_view_bao_cao_48_gio)));
        assertFalse(texts(a).contains(String.format("%.2f km", 12.5)));
    }
}

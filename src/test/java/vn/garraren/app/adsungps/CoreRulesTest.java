package vn.garraren.app.adsungps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.model.MainMenuItem;
import vn.garraren.app.adsungps.network.model.Func;
import vn.garraren.app.adsungps.network.model.RoleResponse;
import vn.garraren.app.adsungps.network.model.UserLoginRequest;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.util.Utils;

/**
 * Rules of the shared state that jobs rest on: what a role allows (J06 menu, report tabs of J29-J31, fuel of J33,
 * buttons of the vehicle sheet), for every user of stubs/server/data.json with the role GetRoleV2 answers; and the
 * date converters on the formats the report screens split and parse (J29-J33).
 */
public class CoreRulesTest extends AppTestBase {
    /** Report function -> report tab (TabBaoCaoActivity.checkReportRole reads listBC). */
    private static final Map<String, String> TABS = Map.of("reportenterprise.generalreport", "bcth",
            "reportenterprise.carsreport", "bcct", "reportenterprise.parking", "bcdd");
    /** Keys the vehicle sheet passes to checkRoleBottom: XemHinhAnhActivity.permissionKeys, DrawHanhTrinhActivity's,
     *  CameraND10Acitivity.permissionKeysStream and permissionKeysImage. */
    private static final List<List<String>> BUTTONS = List.of(List.of("reportenterprise.camerafollow"),
            List.of("hanhtrinhtaxi", "hanhtrinhhtx", "motorjourney"), List.of("stream-video"), List.of("camera-stream"));

    @Test
    public void J06_J29_J33_reportTabsFuelMenuAndButtonsFollowEachRoleOfTheData() throws IOException {
        Set<Set<String>> tabSets = new HashSet<>();
        for (JsonElement u : JsonParser.parseReader(new FileReader("stubs/server/data.json")).getAsJsonObject().getAsJsonArray("users")) {
            String user = u.getAsJsonObject().get("Username").getAsString();
            RoleResponse role = signIn(user, u.getAsJsonObject().get("Password").getAsString());
            boolean all = role.getLevel() == 0;
            List<String> funcs = new ArrayList<>();
            for (Func f : role.getFuncs()) funcs.add(f.getName());
            Set<String> tabs = new HashSet<>();
            TABS.forEach((func, tab) -> { if (all || funcs.contains(func)) tabs.add(tab); });
            assertEquals(user, tabs, FeatureActivity1.listBC);
            assertEquals(user, all || funcs.contains("reportenterprise.fuelchart"), FeatureActivity1.fuelRight);

            // the menu checks each entry against the role: an entry shows when the role is level 0 or has one of its
            // functions ("" = any function); the checks leave listBC as setRole made it
            Set<Integer> shown = new HashSet<>();
            for (MainMenuItem item : FeatureActivity1.fullMenu(true)) shown.add(item.getId());
            for (MainMenuItem item : FeatureActivity1.fullMenu(false)) {
                boolean allowed = all || !funcs.isEmpty() && (item.getPermission().equals(List.of(""))
                        || !Collections.disjoint(item.getPermission(), funcs));
                assertEquals(user + ": " + item.getName(), allowed, shown.contains(item.getId()));
            }
            assertEquals(user, tabs, FeatureActivity1.listBC);

            for (List<String> keys : BUTTONS) {
                assertEquals(user + ": " + keys, !Collections.disjoint(keys, funcs), FeatureActivity1.checkRoleBottom(null, keys));
            }
            tabSets.add(tabs);
        }
        assertTrue("the data's roles should differ in report tabs", tabSets.size() > 1);
    }

    @Test
    public void J29_J33_dateFieldsSplitIntoTimeAndDayAndGiveTheRequestTimes() {
        Date picked = new GregorianCalendar(2024, Calendar.MARCH, 5, 7, 8, 9).getTime();
        String field = FeatureActivity1.convertDateToStringDisplay(picked);
        String[] parts = field.split(" ");
        assertEquals(Arrays.asList("07:08", "05/03/2024"), Arrays.asList(parts));
        // TabBaoCaoActivity (whole days): "00:00 " + day, and the request's start rebuilt from the day's d/M/y
        String[] day = parts[1].split("/");
        assertEquals(FeatureActivity1.convertDateToString(Utils.adjustTime(picked, 0, 0, 0)),
                day[2] + "-" + day[1] + "-" + day[0] + " 00:00:00");
        assertEquals(Utils.adjustTime(picked, 0, 0, 0), FeatureActivity1.convertStringToDate("00:00 " + parts[1]));
        // the field's text gives the request's start back to the minute (DrawHanhTrinhActivity); the end keeps its minute
        assertEquals("2024-03-05 07:08:00", FeatureActivity1.convertDateToString(FeatureActivity1.convertStringToDate(field)));
        assertEquals("2024-03-05 07:08:59", FeatureActivity1.convertDateToStringFTN(picked));
        // the latest end a picker allows: "23:59 " + today (XemHinhAnhActivity)
        assertEquals(Utils.adjustTime(new Date(), 23, 59, 0),
                FeatureActivity1.convertStringToDate("23:59 " + FeatureActivity1.getDateFormatDisplay()));
    }

    @Test
    public void J30_J32_serverTimesParseForSpansAndShowInTheListsFormats() {
        // BaoCaoCuocXeFragment: the span of a request in days, from the strings it sends
        Date from = FeatureActivity1.convertStringToDateFormatApi("2024-03-05 00:00:00");
        Date to = FeatureActivity1.convertStringToDateFormatApi("2024-03-07 00:00:59");
        assertEquals(2.0, (to.getTime() - from.getTime()) / 86_400_000.0, 0.001);
        // trip end times come as yyyy-MM-ddTHH:mm:ss, maybe with fractions; DrawHanhTrinhActivity compares minutes
        Date end = new GregorianCalendar(2024, Calendar.MARCH, 5, 7, 8, 9).getTime();
        assertEquals(end, FeatureActivity1.convertStringToDateFormatApi("2024-03-05T07:08:09.47".replace("T", " ")));
        assertEquals(end, Utils.stringToDate("2024-03-05T07:08:09", null));
        assertEquals(Utils.adjustTime(end, -1, -1, 0), FeatureActivity1.convertStringToDateFormatApiFTN("2024-03-05 07:08:09"));
        // update times: "HH:mm:ss dd-MM-yyyy" in the lists, Utils' display form elsewhere
        assertEquals("07:08:09 05-03-2024", FeatureActivity1.convertUpdateTime("2024-03-05T07:08:09"));
        assertEquals("07:08:09 05/03/2024", Utils.serverTimeToDisplayTime("2024-03-05T07:08:09"));
        assertEquals("05/03/2024", Utils.serverTimeToDisplayTime("2024-03-05T07:08:09", "dd/MM/yyyy"));
        // durations of BaoCaoTongHopIIActivity (minutes * 60)
        String d = Utils.getStringResourceById(R.string.utils_unit_day), h = Utils.getStringResourceById(R.string.utils_unit_hour),
                m = Utils.getStringResourceById(R.string.utils_unit_minute);
        assertEquals("1 " + h + " 02 " + m, Utils.timeConversion(62 * 60, false));
        assertEquals("1 " + d + " 01 " + h + " 00 " + m, Utils.timeConversion(25 * 60 * 60, false));
    }

    /** Signs in through the app's API as the login screen does, and keeps the role. */
    private static RoleResponse signIn(String user, String password) throws IOException {
        MyApp.token = API.getAPILoginService().loginV4(new UserLoginRequest(user, password)).execute().body().getToken();
        RoleResponse role = API.getAPILoginService().getRole(MyApp.token).execute().body();
        MyApp.getInstance().setRole(role);
        return role;
    }
}

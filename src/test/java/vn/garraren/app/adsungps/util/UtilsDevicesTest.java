/*
 * Logs in through the API and loads company 101's device statuses before each test, then checks
 * Utils.grouptingAndFilterDevices and Utils.sortData against lists rebuilt by hand from the same
 * statuses. The filter call gives a Pair whose a holds counts per status type, with key 0 for all,
 * and whose b holds the kept devices in their original order. The counts follow the search text
 * but not the chosen status. MyApp.isBienSo and MyApp.token are static state: the setup sets them,
 * and the sort test changes isBienSo.
 */
package vn.garraren.app.adsungps.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.function.Function;

import vn.garraren.app.adsungps.AppTestBase;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.network.model.DeviceStatusModel;
import vn.garraren.app.adsungps.network.model.UserLoginRequest;
import vn.garraren.app.adsungps.network.retrofit2.API;

/**
 * Filtering, counting and sorting of device statuses as the live list/map base (BaseListAndMapActivity, under the
 * map monitoring of J18 and the status filter with counts of J13) calls them: grouptingAndFilterDevices(statuses,
 * positionFilter, textSearch()) and then sortData(list, sortSelected), on the statuses GetDeviceStatusByCompanyId
 * answers for company 101 of stubs/server/data.json.
 */
public class UtilsDevicesTest extends AppTestBase {
    private List<DeviceStatusModel> devices;

    @Before
    public void loadStatuses() throws IOException {
        // The sort test sets this static flag to false, so resetting it here lets each test start
        // with names shown by plate.
        MyApp.isBienSo = true;
        // execute() runs the Retrofit call synchronously, and body() is null on an unsuccessful
        // response, so a failed login or load ends the test with a NullPointerException; the token
        // from the login is needed by the status call below.
        MyApp.token = API.getAPILoginService().loginV4(new UserLoginRequest("manager", "manager@123")).execute().body().getToken();
        devices = API.getAPIMainService().getDeviceStatusModelByCompany(MyApp.token, 101).execute().body().getDatas();
        HashSet<Integer> types = new HashSet<>();
        for (DeviceStatusModel d : devices) types.add(d.getStatusType());
        // With at least four status types present, the per-status checks filter more than an
        // all-or-nothing list.
        assertTrue("the data should give several statuses", types.size() >= 4);
    }

    @Test
    public void J13_J18_countsCoverEveryStatusAndTheFilterKeepsOnlyTheChosenOne() {
        // Position 0 means no status filter and a null search means no search, so key 0 counts
        // every device.
        HashMap<Integer, Integer> counts = Utils.grouptingAndFilterDevices(devices, 0, null).a;
        assertEquals(devices.size(), (int) counts.get(0));
        int sum = 0;
        // The loop assumes the status constants form a run of consecutive ints; the sum matching
        // the total then shows that each device is counted under exactly one of them.
        for (int type = DeviceStatusModel.LOST_GSM; type <= DeviceStatusModel.TEMP_CAR; type++) {
            Pair<HashMap<Integer, Integer>, List<DeviceStatusModel>> filtered = Utils.grouptingAndFilterDevices(devices, type, "");
            List<DeviceStatusModel> expected = new ArrayList<>();
            for (DeviceStatusModel d : devices) if (d.getStatusType() == type) expected.add(d);
            // expected is built in the order of devices, so the filter must keep the input order
            // and not only the right members.
            assertEquals("status " + type, expected, filtered.b);
            assertEquals("status " + type, expected.size(), (int) counts.get(type));
            // the counts stay those of all statuses whatever the filter (the badges of the other statuses)
            assertEquals(counts, filtered.a);
            sum += counts.get(type);
        }
        assertEquals(devices.size(), sum);
        // the vehicle that lost its connection (Lostgsm) is under LOST_GSM, not under a later status
        for (DeviceStatusModel d : devices) {
            if (d.getLostgsm()) assertTrue(Utils.grouptingAndFilterDevices(devices, DeviceStatusModel.LOST_GSM, null).b.contains(d));
        }
    }

    @Test
    public void J13_J18_searchNarrowsTheCountsAndTheListAlike() {
        // The query is the first three characters of the last device's plate in lower case, so a
        // plate such as 51A-12345 gives 51a.
        String plate = devices.get(devices.size() - 1).getBs();
        String query = plate.substring(0, 3).toLowerCase();
        List<DeviceStatusModel> expected = new ArrayList<>();
        // A device matches when its plate or its Id contains the query, with case ignored.
        for (DeviceStatusModel d : devices) if (d.getBs().toLowerCase().contains(query) || d.getId().toLowerCase().contains(query)) expected.add(d);
        // The query must leave some devices out, or the test could not show that the list narrows.
        assertTrue(expected.size() < devices.size());
        // The spaces around the query check that the search text is trimmed before matching.
        Pair<HashMap<Integer, Integer>, List<DeviceStatusModel>> found = Utils.grouptingAndFilterDevices(devices, 0, " " + query + " ");
        assertEquals(expected, found.b);
        // Under a search, key 0 counts only the matches, not every device.
        assertEquals(expected.size(), (int) found.a.get(0));
        int type = expected.get(0).getStatusType();
        assertEquals(expected.stream().filter(d -> d.getStatusType() == type).count(), (long) found.a.get(type));
    }

    @Test
    public void J13_J18_sortByShownNameOrPlateBothWaysWithMissingNamesLast() {
        // This entry has an Id but no plate, so getBs gives null; it is put first so that each
        // sort must move it to the end.
        DeviceStatusModel noPlate = MyApp.getInstance().getGSon().fromJson("{\"Id\":\"ZZ99\",\"Serial\":\"1\"}", DeviceStatusModel.class);
        List<DeviceStatusModel> list = new ArrayList<>(devices);
        list.add(0, noPlate);
        List<String> plates = new ArrayList<>(), ids = new ArrayList<>();
        for (DeviceStatusModel d : devices) { plates.add(d.getBs()); ids.add(d.getId()); }
        plates.sort(String.CASE_INSENSITIVE_ORDER);
        ids.sort(String.CASE_INSENSITIVE_ORDER);
        List<String> platesDown = new ArrayList<>(plates);
        java.util.Collections.reverse(platesDown);

        // With isBienSo true, choice 0 sorts by plate ascending and choice 1 by plate descending,
        // using case-insensitive order like the expected lists.
        assertEquals(plates, names(Utils.sortData(list, 0), DeviceStatusModel::getBs));
        assertEquals(platesDown, names(Utils.sortData(list, 1), DeviceStatusModel::getBs));
        MyApp.isBienSo = false; // shown by vehicle number: 0 and 1 follow it, 2 and 3 keep the plate
        // Only the head is compared: ids holds the loaded devices alone, while list also holds the
        // ZZ99 entry, whose place among the Ids this test leaves open.
        assertEquals(ids.get(0), Utils.sortData(list, 0).get(0).getId());
        assertEquals(plates, names(Utils.sortData(list, 2), DeviceStatusModel::getBs));
        assertEquals(platesDown, names(Utils.sortData(list, 3), DeviceStatusModel::getBs));
        // An unknown choice such as -1 gives the list back in its given order, with the plate-less
        // entry still first.
        assertEquals(list, Utils.sortData(list, -1));
    }

    /** The names in order, a missing one (last) left out. */
    private static List<String> names(List<DeviceStatusModel> sorted, Function<DeviceStatusModel, String> name) {
        // Every sorted list passed in must end with the single entry whose name is missing, and
        // only the others are returned for comparison.
        assertNull("a missing name comes last", name.apply(sorted.get(sorted.size() - 1)));
        List<String> out = new ArrayList<>();
        for (DeviceStatusModel d : sorted.subList(0, sorted.size() - 1)) out.add(name.apply(d));
        return out;
    }
}

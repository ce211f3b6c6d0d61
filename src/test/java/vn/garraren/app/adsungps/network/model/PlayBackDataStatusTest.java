/*
 * Parses a fixed JSON list of two camera entries of device S1 with Gson and checks how
 * PlayBackDataStatus merges viewers across cameras and looks up a token, and how
 * UserRequestStreamList formats viewer lines.
 */
package vn.garraren.app.adsungps.network.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rules of the live/playback viewer lists (J41, J42): who is watching a device's camera. */
public class PlayBackDataStatusTest {

    /**
     * Token a watches cameras 1 and 2 from different end devices and IPs, and token b watches only
     * camera 1; the first IP carries the IPv4-mapped IPv6 prefix ::ffff:.
     */
    private static final String JSON = "[{\"device\":\"S1\",\"camera\":1,\"userResquestStreamList\":["
            + "{\"token\":\"a\",\"ip\":\"::ffff:10.0.0.1\",\"endUserDevice\":\"phone\"},"
            + "{\"token\":\"b\",\"ip\":\"10.0.0.2\",\"endUserDevice\":\"web\"}]},"
            + "{\"device\":\"S1\",\"camera\":2,\"userResquestStreamList\":["
            + "{\"token\":\"a\",\"ip\":\"10.0.0.3\",\"endUserDevice\":\"tablet\"}]}]";

    private static List<PlayBackDataStatus> parse() {
        return Arrays.asList(new Gson().fromJson(JSON, PlayBackDataStatus[].class));
    }

    @Test
    public void J42_listUser_keepsOneEntryPerToken_lastWins() {
        // Three viewer entries with two distinct tokens collapse to 2, and token a keeps its
        // camera 2 entry, the later one in the list, so its line reads tablet - IP: 10.0.0.3.
        List<UserRequestStreamList> users = PlayBackDataStatus.listUser(parse());
        assertEquals(2, users.size());
        for (UserRequestStreamList u : users) {
            if (u.getToken().equals("a")) assertEquals("tablet - IP: 10.0.0.3", u.getStringUserAndIp());
        }
        // A null list gives an empty result rather than an exception.
        assertTrue(PlayBackDataStatus.listUser(null).isEmpty());
    }

    @Test
    public void J42_isLive_findsTheTokenInAnyCamera() {
        List<PlayBackDataStatus> list = new ArrayList<>(parse());
        // The null element and the S2 entry with a null viewer list must be passed over by isLive
        // without throwing; b is then found under S1 camera 1, and c under no camera.
        list.add(null);
        list.add(new PlayBackDataStatus("S2", 1, null));
        assertTrue(PlayBackDataStatus.isLive(list, "b"));
        assertFalse(PlayBackDataStatus.isLive(list, "c"));
    }

    @Test
    public void J41_listInfoUserStream_stripsTheIpv6Prefix() {
        List<String> lines = UserRequestStreamList.getListInfoUserStream(parse().get(0).getUserRequestStreamListList());
        assertEquals(Arrays.asList("phone - IP: 10.0.0.1", "web - IP: 10.0.0.2"), lines);
    }
}

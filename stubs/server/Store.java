// Stand-in backend's data (see BackendServer): the content of data.json, the sessions of this run, and the changes made in it.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the data file as JSON. Strings "@now", "@now-3h", "@now+20d" stand for times relative to the
 * request and are resolved when read ({@link #out}, {@link #time}). Every method is synchronized, since
 * requests run on several threads and ChangeInfo/ChangePass change the data.
 */
public class Store {
    public static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final Pattern RELATIVE = Pattern.compile("@now(?:([+-])(\\d+)([dhms]))?");

    private final JsonObject data;
    private final Map<String, Session> sessions = new HashMap<>();
    private final int tokenMinutes;

    private static final class Session {
        final String username;
        final LocalDateTime expires;

        Session(String username, LocalDateTime expires) {
            this.username = username;
            this.expires = expires;
        }
    }

    public Store(String file) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        // Each area's data may stand in a file of its own beside data.json (data-<area>.json): its keys join these.
        try (DirectoryStream<Path> more = Files.newDirectoryStream(Paths.get(file).toAbsolutePath().getParent(), "data-*.json")) {
            for (Path p : more) {
                JsonParser.parseString(new String(Files.readAllBytes(p), StandardCharsets.UTF_8)).getAsJsonObject().entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
            }
        }
        tokenMinutes = data.has("tokenMinutes") ? data.get("tokenMinutes").getAsInt() : 720;
        for (JsonElement e : array("sessions")) {
            JsonObject s = e.getAsJsonObject();
            sessions.put(s.get("Token").getAsString(), new Session(s.get("Username").getAsString(), time(s, "Expires")));
        }
    }

    public synchronized JsonArray array(String name) {
        return data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
    }

    public synchronized JsonObject object(String name) {
        return data.has(name) ? data.getAsJsonObject(name) : new JsonObject();
    }

    /** The records of a list that pass the test, copied and with their relative times resolved. */
    public synchronized JsonArray select(String name, Predicate<JsonObject> test) {
        JsonArray result = new JsonArray();
        for (JsonElement e : array(name)) {
            if (test.test(e.getAsJsonObject())) result.add(out(e));
        }
        return result;
    }

    public synchronized JsonObject find(String name, String key, String value) {
        for (JsonElement e : array(name)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equalsIgnoreCase(value)) return e.getAsJsonObject();
        }
        return null;
    }

    public synchronized JsonObject find(String name, String key, int value) {
        return find(name, key, String.valueOf(value));
    }

    // ---- times ----

    /** A deep copy with every "@now..." string replaced by the time it stands for. */
    public static JsonElement out(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) o.add(m.getKey(), out(m.getValue()));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(out(x));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            LocalDateTime t = relative(e.getAsString());
            if (t != null) return new JsonPrimitive(FORMAT.format(t));
        }
        return e;
    }

    private static LocalDateTime relative(String s) {
        Matcher m = RELATIVE.matcher(s);
        if (!m.matches()) return null;
        LocalDateTime now = LocalDateTime.now().withNano(0);
        if (m.group(1) == null) return now;
        long n = Long.parseLong(m.group(2)) * (m.group(1).equals("-") ? -1 : 1);
        switch (m.group(3)) {
            case "d": return now.plusDays(n);
            case "h": return now.plusHours(n);
            case "m": return now.plusMinutes(n);
            default: return now.plusSeconds(n);
        }
    }

    /** A time field of a record (relative or yyyy-MM-dd'T'HH:mm:ss), or null. */
    public static LocalDateTime time(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return parseTime(e.getAsString());
    }

    /** Parses a relative time, yyyy-MM-dd'T'HH:mm:ss, "yyyy-MM-dd HH:mm:ss" or yyyy-MM-dd; null if none fits. */
    public static LocalDateTime parseTime(String s) {
        LocalDateTime t = relative(s);
        if (t != null) return t;
        String v = s.trim().replace(' ', 'T');
        try {
            return v.length() == 10 ? LocalDateTime.parse(v + "T00:00:00", FORMAT) : LocalDateTime.parse(v.length() > 19 ? v.substring(0, 19) : v, FORMAT);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    // ---- users and sessions ----

    public synchronized JsonObject user(String username) {
        return find("users", "Username", username);
    }

    /** A new token for the user, valid for tokenMinutes. */
    public synchronized String login(String username) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(username, LocalDateTime.now().plusMinutes(tokenMinutes)));
        return token;
    }

    /** The user of a token issued and not expired, or null. */
    public synchronized JsonObject session(String token) {
        if (token == null) return null;
        Session s = sessions.get(token.trim());
        if (s == null || s.expires.isBefore(LocalDateTime.now())) return null;
        return user(s.username);
    }

    /** Level 0 sees every company; the others see the companies listed on the user. */
    public synchronized boolean canSee(JsonObject user, int companyId) {
        if (find("companies", "Id", companyId) == null) return false;
        if (user.get("Level").getAsInt() == 0) return true;
        for (JsonElement c : user.getAsJsonArray("Companies")) {
            if (c.getAsInt() == companyId) return true;
        }
        return false;
    }

    public synchronized List<Integer> companyIds(JsonObject user) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement c : array("companies")) {
            int id = c.getAsJsonObject().get("Id").getAsInt();
            if (canSee(user, id)) ids.add(id);
        }
        return ids;
    }

    public synchronized void update(JsonObject record, String key, String value) {
        record.addProperty(key, value);
    }
}

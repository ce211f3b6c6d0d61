/*
 * Downloads the store page on a background thread, joins its lines into one text and pulls the
 * version number out with a regular expression. Any non-200 reply, any exception and a page
 * without a match all give null. The connection is closed on every path.
 */
package vn.garraren.app.adsungps;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the version name of the app's store listing; null when it can't be read. */
public class GetLatestVersion extends AsyncTask<String, Void, String> {
    /**
     * hl=en asks for the English page, whose label matches the "Current Version" text the pattern
     * looks for.
     */
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=vn.garraren.app.adsungpsnew&hl=en";
    /**
     * Group 1 takes the digits and dots after the label, e.g. "Current Version</div><span class=a>
     * 2.3.1 <" gives "2.3.1".
     */
    private static final Pattern VERSION = Pattern.compile("Current Version\\s*</div>\\s*<span[^>]*>\\s*([0-9.]+)\\s*<");

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(STORE_URL).openConnection();
            // Each limit is 20 seconds; a timeout throws, is caught below and yields null.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            StringBuilder page = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line ends, so '\n' is put back and the pattern's \s* can
                    // still span line breaks between tags.
                    page.append(line).append('\n');
                }
            }
            Matcher matcher = VERSION.matcher(page);
            return matcher.find() ? matcher.group(1) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs after the early return and after exceptions too, so the connection is always
            // released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

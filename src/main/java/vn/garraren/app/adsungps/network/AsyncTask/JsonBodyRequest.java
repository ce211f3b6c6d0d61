/*
 * Opens one blocking HttpURLConnection, writes the JSON body with the session token header, and
 * returns the reply text for any status code; UpdateUser calls it from doInBackground because the
 * call waits on the network. Connection failures and timeouts leave as IOException, and the
 * connection is released on every path.
 */
package vn.garraren.app.adsungps.network.AsyncTask;

import android.util.Log;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import vn.garraren.app.adsungps.MyApp;

/** Sends a JSON body with the token header, as the account and transfer tasks do, and reads the answer. */
final class JsonBodyRequest {

    /**
     * Private, so the class is used only through the static send.
     */
    private JsonBodyRequest() {
    }

    /**
     * Blocks the calling thread until the whole reply is read; tag is used only as the log tag for
     * an error status.
     */
    static String send(String method, String stringUrl, JsonObject body, String tag) throws IOException {
        HttpURLConnection urlConnection = null;
        try {
            URL myUrl = new URL(stringUrl);
            urlConnection = (HttpURLConnection) myUrl.openConnection();
            // The connect and read limits are 20000 ms each; going past either throws
            // SocketTimeoutException, which UpdateUser catches on its own.
            urlConnection.setConnectTimeout(20000);
            urlConnection.setReadTimeout(20000);
            urlConnection.setRequestMethod(method);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("charset", "utf-8");
            urlConnection.setRequestProperty("Token", MyApp.token + "");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            // The body must be fully written and the stream closed before getResponseCode, which
            // sends the request and waits for the answer.
            OutputStream os = urlConnection.getOutputStream();
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            os.close();
            InputStream is;
            // Error bodies are read like normal ones, so the callback may get a parsed error reply.
            if (urlConnection.getResponseCode() >= 400) {
                is = urlConnection.getErrorStream();
                // Only logs; the status number is not kept or returned.
                Log.e(tag, "Exception: " + "fail");
            } else is = urlConnection.getInputStream();

            Reader reader = new InputStreamReader(is);
            int ch;
            StringBuffer sb = new StringBuffer();
            char[] buf = new char[1024];
            while ((ch = reader.read(buf)) > 0) sb.append(buf, 0, ch);
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return sb.toString();
        } finally {
            // Null when new URL or openConnection threw, so there is nothing to disconnect.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }
}

// Replacement for Firebase Remote Config (not served here): values fetched from the backend stand-in over HTTPS.
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseRemoteConfig {
    static final String CONFIG_URL = "https://config.example/firebase/remoteconfig";
    private static FirebaseRemoteConfig instance;

    private volatile Map<String, String> values = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Fetches the values on a background thread and makes them the active ones. The task's result
     * is true when the active values changed.
     */
    public FetchTask fetchAndActivate() {
        FetchTask task = new FetchTask();
        // Each call starts a new network fetch on its own thread in this stub, unlike Firebase
        // Remote Config, which serves its cached values while they are younger than its minimum
        // fetch interval (twelve hours by default).
        new Thread(() -> {
            try {
                Map<String, String> fetched = fetch();
                boolean changed = !fetched.equals(values);
                values = fetched;
                task.complete(changed, null);
            } catch (Exception e) {
                task.complete(null, e);
            }
        }, "remote-config-fetch").start();
        return task;
    }

    /** Returns "" when the key is absent. */
    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    /** Returns 0 when the key is absent or its value is not a number. */
    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static Map<String, String> fetch() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(CONFIG_URL).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("Remote config fetch failed: HTTP " + code);
            }
            Map<String, String> result = new HashMap<>();
            try (InputStream in = connection.getInputStream();
                 Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject object = JsonParser.parseReader(reader).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                    JsonElement value = entry.getValue();
                    if (value != null && !value.isJsonNull()) {
                        result.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                    }
                }
            }
            return result;
        } finally {
            connection.disconnect();
        }
    }

    public interface OnCompleteListener {
        void onComplete(FetchTask task);
    }

    /** The pending result of fetchAndActivate(); listeners run on the main thread. */
    public static final class FetchTask {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final List<OnCompleteListener> listeners = new ArrayList<>();
        private boolean complete;
        private Boolean result;
        private Exception exception;

        public synchronized FetchTask addOnCompleteListener(OnCompleteListener listener) {
            if (complete) {
                mainHandler.post(() -> listener.onComplete(this));
            } else {
                listeners.add(listener);
            }
            return this;
        }

        public synchronized boolean isSuccessful() {
            return complete && exception == null;
        }

        /** True when the active values changed; null when the fetch failed. */
        public synchronized Boolean getResult() {
            // A pending or failed task gives null in this stub, unlike a Play services Task, whose
            // getResult throws IllegalStateException while the task is pending and
            // RuntimeExecutionException once it has failed.
            return result;
        }

        public synchronized Exception getException() {
            return exception;
        }

        private synchronized void complete(Boolean result, Exception exception) {
            this.result = result;
            this.exception = exception;
            this.complete = true;
            for (OnCompleteListener listener : listeners) {
                mainHandler.post(() -> listener.onComplete(this));
            }
            listeners.clear();
        }
    }
}

// Replacement for Firebase Realtime Database (not served here): a node fetched from the backend stand-in over HTTPS.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DatabaseReference {
    /**
     * Holds listeners, not references: one listener added to two references gets only the first
     * reply, which removes it, whereas Firebase would call it for each.
     */
    private static final Set<ValueEventListener> LISTENING = Collections.synchronizedSet(new HashSet<>());
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Reads the node once on a background thread and delivers the value (null for an absent node)
     * or the error on the main thread, unless the listener was removed before.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        LISTENING.add(listener);
        new Thread(() -> {
            try {
                DataSnapshot snapshot = new DataSnapshot(read());
                // Delivery removes the listener, so later changes to the node never reach it;
                // Firebase calls a value listener again on each change until it is removed.
                mainHandler.post(() -> { if (LISTENING.remove(listener)) listener.onDataChange(snapshot); });
            } catch (Exception e) {
                DatabaseError error = new DatabaseError(e.getMessage() == null ? e.toString() : e.getMessage());
                mainHandler.post(() -> { if (LISTENING.remove(listener)) listener.onCancelled(error); });
            }
        }, "database-read").start();
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        LISTENING.remove(listener);
    }

    private JsonElement read() throws IOException {
        String node = path.startsWith("/") ? path.substring(1) : path;
        HttpURLConnection connection = (HttpURLConnection) new URL(FirebaseDatabase.DATABASE_URL + node).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                return null;
            }
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("Database read of " + path + " failed: HTTP " + code);
            }
            try (InputStream in = connection.getInputStream();
                 Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader);
            }
        } finally {
            connection.disconnect();
        }
    }
}

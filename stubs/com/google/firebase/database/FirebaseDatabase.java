// Replacement for Firebase Realtime Database (not served here): the entry point to nodes read from the backend stand-in.
package com.google.firebase.database;

public class FirebaseDatabase {
    static final String DATABASE_URL = "https://config.example/firebase/database/";
    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}

/*
 * Stand-in for Firebase Realtime Database (com.google.firebase.database), which no registry here
 * serves. Reads are answered from a JSON file whose path is the system property "firebase.data"
 * (default stubs/firebase-data.json, relative to the working directory).
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /**
     * Reads the node once and answers on the main thread, after the current call returns.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Object value;
            try {
                value = database.readRoot();
            } catch (Exception e) {
                listener.onCancelled(new DatabaseError());
                return;
            }
            for (String part : path.split("/")) {
                if (part.isEmpty()) {
                    continue;
                }
                value = value instanceof JSONObject ? ((JSONObject) value).opt(part) : null;
            }
            listener.onDataChange(new DataSnapshot(value));
        });
    }
}

/*
 * Stand-in for Firebase Realtime Database (com.google.firebase.database), which no registry here
 * serves. Reads are answered from a JSON file whose path is the system property "firebase.data"
 * (default stubs/firebase-data.json, relative to the working directory).
 */
package com.google.firebase.database;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONTokener;

public class FirebaseDatabase {
    public static final String DATA_PROPERTY = "firebase.data";
    public static final String DEFAULT_DATA_FILE = "stubs/firebase-data.json";
    private static FirebaseDatabase instance;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /**
     * Parses the data file as it is now, so every read sees the file's current content.
     */
    Object readRoot() throws IOException, JSONException {
        File file = new File(System.getProperty(DATA_PROPERTY, DEFAULT_DATA_FILE));
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new JSONTokener(text).nextValue();
    }
}

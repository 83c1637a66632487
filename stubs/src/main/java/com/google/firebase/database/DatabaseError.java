/*
 * Stand-in for Firebase Realtime Database (com.google.firebase.database), which no registry here
 * serves. Reads are answered from a JSON file whose path is the system property "firebase.data"
 * (default stubs/firebase-data.json, relative to the working directory).
 */
package com.google.firebase.database;

public class DatabaseError {
}

/*
 * Stand-in for Firebase Realtime Database (com.google.firebase.database), which no registry here
 * serves. Reads are answered from a JSON file whose path is the system property "firebase.data"
 * (default stubs/firebase-data.json, relative to the working directory).
 */
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * One node of the JSON tree: its value (object, array, string, number, boolean or null when the
 * node is absent).
 */
public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value == JSONObject.NULL ? null : value;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        for (String part : path.split("/")) {
            node = node instanceof JSONObject ? ((JSONObject) node).opt(part) : null;
        }
        return new DataSnapshot(node);
    }

    /**
     * Children in key order, as the database returns them.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            List<String> keys = new ArrayList<>();
            Iterator<String> it = ((JSONObject) value).keys();
            while (it.hasNext()) {
                keys.add(it.next());
            }
            Collections.sort(keys);
            for (String k : keys) {
                children.add(new DataSnapshot(((JSONObject) value).opt(k)));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                children.add(new DataSnapshot(array.opt(i)));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> type) {
        return type.cast(convert(value, type));
    }

    /**
     * Converts a JSON value to the asked type, the ones the app reads: String, Boolean and Integer
     * from scalars, a bean (no-arg constructor, public fields named after the keys) from an object.
     */
    static Object convert(Object node, Class<?> type) {
        if (node == null || node == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            if (!(node instanceof String)) {
                throw new DatabaseException("Failed to convert value of type " + node.getClass().getName() + " to String");
            }
            return node.toString();
        }
        if (type == Boolean.class || type == boolean.class) {
            if (node instanceof Boolean) {
                return node;
            }
            throw new DatabaseException("Failed to convert value of type " + node.getClass().getName() + " to boolean");
        }
        if (type == Integer.class) {
            if (!(node instanceof Number)) {
                throw new DatabaseException("Failed to convert value of type " + node.getClass().getName() + " to Integer");
            }
            return ((Number) node).intValue();
        }
        if (node instanceof JSONObject) {
            return toBean((JSONObject) node, type);
        }
        throw new DatabaseException("Failed to convert value of type " + node.getClass().getName() + " to " + type.getName());
    }

    private static Object toBean(JSONObject json, Class<?> type) {
        Object bean;
        try {
            bean = type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new DatabaseException("Class " + type.getName() + " does not define a no-argument constructor");
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                Field field = type.getField(key);
                field.set(bean, convert(json.opt(key), field.getType()));
            } catch (NoSuchFieldException e) {
                // Keys without a property are skipped, as the database's mapper does.
            } catch (DatabaseException e) {
                throw e;
            } catch (Exception e) {
                throw new DatabaseException("Cannot set " + key + " on " + type.getName() + ": " + e);
            }
        }
        return bean;
    }
}

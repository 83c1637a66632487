/*
 * Stand-in for Firebase Realtime Database (com.google.firebase.database), which no registry here
 * serves. Reads are answered from a JSON file whose path is the system property "firebase.data"
 * (default stubs/firebase-data.json, relative to the working directory).
 */
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * One node of the JSON tree: a key and its value (object, array, string, number, boolean or
 * null when the node is absent).
 */
public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value == JSONObject.NULL ? null : value;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        String childKey = path;
        for (String part : path.split("/")) {
            childKey = part;
            node = node instanceof JSONObject ? ((JSONObject) node).opt(part) : null;
        }
        return new DataSnapshot(childKey, node);
    }

    /**
     * Children in key order, as the database returns them; array items are keyed by index.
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
                children.add(new DataSnapshot(k, ((JSONObject) value).opt(k)));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                children.add(new DataSnapshot(String.valueOf(i), array.opt(i)));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> type) {
        return type.cast(convert(value, type));
    }

    /**
     * Converts a JSON value to the asked type: boxed primitives and String from scalars, a bean
     * (no-arg constructor, setters or public fields named after the keys) from an object.
     */
    static Object convert(Object node, Class<?> type) {
        if (node == null || node == JSONObject.NULL) {
            return null;
        }
        if (type == Object.class) {
            return node;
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
        if (Number.class.isAssignableFrom(boxed(type)) || type.isPrimitive()) {
            if (!(node instanceof Number)) {
                throw new DatabaseException("Failed to convert value of type " + node.getClass().getName() + " to " + type.getSimpleName());
            }
            Number number = (Number) node;
            Class<?> b = boxed(type);
            if (b == Integer.class) return number.intValue();
            if (b == Long.class) return number.longValue();
            if (b == Double.class) return number.doubleValue();
            if (b == Float.class) return number.floatValue();
            if (b == Short.class) return number.shortValue();
            if (b == Byte.class) return number.byteValue();
            return number;
        }
        if (node instanceof JSONObject) {
            return toBean((JSONObject) node, type);
        }
        throw new DatabaseException("Failed to convert value of type " + node.getClass().getName() + " to " + type.getName());
    }

    private static Class<?> boxed(Class<?> type) {
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return type;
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
            Object node = json.opt(key);
            try {
                Method setter = findSetter(type, key);
                if (setter != null) {
                    setter.invoke(bean, convert(node, setter.getParameterTypes()[0]));
                    continue;
                }
                Field field = type.getField(key);
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.set(bean, convert(node, field.getType()));
                }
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

    private static Method findSetter(Class<?> type, String key) {
        String name = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == 1) {
                return method;
            }
        }
        return null;
    }
}

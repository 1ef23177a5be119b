// Stand-in for the realtime database (com.google.firebase.database): a path in the tree; updateChildren writes values under it, child and getValue read them back.
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String childPath) {
        return new DatabaseReference(database, path + "/" + childPath);
    }

    /** Sets each value at its path relative to this one (a null value removes it). */
    public void updateChildren(Map<String, Object> update) {
        // Unlike the real library, which queues writes for the server, this applies them at once
        // to the in-memory tree and stores non-map values as given.
        synchronized (database) {
            for (Map.Entry<String, Object> e : update.entrySet()) {
                String[] keys = keys(path + "/" + e.getKey());
                if (keys.length == 0) {
                    continue;
                }
                Map<String, Object> node = database.root;
                for (int i = 0; i < keys.length - 1; i++) {
                    Object next = node.get(keys[i]);
                    if (!(next instanceof Map)) {
                        next = new LinkedHashMap<String, Object>();
                        node.put(keys[i], next);
                    }
                    node = cast(next);
                }
                if (e.getValue() == null) {
                    node.remove(keys[keys.length - 1]);
                } else {
                    node.put(keys[keys.length - 1], copy(e.getValue()));
                }
            }
        }
    }

    /** What is stored at this path (maps for inner nodes), or null. */
    public Object getValue() {
        // The real DatabaseReference has no getValue; it reads only through listeners given a
        // DataSnapshot.
        synchronized (database) {
            Object node = database.root;
            for (String key : keys(path)) {
                if (!(node instanceof Map)) {
                    return null;
                }
                node = ((Map<?, ?>) node).get(key);
            }
            return copy(node);
        }
    }

    private static String[] keys(String path) {
        String trimmed = path.replaceAll("/+", "/").replaceAll("^/|/$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object map) {
        return (Map<String, Object>) map;
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> copy = new LinkedHashMap<String, Object>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            copy.put(String.valueOf(e.getKey()), copy(e.getValue()));
        }
        return copy;
    }
}

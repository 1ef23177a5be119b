// Stand-in for the push messaging instance id (com.google.firebase.iid): this installation's push token, the system property firebase.token when set, else one made at first use.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = System.getProperty("firebase.token", UUID.randomUUID().toString().replace("-", ""));
        }
        return token;
    }
}

// Stand-in for Firebase: push messaging needs Google's servers and Play services, which can't be had here.
// It hands out one token, generated once per run of the app.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        // Never null, unlike Firebase before its token exists.
        return token;
    }
}

/*
 * Stand-in for Firebase's FirebaseInstanceId, which is not served at the version this app uses;
 * written from the app's calls (BaseActivity). The token is a random UUID made once per process.
 */
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Hands out this process's instance token.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}

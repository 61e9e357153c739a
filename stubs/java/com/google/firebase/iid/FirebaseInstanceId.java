package com.google.firebase.iid;

import com.google.firebase.FirebaseApp;

/**
 * Stand-in for Firebase Instance ID: the token that FirebaseApp made on this device.
 */
public class FirebaseInstanceId {

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId();
    }

    public String getToken() {
        return FirebaseApp.getInstance().store().getString("token", null);
    }
}

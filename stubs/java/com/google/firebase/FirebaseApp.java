package com.google.firebase;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.util.UUID;

/**
 * Stand-in for Firebase's start-up (the Firebase version the app was written for is not served).
 * On this device it makes the instance id token once and, as Firebase does, tells the app's
 * instance-id service by the INSTANCE_ID_EVENT intent.
 */
public class FirebaseApp {

    public static final String INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context.getApplicationContext());
        SharedPreferences store = instance.store();
        if (!store.contains("token")) {
            store.edit().putString("token", UUID.randomUUID().toString()).apply();
            instance.sendToServices(new Intent(INSTANCE_ID_EVENT));
        }
        return instance;
    }

    public static FirebaseApp getInstance() {
        if (instance == null)
            throw new IllegalStateException("FirebaseApp is not initialized");
        return instance;
    }

    public SharedPreferences store() {
        return context.getSharedPreferences("com.google.firebase.stand-in", Context.MODE_PRIVATE);
    }

    /**
     * Starts each service of the app that declares the intent's action.
     */
    public void sendToServices(Intent intent) {
        intent.setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0))
            context.startService(new Intent(intent).setClassName(info.serviceInfo.packageName, info.serviceInfo.name));
    }
}

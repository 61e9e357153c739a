package net.melsafen.jhub.util;

import android.content.Context;
import android.content.SharedPreferences;

import net.melsafen.jhub.IxlaviaSdkApp;

/**
 * The SDK's own preferences: the session ticket, the last user name, when an SMS code was asked
 * for.
 */
public class UserPrefs {

    /**
     * How long after asking for a code an operator SMS is read, in ms.
     */
    public static final long WAIT_FOR_SMS_TIMEOUT = 10 * 60 * 1000;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jhub_prefs", Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        prefs(IxlaviaSdkApp.getMe()).edit().remove(key).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}

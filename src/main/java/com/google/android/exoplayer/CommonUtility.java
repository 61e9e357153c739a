/*
 * Reads the stored user id and verification code from the app's private shared preferences, using
 * a context supplied once through setContext. Both getters open and cache the preferences on first
 * use. They return an empty string when no context has been set or when the key is missing.
 */
package com.google.android.exoplayer;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonUtility {
    static Context context;
    static SharedPreferences preferences;
    /**
     * Must run before either getter; until a context is set, both getters skip the lookup and
     * return "".
     */
    public static void setContext(Context _context ){
        context = _context;
    }
    public static String getUserId(){
        String userId = "";
        if (context != null){
            // The preferences handle is cached in a static field, so only the first getter call,
            // whichever it is, opens the file.
            if (preferences == null){
                context.getSharedPreferences("ir.dreamapps.cheshmak",0);
                preferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
            }
            userId = preferences.getString("userId", "");
        }
        return userId;
    }
    public static String getVerificationCode(){
        String userId = "";
        if (context != null){
            if (preferences == null){
                context.getSharedPreferences("ir.dreamapps.cheshmak",0);
                preferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
            }
            userId = preferences.getString("verification_code", "");
        }
        return userId;
    }

}

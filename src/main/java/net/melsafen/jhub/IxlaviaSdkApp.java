package net.melsafen.jhub;

import android.app.Application;

/**
 * The payment SDK's Application: the app's own Application extends it, and the SDK reaches the
 * running one through getMe().
 */
public class IxlaviaSdkApp extends Application {

    private static IxlaviaSdkApp me;

    @Override
    public void onCreate() {
        super.onCreate();
        me = this;
    }

    public static IxlaviaSdkApp getMe() {
        return me;
    }
}

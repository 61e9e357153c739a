package net.melsafen.jhub;

import android.app.Application;
import android.content.pm.PackageManager;

/**
 * The payment SDK's Application: the app's own Application extends it, and the SDK reaches the
 * running one through getMe().
 */
public class IxlaviaSdkApp extends Application {

    public static final String TAG = "IxlaviaSdk";
    /**
     * The version of this SDK; an account on a newer server version is asked to upgrade first.
     */
    private static final int SDK_VERSION = 1;

    private static IxlaviaSdkApp me;

    @Override
    public void onCreate() {
        super.onCreate();
        me = this;
        DeviceInfo.initStatics();
    }

    public static IxlaviaSdkApp getMe() {
        return me;
    }

    public static boolean checkPermission(String permission) {
        return me.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static int getSdkVersion() {
        return SDK_VERSION;
    }
}

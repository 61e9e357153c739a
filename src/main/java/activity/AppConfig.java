package activity;

import Utility.CommonUtility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import ly.count.android.sdk.Countly;

/**
 * Where the back end is, what every request says about the client, and the user's credentials.
 */
public class AppConfig {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The back end's base address, from the setting mashiane.webservice; it ends with "/".
     */
    public static String getSuffixWebservice() {
        return System.getProperty("mashiane.webservice");
    }

    /**
     * The base address of the back end's data (version config, streams, uploads), from the setting
     * mashiane.data; it ends with "/".
     */
    public static String getDataSuffixWebservice() {
        return System.getProperty("mashiane.data");
    }

    /**
     * Header params that tell the back end which client calls.
     */
    public static Map<String, String> getAppConfig(Context context) {
        Map<String, String> config = new HashMap<>();
        config.put("OS-Version", CommonUtility.OS_Version);
        config.put("OS-Sdk", CommonUtility.OS_Sdk);
        config.put("Device", CommonUtility.Device);
        try {
            config.put("App-Version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return config;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getVerificationCode() {
        return App.preferences.getString(CommonUtility.PREFS_VERIFICATION_CODE, "");
    }

    /**
     * A fresh random salt for each authorization.
     */
    public static String getSalt() {
        return new BigInteger(64, RANDOM).toString(16);
    }

    /**
     * Lower-case hex MD5, 32 characters.
     */
    public static String getMD5EncryptedString(String target) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return String.format("%032x", new BigInteger(1, digest.digest(target.getBytes())));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void AddEventINCountly(String key) {
        Countly.sharedInstance().recordEvent(key);
    }
}

package activity;

import Utility.CommonUtility;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import ir.dreamapps.mashiane.R;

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

    /**
     * An address the back end gives for its content: a relative one is under the data address.
     */
    public static String checkURL(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://"))
            return url;
        return getDataSuffixWebservice() + (url.startsWith("/") ? url.substring(1) : url);
    }

    public static void hideKeyboard(Activity activity, EditText editText) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity, EditText editText) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The status bar in the app's dark colour.
     */
    public static void setSystemBar(Activity activity) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.app_color_dark));
    }
}

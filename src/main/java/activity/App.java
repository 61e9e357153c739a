package activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.firebase.FirebaseApp;

import ixlavia.util.BazaarStore;
import ixlavia.util.IabHelper;
import ixlavia.util.SdkStore;

import java.io.File;
import java.util.ArrayList;

import ly.count.android.sdk.Countly;

import model.Channel;

import net.melsafen.jhub.IxlaviaSdkApp;

/**
 * The application: shared state of the screens and the start-up of what they use.
 */
public class App extends IxlaviaSdkApp {

    public static Handler HANDLER;
    /**
     * The user's data (file "prefs", which the player's own utility reads too).
     */
    public static SharedPreferences preferences;
    /**
     * Build settings; application_name (mci, mtn or bazar) picks the store.
     */
    public static SharedPreferences sharedPreferences;
    /**
     * The app's folder on external storage (absolute) and the APK folder under external storage.
     */
    public static String DIR_APP;
    public static String DIR_APK = "Mashiane/apk";
    public static ArrayList<Channel> channelList = new ArrayList<>();
    public static int display_width, display_height;
    public static Context context;
    private static IabHelper mHelper;

    public interface IabHelperInitialized {
        void onIadHelperInitialized(IabHelper iabHelper);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        HANDLER = new Handler(Looper.getMainLooper());
        preferences = getSharedPreferences("prefs", MODE_PRIVATE);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String applicationName = System.getProperty("mashiane.application_name");
        if (!sharedPreferences.contains("application_name") && applicationName != null)
            sharedPreferences.edit().putString("application_name", applicationName).apply();

        DIR_APP = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Mashiane";
        new File(DIR_APP).mkdirs();

        com.google.android.exoplayer.CommonUtility.setContext(this);
        Countly.sharedInstance().init(this, AppConfig.getSuffixWebservice(), "YOUR_COUNTLY_APP_KEY");
        FirebaseApp.initializeApp(this);
    }

    /**
     * Forgets the user (the authorization was refused) and returns to phone entry.
     */
    public static void logOutFromApp(Activity activity) {
        preferences.edit().clear().commit();
        activity.startActivity(new Intent(activity, RegisterTelActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }

    /**
     * Signs the user out of this device.
     */
    public static void logOut(Activity activity) {
        logOutFromApp(activity);
    }

    /**
     * The billing helper of the store this build sells through: Cafe Bazaar for the bazar build,
     * the embedded payment SDK otherwise.
     */
    public static void getMHelper(Activity activity, IabHelperInitialized initialized) {
        if (mHelper == null)
            mHelper = new IabHelper("bazar".equals(sharedPreferences.getString("application_name", "")) ? new BazaarStore() : new SdkStore());
        initialized.onIadHelperInitialized(mHelper);
    }

    public static void killMHelper() {
        if (mHelper != null)
            mHelper.dispose();
        mHelper = null;
    }
}

package ly.count.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Countly analytics SDK (the version with messaging is not served): it keeps what
 * the app reports on this device - events, viewed screens, crashes, the messaging set-up - in a
 * list that the start command prints, instead of sending it to a Countly server.
 */
public class Countly {

    public enum CountlyMessagingMode {TEST, PRODUCTION}

    private static final Countly INSTANCE = new Countly();

    private final List<String> recorded = Collections.synchronizedList(new ArrayList<String>());
    private boolean initialized;
    private boolean viewTracking;

    public static Countly sharedInstance() {
        return INSTANCE;
    }

    public synchronized Countly init(Context context, String serverURL, String appKey) {
        initialized = true;
        return this;
    }

    public Countly initMessaging(Activity activity, Class<? extends Activity> activityClass, String projectID, CountlyMessagingMode mode) {
        record("messaging " + activityClass.getSimpleName() + " " + projectID + " " + mode);
        return this;
    }

    public Countly setViewTracking(boolean enable) {
        viewTracking = enable;
        record("view tracking " + (enable ? "on" : "off"));
        return this;
    }

    /**
     * Records an uncaught exception, then hands it to the handler that was in place.
     */
    public Countly enableCrashReporting() {
        record("crash reporting on");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                record("crash " + throwable);
                if (previous != null)
                    previous.uncaughtException(thread, throwable);
            }
        });
        return this;
    }

    public void recordEvent(String key) {
        record("event " + key);
    }

    public void onStart(Activity activity) {
        if (viewTracking)
            record("view " + activity.getClass().getSimpleName());
    }

    public void onStop() {
    }

    /**
     * What was recorded so far, oldest first.
     */
    public List<String> recorded() {
        synchronized (recorded) {
            return new ArrayList<>(recorded);
        }
    }

    private void record(String entry) {
        if (!initialized)
            throw new IllegalStateException("Countly.sharedInstance().init must be called first");
        recorded.add(entry);
        Log.i("Countly", entry);
    }
}

/*
 * Tests the app's push handling by delivering JSON payloads to the device, then reading the
 * notifications, events, wake lock, stored push id and downloaded file that result. One builder
 * makes notification payloads (actionId 2), whose subAction picks what a tap does; the other makes
 * forced-update payloads (actionId 1) with a version code and a download URL. The app keeps the
 * pushId of the last push it handled, so later pushes in a test need larger ids.
 */
package service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.App;
import activity.SplashActivity;

import android.app.Notification;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import launcher.DeviceTest;

public class MyFirebaseMessagingServiceTest extends DeviceTest {

    /**
     * The browserUrl of every notification payload, and the address the tap test expects in the
     * VIEW intent.
     */
    private static final String ADDRESS = "https://www.example.com/mashiane";

    /**
     * The title is spliced into the JSON unescaped, so it must not contain a quote or a backslash;
     * the description is a fixed prefix plus the title, which is the text shown() expects.
     */
    private static String notification(long pushId, int subAction, String title) {
        return "{\"pushId\": " + pushId + ", \"actionId\": 2, \"actionData\": {\"secondTitle\": \"" + title
                + "\", \"description\": \"متن " + title + "\", \"subAction\": " + subAction + ", \"browserUrl\": \"" + ADDRESS + "\"}}";
    }

    /**
     * The app compares versionCode with its own version code; url is where the APK is downloaded
     * from.
     */
    private static String forceUpdate(long pushId, int versionCode, String url) {
        return "{\"pushId\": " + pushId + ", \"actionId\": 1, \"actionData\": {\"version_code\": " + versionCode + ", \"url\": \"" + url + "\"}}";
    }

    /**
     * Turns each current notification into "title | text" so a test can compare all of them as one
     * string; after a newer push the list holds only that push's entry.
     */
    private List<String> shown() {
        List<String> shown = new ArrayList<>();
        for (Notification notification : device.notifications())
            shown.add(notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        return shown;
    }

    @Test
    public void notificationOpensTheApp() {
        device.deliverPush(notification(1, 1, "قسمت تازه"));
        assertEquals("[قسمت تازه | متن قسمت تازه]", shown().toString());
        // Taps the notification by its title; subAction 1 opens the app at its splash screen.
        device.tap("قسمت تازه");
        waitFor(SplashActivity.class);
    }

    @Test
    public void notificationOpensItsAddress() {
        device.deliverPush(notification(1, 2, "جشنواره"));
        device.takeEvents();
        device.tap("جشنواره");
        // subAction 2 opens browserUrl. The intent's own string shortens the address, and the full
        // address follows it. The flags 0x24000000 are part of the match, so any change to the
        // intent's flags breaks this test.
        assertTrue(device.takeEvents().toString().contains("android.intent.action.VIEW dat=https://www.example.com/... flg=0x24000000 } " + ADDRESS));
    }

    /**
     * A notification turns the screen on and lets it go after ten seconds.
     */
    @Test
    public void notificationTurnsTheScreenOnForAWhile() {
        device.deliverPush(notification(1, 1, "قسمت تازه"));
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // The flags are read from the lock's private field.
        assertEquals(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, (int) ReflectionHelpers.getField(lock, "mFlags"));
        assertTrue(lock.isHeld());
        // Eleven seconds of main-looper time goes past the ten-second hold, so the release must be
        // posted on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(lock.isHeld());
    }

    /**
     * canCancel 1 lets the user swipe the notification away and a tap clears it; otherwise it
     * stays.
     */
    @Test
    public void onlyACancellableNotificationCanBeDismissed() {
        // A mask so that only these two flags are compared.
        int flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
        device.deliverPush(notification(1, 1, "ماندگار"));
        assertEquals(Notification.FLAG_ONGOING_EVENT, device.notifications().get(0).flags & flags);
        // Adds canCancel just before subAction; pushId 2 keeps the push from being dropped as a
        // repeat.
        device.deliverPush(notification(2, 1, "رفتنی").replace("\"subAction\"", "\"canCancel\": 1, \"subAction\""));
        assertEquals(Notification.FLAG_AUTO_CANCEL, device.notifications().get(0).flags & flags);
    }

    /**
     * Only a push newer than the last one handled is shown.
     */
    @Test
    public void repeatedOrOlderPushIsDropped() {
        device.deliverPush(notification(5, 1, "اول"));
        // An equal id (5) and then a lower one (4) are both ignored.
        device.deliverPush(notification(5, 1, "تکراری"));
        device.deliverPush(notification(4, 1, "قدیمی"));
        assertEquals("[اول | متن اول]", shown().toString());
        device.deliverPush(notification(6, 1, "تازه"));
        assertEquals("[تازه | متن تازه]", shown().toString());
    }

    /**
     * An action or sub-action the app does not know shows nothing, and its id is still taken.
     */
    @Test
    public void unknownActionsShowNothing() {
        // An unknown actionId, with actionData given as a JSON string rather than an object.
        device.deliverPush("{\"pushId\": 1, \"actionId\": 3, \"actionData\": \"{}\"}");
        device.deliverPush(notification(2, 3, "ناشناخته"));
        assertTrue(shown().isEmpty());
        // The stored id is 2, from the last push, even though neither push showed anything.
        assertEquals(2, App.preferences.getLong("PUSH_MESSAGE_ID", 0));
    }

    /**
     * A newer version code downloads the APK and offers it to the installer; the app's own
     * version code does not.
     */
    @Test
    public void forceUpdateDownloadsANewerVersion() {
        // Where the downloaded APK is expected to land.
        File apk = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/Mashiyaneh.apk");
        device.deliverPush(forceUpdate(1, 1, backend.base() + "files/mashiane.apk"));
        // Gives a download 500 ms to start, which must not happen for version code 1.
        device.run(500);
        assertFalse(apk.exists());
        device.deliverPush(forceUpdate(2, 2, backend.base() + "files/mashiane.apk"));
        // The installer is offered through an event carrying the APK MIME type.
        assertTrue(device.runUntil(() -> device.takeEvents().toString().contains("typ=application/vnd.android.package-archive"), 5000));
        // The saved file must have the same length as the file the backend serves.
        assertEquals(new File("target/stand-in/mashiane.apk").length(), apk.length());
    }
}

/*
 * Tests SplashActivity. After its three-second wait it routes by the stored register level, and on
 * launch it turns analytics on. It holds the user on an update offer when the back end announces a
 * different version, and on a retry-and-exit offer when the back end cannot be reached.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

import java.security.Permission;

import launcher.DeviceTest;

public class SplashActivityTest extends DeviceTest {

    /**
     * Skips the three-second delay, then polls for up to 5 s for another activity to replace the
     * splash and returns whichever activity is on top.
     */
    private Activity launchAndWaitOut() {
        device.launch();
        device.skip(3000);
        device.runUntil(() -> !(device.top() instanceof SplashActivity), 5000);
        return device.top();
    }

    @Test
    public void routesByRegisterLevel() {
        Class<?>[] screens = {WalkThroughActivity.class, RegisterConfirmActivity.class,
                RegisterFullNameActivity.class, MainActivity.class, RegisterTelActivity.class};
        // Levels pair with screens by index: 0 to 3 each open one step, and an unknown level such
        // as 7 falls back to phone entry.
        int[] levels = {0, 1, 2, 3, 7};
        for (int i = 0; i < levels.length; i++) {
            App.preferences.edit().putInt("register_level", levels[i]).commit();
            assertEquals("level " + levels[i], screens[i], launchAndWaitOut().getClass());
        }
    }

    @Test
    public void switchesAnalyticsOn() {
        device.launch();
        java.util.List<String> events = device.takeEvents();
        // Each expected call must appear among the events the launch reported.
        for (String reported : new String[]{"messaging SplashActivity YOUR_GCM_SENDER_ID PRODUCTION", "view tracking on", "crash reporting on", "view SplashActivity"})
            assertTrue(reported, events.contains("analytics: " + reported));
    }

    @Test
    public void waitsThreeSecondsBeforeRouting() {
        device.launch();
        device.hold(1500);
        // At 2900 ms the splash is still up; the next 100 ms reaches 3000 ms and it routes.
        device.skip(2900);
        assertTrue(device.top() instanceof SplashActivity);
        device.skip(100);
        assertTrue(device.top() instanceof WalkThroughActivity);
    }

    @Test
    public void updateOfferedOnlyForNewerVersion() {
        // Older, also with more segments than the installed "1.0".
        for (String older : new String[]{"0.9", "0.9.9"}) {
            backend.apkConfig.put("version", older);
            assertTrue(older, launchAndWaitOut() instanceof WalkThroughActivity);
        }

        backend.apkConfig.put("version", "1.1");
        device.launch();
        waitForView("txtGetNewVersion");
        // While the update dialog is shown, the three-second timer does not route.
        device.skip(3000);
        assertTrue(device.top() instanceof SplashActivity);
        // Not forced: back closes the dialog and goes on.
        device.back();
        assertNull(device.topDialog());
        assertTrue(device.top() instanceof WalkThroughActivity);

        // A version that is not a number is offered when it differs at all.
        backend.apkConfig.put("version", "1.0-beta");
        device.launch();
        waitForView("txtGetNewVersion");
    }

    @Test
    public void forcedUpdateHasNoWayPast() {
        backend.apkConfig.put("version", "2.0");
        backend.apkConfig.put("forceUpdate", "true");
        device.launch();
        waitForView("txtGetNewVersion");
        // Back neither closes the forced dialog nor lets the splash route.
        device.back();
        device.skip(3000);
        assertNotNull(device.topDialog());
        assertTrue(device.top() instanceof SplashActivity);
    }

    @Test
    public void unreachableBackEndOffersRetry() {
        // The finally block restarts the back end even if an assertion fails.
        backend.stop();
        try {
            device.launch();
            waitForView("txtTryAgain");
            device.skip(3000);
            assertTrue(device.top() instanceof SplashActivity);
        } finally {
            backend.start();
        }
        // With the back end up again, retry goes on to the first screen.
        device.tap("txtTryAgain");
        waitFor(WalkThroughActivity.class);
    }

    @Test
    @SuppressWarnings("removal")
    public void exitEndsTheApp() {
        backend.stop();
        Activity splash = device.launch();
        // Saves the current manager so the finally block can put it back.
        SecurityManager previous = System.getSecurityManager();
        try {
            waitForView("txtExitApp");
            // Its empty checkPermission allows everything, including restoring the previous
            // manager. checkExit turns System.exit into an exception that carries the status.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });
            device.tap("txtExitApp");
            // Reached only if the tap returned without calling System.exit.
            throw new AssertionError("the process did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
            backend.start();
        }
        // The splash was also being finished when the exit came.
        assertTrue(splash.isFinishing());
    }
}

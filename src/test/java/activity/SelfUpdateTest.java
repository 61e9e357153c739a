/*
 * Tests the update offered at launch. A downloaded APK signed like the app is handed to the
 * installer, and one signed by another key is deleted with a retry toast. A refused storage
 * permission is asked for again on the next tap.
 */
package activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import ir.dreamapps.mashiane.R;

import org.junit.Test;

import java.io.File;

import launcher.DeviceTest;

public class SelfUpdateTest extends DeviceTest {

    /**
     * Makes the back end announce version 1.1 at the given file, then launches, taps update and
     * grants storage. Returns the path where the APK is expected.
     */
    private File download(String apk) {
        backend.apkConfig.put("version", "1.1");
        backend.apkConfig.put("apkUrl", backend.base() + "files/" + apk);
        device.launch();
        waitForView("txtGetNewVersion");
        device.tap("txtGetNewVersion");
        assertTrue(device.answerPermission(true));
        return new File(Environment.getExternalStorageDirectory(), App.DIR_APK + "/" + apk);
    }

    @Test
    public void apkSignedLikeTheAppIsOfferedToTheInstaller() {
        File apk = download("mashiane.apk");
        // Polls for up to 10 s for an ACTION_VIEW event that carries the saved file's path.
        assertTrue(device.runUntil(() -> device.takeEvents().stream().anyMatch(e -> e.contains(Intent.ACTION_VIEW) && e.contains(apk.getPath())), 10000));
        assertTrue(apk.isFile());
    }

    /**
     * Storage refused, a second tap on update asks for it again.
     */
    @Test
    public void refusedStorageIsAskedAgain() {
        backend.apkConfig.put("version", "1.1");
        device.launch();
        waitForView("txtGetNewVersion");
        device.tap("txtGetNewVersion");
        assertTrue(device.answerPermission(false));
        device.tap("txtGetNewVersion");
        assertTrue(device.answerPermission(true));
    }

    @Test
    public void apkSignedByAnotherKeyIsDeleted() {
        File apk = download("foreign.apk");
        String tryAgain = device.app.getString(R.string.try_again);
        assertTrue(device.runUntil(() -> device.takeEvents().contains("toast: " + tryAgain), 10000));
        // The APK signed by the other key was downloaded and then removed.
        assertFalse(apk.exists());
    }
}

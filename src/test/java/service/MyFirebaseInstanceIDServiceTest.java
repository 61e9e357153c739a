/*
 * Follows the device's instance-id token: after start-up it is saved in the ah_firebase
 * preferences, it is not posted while the user is unregistered, and once the register code is
 * confirmed the backend's user holds that token.
 */
package service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import activity.RegisterConfirmActivity;
import activity.RegisterFullNameActivity;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;

import backend.Backend;
import launcher.DeviceTest;

public class MyFirebaseInstanceIDServiceTest extends DeviceTest {

    @Test
    public void tokenIsStoredAndPostedOnceVerified() {
        // Lets start-up finish, so the token event has been handled before the preferences are
        // read.
        device.settle();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertNotNull(token);
        assertEquals(token, device.app.getSharedPreferences("ah_firebase", 0).getString("regId", ""));
        // Not registered yet: nothing is posted.
        assertFalse(backend.requests.contains("fcm/register_user"));

        Backend.User user = backend.addUser("09121234567", null);
        user.code = "12345";
        stored(1, user);
        device.open(RegisterConfirmActivity.class);
        device.type("edtRegisterCode", "12345");
        device.tap("txtSendNumber");
        waitFor(RegisterFullNameActivity.class);
        // Polled, because the token is posted only after the screen changes.
        assertTrue(device.runUntil(() -> token.equals(user.regId), 5000));
    }
}

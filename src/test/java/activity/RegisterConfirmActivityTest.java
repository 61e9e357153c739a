/*
 * Tests the SMS-code step of registration against the fake back end. A right code moves to name
 * entry, or to the main screen for a user who has a name, while a wrong code stays on the screen.
 * An SMS from the expected sender fills in and submits the code. The two-minute countdown offers a
 * resend, and the change-number link goes back to phone entry.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ir.dreamapps.mashiane.R;

import org.junit.Test;

import backend.Backend;
import launcher.DeviceTest;

public class RegisterConfirmActivityTest extends DeviceTest {

    /**
     * Adds a back-end user whose pending code is "12345" and stores it on the device at level 1,
     * which the refused-code test checks stays unchanged. A null name makes the code lead to name
     * entry.
     */
    private Backend.User waitingUser(String name) {
        Backend.User user = backend.addUser("09121234567", name);
        user.code = "12345";
        stored(1, user);
        return user;
    }

    @Test
    public void rightCodeOpensNameEntry() {
        waitingUser(null);
        device.open(RegisterConfirmActivity.class);
        device.type("edtRegisterCode", "12345");
        device.tap("txtSendNumber");
        waitFor(RegisterFullNameActivity.class);
        // Level 2 marks the code as accepted, and the accepted code is saved.
        assertEquals(2, App.preferences.getInt("register_level", 0));
        assertEquals("12345", App.preferences.getString("verification_code", ""));
    }

    @Test
    public void knownUserGoesToMainScreen() {
        waitingUser("Ali");
        device.open(RegisterConfirmActivity.class);
        device.type("edtRegisterCode", "12345");
        device.tap("txtSendNumber");
        waitFor(MainActivity.class);
        // A user who already has a name skips name entry and lands at level 3.
        assertEquals(3, App.preferences.getInt("register_level", 0));
    }

    @Test
    public void wrongCodeIsRefused() {
        waitingUser(null);
        RegisterConfirmActivity screen = (RegisterConfirmActivity) device.open(RegisterConfirmActivity.class);
        device.type("edtRegisterCode", "54321");
        device.tap("txtSendNumber");
        // Polls for up to 5000 ms until the field shows an error, because the refusal comes back
        // asynchronously.
        assertTrue(device.runUntil(() -> error("edtRegisterCode") != null, 5000));
        assertEquals(screen.getString(R.string.error_wrong_password), error("edtRegisterCode").toString());
        assertEquals(1, App.preferences.getInt("register_level", 0));
    }

    @Test
    public void codeFromSmsIsFilledAndSubmitted() {
        waitingUser(null);
        device.open(RegisterConfirmActivity.class);
        // answerPermission returns whether a permission prompt was pending, so this proves the
        // screen asked before any SMS arrives.
        assertTrue(device.answerPermission(true));
        // No typing happens; the code must be taken from the message text.
        device.deliverSms("+9830751", "کد فعال سازی مشاینه: 12345");
        waitFor(RegisterFullNameActivity.class);
        assertEquals("12345", App.preferences.getString("verification_code", ""));
    }

    @Test
    public void smsFromAnotherSenderIsIgnored() {
        waitingUser(null);
        device.open(RegisterConfirmActivity.class);
        device.answerPermission(true);
        device.deliverSms("1000", "code: 12345");
        device.run(300);
        assertEquals("", text("edtRegisterCode"));
        // A message from another sender leaves the field empty and sends no verification request.
        assertFalse(backend.requests.contains("verify_user"));
    }

    @Test
    public void resendAfterCountdownSendsANewCode() {
        Backend.User user = waitingUser(null);
        RegisterConfirmActivity screen = (RegisterConfirmActivity) device.open(RegisterConfirmActivity.class);
        // 119 s into the countdown no dialog has appeared. After 1.5 s more it has run out and the
        // timer reads 00:00.
        device.skip(119000);
        assertNull(device.topDialog());
        device.skip(1500);
        assertEquals("00:00", text("txtTimer"));
        device.tap("txtResend");
        assertTrue(device.runUntil(() -> screen.getString(R.string.register_step_two_description_resend).equals(text("txtDescription")), 5000));
        // The resend made the back end issue a new code.
        assertNotEquals("12345", user.code);
        device.skip(1000);
        // The countdown restarts after a resend, so one second later the timer shows time left
        // again.
        assertEquals("01:58", text("txtTimer"));
    }

    /**
     * After the user left the screen and came back, the countdown's end still offers a resend.
     */
    @Test
    public void countdownEndOffersResendAfterReturning() {
        waitingUser(null);
        device.open(RegisterConfirmActivity.class);
        device.leaveAndReturn();
        // 121 s passes the 120 s countdown even though the screen was paused and resumed.
        device.skip(121000);
        assertNotNull(device.find("txtResend"));
    }

    @Test
    public void failedResendGoesBackToPhoneEntry() {
        stored(1, verifiedUser("09121234567", null, ""));
        // Emptying the back end's users makes the resend request fail.
        backend.users.clear();
        device.open(RegisterConfirmActivity.class);
        device.skip(121000);
        device.tap("txtResend");
        waitFor(RegisterTelActivity.class);
        // Defaults of -1 and null prove the values were written, not just absent.
        assertEquals(0, App.preferences.getInt("register_level", -1));
        assertEquals("", App.preferences.getString("userId", null));
    }

    @Test
    public void changeNumberGoesBackToPhoneEntry() {
        waitingUser(null);
        device.open(RegisterConfirmActivity.class);
        device.tap("txtRegisterReverse");
        // Checked at once with no wait, since the return to phone entry needs no network call.
        assertTrue(device.top() instanceof RegisterTelActivity);
        assertEquals(0, App.preferences.getInt("register_level", -1));
        assertEquals("", App.preferences.getString("user_phone_number", null));
        assertFalse(backend.requests.contains("verify_user"));
    }
}

/*
 * Exercises the sign-in screen that comes before the buy screen: a new number signs up, a known
 * number signs in by its user name, and refusals show their messages. Success is judged by
 * AccountUtil's ticket and the backend's accounts map. Failure is judged by the textError view and
 * by the requests the backend logged.
 */
package net.melsafen.jhub.jstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.melsafen.jhub.inappsdk.R;
import net.melsafen.jhub.util.AccountUtil;

import org.junit.Test;

import backend.Payments;
import launcher.DeviceTest;

public class SignInActivityTest extends DeviceTest {

    @Test
    public void newNumberSignsUpWithItsEmail() {
        buyInTheMtnBuild("09351234567");
        signInToPayments("09351234567");
        waitFor(BuyContentActivityInApp.class);
        // A non-null ticket means the sign-in finished.
        assertNotNull(AccountUtil.getAccountTicket());
        // The backend keeps on the new account the email that signInToPayments entered.
        assertEquals("ali@example.com", backend.payments.accounts.get("09351234567").email);
    }

    @Test
    public void knownNumberSignsInByItsUserName() {
        Payments.Account account = new Payments.Account();
        account.mobile = "09351234567";
        account.userName = "ali";
        account.userCode = "100001";
        // Because this account is stored before the buy starts, the number is already known when
        // it is entered.
        backend.payments.accounts.put(account.mobile, account);
        buyInTheMtnBuild("09351234567");
        waitFor(SignInActivity.class);
        // With RECEIVE_SMS granted, the verify code below is filled in from the SMS instead of
        // being typed.
        org.robolectric.Shadows.shadowOf(device.app).grantPermissions(android.Manifest.permission.RECEIVE_SMS);
        device.type("editMobile", "09351234567");
        device.tap("btnEnter");
        assertTrue(device.runUntil(() -> "ali".equals(text("editUsername")), 5000));
        // find gives null for a view that is not on screen, so a known number is not asked for an
        // email.
        assertNull(device.find("editEmail"));
        assertTrue(device.runUntil(() -> text("editVerifyCode").length() == 4, 5000));
        device.tap("btnSendVerify");
        waitFor(BuyContentActivityInApp.class);
        // The user code of the stored account is shown on the buy screen once sign-in is done.
        assertTrue(device.runUntil(() -> "100001".equals(text("textUsername")), 5000));
    }

    /**
     * A number of another operator is refused here; a wrong code and an unreachable server are
     * shown as the server's message and the code's own.
     */
    @Test
    public void refusalsAreShownAsTheirMessages() {
        buyInTheMtnBuild("09351234567");
        waitFor(SignInActivity.class);
        // This number is refused on the device itself: the error is shown and no request reaches
        // the regsign endpoint.
        device.type("editMobile", "09121234567");
        device.tap("btnEnter");
        assertEquals(device.app.getString(R.string.msg_invalid_mobile_no), text("textError"));
        assertFalse(backend.requests.contains("jhub/ws/mtn/regsign"));

        device.type("editMobile", "09351234567");
        device.tap("btnEnter");
        waitForView("editEmail");
        device.type("editEmail", "ali@example.com");
        // A wrong code; the text the backend sends back is shown as it is.
        device.type("editVerifyCode", "0000");
        device.tap("btnSendVerify");
        assertTrue(device.runUntil(() -> "کد تایید درست نیست".equals(text("textError")), 5000));

        // With the backend stopped, the same tap cannot connect and the app's own failed_connect
        // string is shown; the backend is started again afterwards.
        backend.stop();
        device.tap("btnSendVerify");
        assertTrue(device.runUntil(() -> device.app.getString(R.string.failed_connect).equals(text("textError")), 5000));
        backend.start();
        // None of these attempts left a ticket behind.
        assertNull(AccountUtil.getAccountTicket());
    }
}

/*
 * Drives the in-app buy screen end to end against the test backend. Each test opens the screen for
 * one number by starting a buy and signing in to payments, then taps a payment button and checks
 * what the screen shows, what the backend's account records, or which intent the device emits. The
 * account field is read back from the backend's map, so the tests see the backend's own record of
 * verification and purchases.
 */
package net.melsafen.jhub.jstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import backend.Payments;
import launcher.DeviceTest;

public class BuyContentActivityInAppTest extends DeviceTest {

    /**
     * Set by openBuyScreen from the backend's map, or first by verifiedAccount under the same key;
     * the tests poll its fields, so they rely on the backend changing this same object.
     */
    private Payments.Account account;

    /**
     * The SDK's buy screen of package p1 for the account of the number.
     */
    private void openBuyScreen() {
        // The order matters: the buy starts, payment sign-in follows, and the account is read only
        // once the buy screen and its first payment button are up, because a new number gets its
        // backend account through this sign-in.
        buyInTheMtnBuild("09351234567");
        signInToPayments("09351234567");
        waitFor(BuyContentActivityInApp.class);
        waitForView("btnBuyByMTN");
        account = backend.payments.accounts.get("09351234567");
    }

    /**
     * An account whose MTN number was verified before.
     */
    private void verifiedAccount() {
        // Stored before openBuyScreen, which reads the same key back; with mtnVerify already true,
        // the MTN button leads to the payment confirmation that mtnPayIsAnsweredUnpaid expects.
        account = new Payments.Account();
        account.mobile = account.mtnNum = "09351234567";
        account.userName = "ali";
        account.userCode = "100001";
        account.mtnVerify = true;
        backend.payments.accounts.put(account.mobile, account);
    }

    @Test
    public void listsTheItemAndThePaymentMethods() {
        openBuyScreen();
        assertEquals("اشتراک ماهانه", text("contentTitle"));
        // The amount is compared as displayed, in Persian digits with a thousands separator.
        assertEquals("۲۵,۰۰۰", text("textAmount"));
        assertEquals(account.userCode, text("textUsername"));
        for (String method : new String[]{"btnBuyByMTN", "btnBuyByUssd", "btnBuyByBank"})
            assertEquals(View.VISIBLE, device.find(method).getVisibility());
    }

    @Test
    public void mtnNumberIsVerifiedWithTheCodeFromSms() {
        openBuyScreen();
        device.tap("btnBuyByMTN");
        waitFor(VerifyMtnActivity.class);
        assertEquals("09351234567", text("editMobileNo"));
        device.tap("btnSendMTNNumber");
        // The test never types the four-digit code; it waits up to 5000 ms for the screen to fill
        // it in from the SMS.
        assertTrue(device.runUntil(() -> text("editVerifyNo") != null && text("editVerifyNo").length() == 4, 5000));
        device.tap("btnSendVerify");
        assertTrue(device.runUntil(() -> account.mtnVerify, 5000));
        assertEquals("09351234567", account.mtnNum);
        assertTrue(device.runUntil(() -> device.app.getString(net.melsafen.jhub.inappsdk.R.string.mtn_verify_done).equals(text("dialogpal_message")), 5000));
        // Closing the screen stops listening for the code.
        device.tap("button1");
        waitFor(BuyContentActivityInApp.class);
        assertEquals(0, receivers(VerifyMtnActivity.getSetVerifyCode()));
    }

    @Test
    public void mtnPayIsAnsweredUnpaid() {
        verifiedAccount();
        openBuyScreen();
        device.tap("btnBuyByMTN");
        // The confirmation dialog names the verified number in Persian digits.
        assertTrue(device.runUntil(() -> text("dialogpal_message") != null && text("dialogpal_message").contains("۰۹۳۵۱۲۳۴۵۶۷"), 5000));
        device.tap("button1");
        assertTrue(device.runUntil(() -> device.find("پرداخت از حساب ایرانسل انجام نشد") != null, 5000));
        // An unpaid answer records no purchase on the account.
        assertTrue(account.purchases.isEmpty());
    }

    /**
     * The USSD code carries the factor and its check digit: the character codes of "5001" sum to
     * 198, and 198 mod 7 is 2.
     */
    @Test
    public void ussdDialsTheFactorWithItsCheckDigit() {
        openBuyScreen();
        // Drains earlier events so that only what the USSD tap emits is checked below.
        device.takeEvents();
        device.tap("btnBuyByUssd");
        // %23 is the URL-encoded # that ends the dialled string; the factor 5001 and its check
        // digit 2 come just before it.
        assertTrue(device.runUntil(() -> device.takeEvents().toString().contains("tel:*724*10084444*50012%23"), 5000));
    }
}

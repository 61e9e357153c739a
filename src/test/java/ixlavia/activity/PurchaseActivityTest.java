/*
 * Tests buying a locked video's package. Three tests sign in and reach the payment SDK's buy
 * screen in the mtn build. An unpaid bank payment ends in the failure toast, with no package and
 * no verification request. A paid one gets package `p1` and a done dialog leading to the main
 * screen. A stored purchase with a foreign payload is never sent for verification. The bazar
 * build's pay tap also ends in the failure toast.
 */
package ixlavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import activity.BazarPurchaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.melsafen.jhub.jstore.activity.BuyContentActivityInApp;

import org.junit.Test;

import backend.Backend;
import backend.Payments;
import launcher.DeviceTest;

public class PurchaseActivityTest extends DeviceTest {

    /**
     * `Device.settle` prefixes toasts with `toast: `, so the failure is matched as an event.
     */
    private static final String NOT_DONE = "toast: خرید انجام نشد.";

    /**
     * Set by `buyThroughTheSdk` so tests can read the packages the back end grants.
     */
    private Backend.User user;

    /**
     * The mtn build's purchase screen of the locked video's package, then its buy button: the
     * payment SDK's buy screen, once signed in.
     */
    private void buyThroughTheSdk() {
        user = buyInTheMtnBuild("09351234567");
        signInToPayments("09351234567");
        waitFor(BuyContentActivityInApp.class);
        waitForView("btnBuyByBank");
    }

    @Test
    public void unpaidBuyEndsInTheFailureAndTheVideoStaysLocked() {
        buyThroughTheSdk();
        // Clears earlier events so the later `contains` sees only what this tap causes.
        device.takeEvents();
        device.tap("btnBuyByBank");
        waitFor(PurchaseActivity.class);
        assertTrue(device.runUntil(() -> device.takeEvents().contains(NOT_DONE), 5000));
        assertTrue(backend.requests.contains("jhub/ws/ipg/pay"));
        assertTrue(user.packages.isEmpty());
        assertFalse(backend.requests.contains("api/verify_purchase"));
    }

    /**
     * Paid at the bank, the purchase is verified with the back end, which gives the user the package.
     */
    @Test
    public void paidBuyIsVerifiedAndDone() {
        buyThroughTheSdk();
        // Set before the tap so the bank step reports a completed payment.
        backend.payments.paid = true;
        device.tap("btnBuyByBank");
        assertTrue(device.runUntil(() -> user.packages.contains("p1"), 10000));
        assertTrue(device.runUntil(() -> "اشتراک شما فعال شد".equals(text("dialogDescription")), 5000));
        assertEquals(device.app.getString(ir.dreamapps.mashiane.R.string.done), text("dialogButton"));
        device.tap("dialogButton");
        waitFor(activity.MainActivity.class);
    }

    /**
     * A purchase of the sku made with another developer payload is not taken as this one.
     */
    @Test
    public void purchaseWithAnotherPayloadIsRefused() {
        buyThroughTheSdk();
        Map<String, String> other = new LinkedHashMap<>();
        other.put("sku", "MSHp1");
        other.put("purchaseToken", "t-1");
        other.put("orderId", "o-1");
        other.put("developerPayload", "other");
        // Same sku, but the developer payload is `other`. The final check that
        // `api/verify_purchase` was never requested shows the app did not accept it.
        backend.payments.accounts.get("09351234567").purchases.add(other);
        device.back();
        assertTrue(device.runUntil(() -> device.top() instanceof activity.MainActivity, 5000));
        assertFalse(backend.requests.contains("api/verify_purchase"));
    }

    @Test
    public void bazaarAnswersUnpaid() {
        playLockedVideo("bazar", "09121234567");
        waitFor(BazarPurchaseActivity.class);
        assertTrue(device.runUntil(() -> !text("txtPackageDescription").isEmpty(), 5000));
        // Clears older events, as in the unpaid test, before the pay tap.
        device.takeEvents();
        device.tap("txtPay");
        assertTrue(device.runUntil(() -> device.takeEvents().contains(NOT_DONE), 5000));
    }
}

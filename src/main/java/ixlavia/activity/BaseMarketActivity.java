/*
 * Base activity that buys a subscription through the in-app billing helper obtained from
 * App.getMHelper. launchPurchase starts the subscription flow for getSku() with getPayload() as
 * developer payload. The market's reply reaches onActivityResult, is handed to the helper, and
 * returns through mPurchaseFinishedListener. That listener checks the result and payload, then
 * calls afterPurchased. Subclasses supply the SKU, payload, messages and loading display through
 * the abstract methods, and onDestroy asks App to drop the helper.
 */
package ixlavia.activity;

import activity.App;
import activity.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import ixlavia.util.IabHelper;
import ixlavia.util.IabResult;
import ixlavia.util.Purchase;

public abstract class BaseMarketActivity extends BaseActivity {

    // Constants
    static final String TAG = "BaseMarketActivity";
    public static final String PARAM_MARKET = "PARAM_MARKET";

    /**
     * Set to true only when a purchase passes the payload check and matches the current SKU.
     */
    private boolean mIsPremium;

    /**
     * Request code that marks the purchase flow's result so the helper can claim it in
     * onActivityResult.
     */
    private static final int REQUEST_PURCHASE = 120;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Access for launch MarketActivity
     */
    public void launchPurchase() {
        // Loading starts before the helper is obtained; the failure paths below and in the
        // purchase listener switch it off again.
        progress(true);
        try {
            // The flow is launched inside the callback, once a ready helper is supplied; the catch
            // only covers exceptions thrown while this call runs.
            App.getMHelper(this, new App.IabHelperInitialized() {
                @Override
                public void onIadHelperInitialized(IabHelper iabHelper) {
                    iabHelper.launchSubscriptionPurchaseFlow(BaseMarketActivity.this, getSku(), REQUEST_PURCHASE, mPurchaseFinishedListener, getPayload());
                }
            });
        } catch (Exception e) {
            complain("خطا در ارتباط با مارکت.");
            progress(false);
            Log.e(TAG, "launchPurchase", e);
        }
    }

    /**
     * Purchase Callback
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            try {
                // On failure, response -1003 closes the activity with no message. Other codes pick
                // one of three complain() messages, then loading stops and the method returns.
                if (result.isFailure()) {
                    Log.e(TAG, "purchase failed: " + result);
                    if (result.getResponse() == -1003) {
                        finish();
                    } else {
                        if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ERROR) {
                            complain("خطا در ارتباط.");
                        } else if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE) {
                            complain("قلم ثبت نشده است.");
                        } else
                            complain("خرید انجام نشد.");


                    }
                    progress(false);
                    return;
                }
                // The purchase's payload must equal getPayload(); a missing or different payload
                // closes the activity.
                if (!verifyDeveloperPayload(purchase)) {
                    Log.e(TAG, "Error purchasing. Authenticity verification failed.");
                    finish();
                    return;
                }

                // A purchase of any other SKU is ignored, so neither afterPurchased nor
                // progress(false) runs for it.
                if (purchase.getSku().equals(getSku())) {
                    Log.d(TAG, "Purchase is premium upgrade.");
                    mIsPremium = true;
                    afterPurchased(purchase);
                    progress(false);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Verify Purchase
     *
     * @param p purchase
     * @return true/false
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        // The null test guards the exact, case-sensitive string comparison.
        return payload != null && payload.equals(getPayload());
    }

    /**
     * Call After Successful Purchase
     *
     * @param purchase IabHelper.OnIabPurchaseFinishedListener.onIabPurchaseFinished()
     */
    protected abstract void afterPurchased(Purchase purchase);

    /**
     * Call After Setup Method
     */
    protected abstract void onMarketSetupSuccessFull();

    /**
     * Developer payload of the purchase
     *
     * @return Payload
     */
    protected abstract String getPayload();

    /**
     * Call Error Case
     *
     * @param string Error Text Message
     */
    protected abstract void complain(String string);


    /**
     * Return market public key
     *
     * @return market public key
     */
    protected abstract String getPublicKey();

    /**
     * Module name
     *
     * @return module Sku
     */
    protected abstract String getSku();

    /**
     * Start/Stop Loading
     *
     * @param b Start/Stop
     */
    protected abstract void progress(boolean b);


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // The result is handed to the helper from inside the callback so that a helper is
        // available. Results the helper does not claim, such as other request codes, fall through
        // to the superclass.
        App.getMHelper(this, new App.IabHelperInitialized() {
            @Override
            public void onIadHelperInitialized(IabHelper iabHelper) {
                // Pass on the activity result to the helper for handling
                if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
                    // Not handled by the helper
                    // Make sure to pass to the superclass implementation
                    BaseMarketActivity.super.onActivityResult(requestCode, resultCode, data);
                }

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The billing helper is released through App after the activity itself is torn down.
        App.killMHelper();
    }

    protected abstract void onMarketSetupFailed();
}

package ixlavia.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * In-app billing through a store: buying a subscription on the store's buy screen, and what the
 * user owns there. The store's calls run in the background; listeners hear on the main thread.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    private static final String[] RESPONSES = {"OK", "User canceled", "Unknown", "Billing unavailable",
            "Item unavailable", "Developer error", "Error", "Item already owned", "Item not owned"};

    /**
     * A store to buy through. Its methods are called off the main thread.
     */
    public interface Store {
        /**
         * The store's buy screen for the sku; a failure's response code is thrown.
         */
        Intent buyIntent(Activity activity, String sku, String developerPayload) throws StoreException;

        /**
         * The subscriptions the user owns.
         */
        List<Purchase> purchases() throws StoreException;

        /**
         * What the store says of an owned sku, or null.
         */
        SkuDetails skuDetails(String sku) throws StoreException;
    }

    public static class StoreException extends Exception {
        final int response;

        public StoreException(int response) {
            super(getResponseDesc(response));
            this.response = response;
        }
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    private final Store store;
    private final Handler main = new Handler(Looper.getMainLooper());
    private int purchaseRequestCode = -1;
    private String purchaseSku;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Store store) {
        this.store = store;
    }

    public static String getResponseDesc(int code) {
        return code >= 0 && code < RESPONSES.length ? RESPONSES[code] : "Unknown response " + code;
    }

    /**
     * Opens the store's buy screen for the sku; the purchase is known once the screen's result
     * comes to handleActivityResult.
     */
    public void launchSubscriptionPurchaseFlow(final Activity activity, final String sku, final int requestCode,
                                               final OnIabPurchaseFinishedListener listener, final String extraData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Intent buy = store.buyIntent(activity, sku, extraData);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            purchaseRequestCode = requestCode;
                            purchaseSku = sku;
                            purchaseListener = listener;
                            activity.startActivityForResult(buy, requestCode);
                        }
                    });
                } catch (StoreException e) {
                    report(listener, new IabResult(e.response, null), null);
                }
            }
        }).start();
    }

    /**
     * True for the result of the buy screen this helper opened: the store is asked whether the
     * user now owns the sku, and the purchase listener hears.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != purchaseRequestCode || purchaseListener == null)
            return false;
        final OnIabPurchaseFinishedListener listener = purchaseListener;
        final String sku = purchaseSku;
        purchaseListener = null;
        purchaseRequestCode = -1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (Purchase purchase : store.purchases()) {
                        if (purchase.getSku().equals(sku)) {
                            report(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, null), purchase);
                            return;
                        }
                    }
                    report(listener, new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "not paid"), null);
                } catch (StoreException e) {
                    report(listener, new IabResult(e.response, null), null);
                }
            }
        }).start();
        return true;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, null);
                try {
                    for (Purchase purchase : store.purchases())
                        inventory.skuDetails.put(purchase.getSku(), store.skuDetails(purchase.getSku()));
                } catch (StoreException e) {
                    result = new IabResult(e.response, null);
                }
                final IabResult finalResult = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, inventory);
                    }
                });
            }
        }).start();
    }

    /**
     * Forgets a purchase under way.
     */
    public void dispose() {
        purchaseListener = null;
        purchaseRequestCode = -1;
    }

    private void report(final OnIabPurchaseFinishedListener listener, final IabResult result, final Purchase purchase) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(result, purchase);
            }
        });
    }
}

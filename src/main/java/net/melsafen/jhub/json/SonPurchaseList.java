package net.melsafen.jhub.json;

import java.util.List;

/**
 * The purchases of a package.
 */
public class SonPurchaseList extends SonSuccess {
    private List<Item> purchases;

    public List<Item> getPurchases() {
        return purchases;
    }

    /**
     * One purchase: its sku, the token and order of the payment, the payload the app gave.
     */
    public static class Item {
        private String sku;
        private String purchaseToken;
        private String orderId;
        private String developerPayload;
        private String packageName;

        public String getSku() {
            return sku;
        }

        public String getPurchaseToken() {
            return purchaseToken;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getDeveloperPayload() {
            return developerPayload;
        }

        public String getPackageName() {
            return packageName;
        }
    }
}

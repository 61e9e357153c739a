/*
 * Immutable record of one store purchase. SdkStore fills all five fields, while BazaarStore fills
 * only the sku, so token, order id, payload and package may be null.
 */
package ixlavia.util;

/**
 * A purchase the store made: the sku, the payment's token and order, the app's payload.
 */
public class Purchase {
    private final String sku;
    private final String token;
    private final String orderId;
    private final String developerPayload;
    private final String packageName;

    /**
     * Arguments are sku, token, order id, payload and package name in that order; none is checked.
     */
    public Purchase(String sku, String token, String orderId, String developerPayload, String packageName) {
        this.sku = sku;
        this.token = token;
        this.orderId = orderId;
        this.developerPayload = developerPayload;
        this.packageName = packageName;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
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

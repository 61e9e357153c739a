package net.melsafen.jhub.json;

/**
 * Consumes a purchase by its token.
 */
public class ReqConsumePurchase {
    private String purchaseToken;
    private String packageName;

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}

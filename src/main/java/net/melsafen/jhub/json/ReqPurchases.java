package net.melsafen.jhub.json;

/**
 * The purchases of a package, page by page.
 */
public class ReqPurchases {
    private String type;
    private String packageName;
    private String continuationToken;

    public void setType(String type) {
        this.type = type;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setContinuationToken(String continuationToken) {
        this.continuationToken = continuationToken;
    }
}

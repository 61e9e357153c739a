package net.melsafen.jhub.json;

/**
 * An in-app item of a package, by its sku.
 */
public class ReqInApp {
    private String sku;
    private String type;
    private String packageName;

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}

package net.melsafen.jhub.json;

/**
 * The details of skus of a package; skuList is comma separated.
 */
public class ReqSkuListDetail {
    private String skuList;
    private String type;
    private String packageName;

    public void setSkuList(String skuList) {
        this.skuList = skuList;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}

/*
 * Immutable pair of a sku's title and description, built by SdkStore from the first matching item.
 */
package ixlavia.util;

/**
 * What the store says of a sku.
 */
public class SkuDetails {
    private final String title;
    private final String description;

    public SkuDetails(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}

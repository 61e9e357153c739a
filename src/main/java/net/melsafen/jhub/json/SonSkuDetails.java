package net.melsafen.jhub.json;

import java.util.List;

/**
 * The details of skus.
 */
public class SonSkuDetails extends SonSuccess {
    private List<Item> skus;

    public List<Item> getSkus() {
        return skus;
    }

    /**
     * The details of one sku.
     */
    public static class Item {
        private String sku;
        private String title;
        private String description;
        private Long price;

        public String getSku() {
            return sku;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public Long getPrice() {
            return price;
        }
    }
}

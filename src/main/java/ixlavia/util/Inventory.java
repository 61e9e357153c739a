package ixlavia.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The sku details of what the user owns in a store.
 */
public class Inventory {
    final Map<String, SkuDetails> skuDetails = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
}

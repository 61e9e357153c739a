package com.farsitel.bazaar;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the in-app billing of the Cafe Bazaar store app, which is not on this device. It
 * answers as the store does for a user who has not paid: a buy ends unpaid (user cancelled) and
 * the user owns no subscription.
 */
public class BazaarBilling {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;

    /**
     * The store's answer to buying a sku.
     */
    public static int buy(String packageName, String sku, String developerPayload) {
        return RESULT_USER_CANCELED;
    }

    /**
     * The skus of the subscriptions the user owns.
     */
    public static List<String> ownedSkus(String packageName) {
        return new ArrayList<>();
    }
}

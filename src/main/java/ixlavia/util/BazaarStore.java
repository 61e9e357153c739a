/*
 * A store over Cafe Bazaar billing calls. buyIntent never returns an intent and always throws the
 * code from BazaarBilling.buy. purchases lists owned skus as Purchase objects with only the sku
 * filled, and skuDetails returns null.
 */
package ixlavia.util;

import android.app.Activity;
import android.content.Intent;

import com.farsitel.bazaar.BazaarBilling;

import java.util.ArrayList;
import java.util.List;

/**
 * The Cafe Bazaar store: a buy it does not complete ends with its answer.
 */
public class BazaarStore implements IabHelper.Store {

    @Override
    public Intent buyIntent(Activity activity, String sku, String developerPayload) throws IabHelper.StoreException {
        // The throw makes IabHelper report this code to the purchase listener without opening any
        // buy screen.
        throw new IabHelper.StoreException(BazaarBilling.buy(activity.getPackageName(), sku, developerPayload));
    }

    @Override
    public List<Purchase> purchases() {
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : BazaarBilling.ownedSkus(net.melsafen.jhub.IxlaviaSdkApp.getMe().getPackageName()))
            purchases.add(new Purchase(sku, null, null, null, null));
        return purchases;
    }

    @Override
    public SkuDetails skuDetails(String sku) {
        return null;
    }
}

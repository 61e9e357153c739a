/*
 * Implements the store with JHubService calls for subscription items of this app's package. Each
 * call checks the reply's error code first and turns it into an IabHelper response code, so
 * callers see a StoreException rather than partial data. buyIntent returns an intent for the SDK's
 * buy activity carrying the fetched content and the payload. purchases and skuDetails map the
 * reply lists into Purchase and SkuDetails. IabHelper runs these methods off the main thread.
 */
package ixlavia.util;

import android.app.Activity;
import android.content.Intent;

import net.melsafen.jhub.IxlaviaSdkApp;
import net.melsafen.jhub.json.SonContent;
import net.melsafen.jhub.json.SonPurchaseList;
import net.melsafen.jhub.json.SonSkuDetails;
import net.melsafen.jhub.jstore.activity.BuyContentActivityInApp;
import net.melsafen.jhub.service.JHubService;
import net.melsafen.jhub.util.AccountUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The embedded payment SDK as a store: its in-app calls give the item, the purchases and the sku
 * details, and its buy screen sells the item.
 */
public class SdkStore implements IabHelper.Store {

    /**
     * The item type sent with every call.
     */
    private static final String TYPE = "subs";
    /**
     * A 404 on the content lookup becomes ITEM_UNAVAILABLE; any other error code becomes ERROR.
     */
    private static final int NOT_FOUND = 404;

    private static String packageName() {
        return IxlaviaSdkApp.getMe().getPackageName();
    }

    @Override
    public Intent buyIntent(Activity activity, String sku, String developerPayload) throws IabHelper.StoreException {
        SonContent content = JHubService.getInstance().getInAppContent(AccountUtil.getAccountTicket(), sku, TYPE, packageName());
        if (content.getErrorCode() != null)
            throw new IabHelper.StoreException(content.getErrorCode() == NOT_FOUND
                    ? IabHelper.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE : IabHelper.BILLING_RESPONSE_RESULT_ERROR);
        return new Intent(activity, BuyContentActivityInApp.class)
                .putExtra(BuyContentActivityInApp.PARAM_CONTENT, content)
                .putExtra(BuyContentActivityInApp.PARAM_DEVELOPER_PAYLOAD, developerPayload);
    }

    @Override
    public List<Purchase> purchases() throws IabHelper.StoreException {
        SonPurchaseList list = JHubService.getInstance().getPurchases(AccountUtil.getAccountTicket(), TYPE, packageName(), null);
        // Every error code maps to ERROR; the code itself is not passed on.
        if (list.getErrorCode() != null)
            throw new IabHelper.StoreException(IabHelper.BILLING_RESPONSE_RESULT_ERROR);
        List<Purchase> purchases = new ArrayList<>();
        // A null purchase list gives an empty result, not an error; handleActivityResult reads
        // that as not paid.
        if (list.getPurchases() != null)
            for (SonPurchaseList.Item item : list.getPurchases())
                purchases.add(new Purchase(item.getSku(), item.getPurchaseToken(), item.getOrderId(), item.getDeveloperPayload(), item.getPackageName()));
        return purchases;
    }

    @Override
    public SkuDetails skuDetails(String sku) throws IabHelper.StoreException {
        // Unlike the other two calls, this one sends no account ticket.
        SonSkuDetails details = JHubService.getInstance().getSkuListDetails(sku, TYPE, packageName());
        if (details.getErrorCode() != null)
            throw new IabHelper.StoreException(IabHelper.BILLING_RESPONSE_RESULT_ERROR);
        if (details.getSkus() != null)
            for (SonSkuDetails.Item item : details.getSkus())
                if (sku.equals(item.getSku()))
                    return new SkuDetails(item.getTitle(), item.getDescription());
        // queryInventoryAsync stores this null for the sku when nothing matches.
        return null;
    }
}

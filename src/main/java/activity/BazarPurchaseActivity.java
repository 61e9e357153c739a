package activity;

import ixlavia.activity.PurchaseActivity;

/**
 * The package purchase of the Cafe Bazaar build: the same screen as PurchaseActivity, whose
 * billing App.getMHelper gives from the Bazaar store.
 */
public class BazarPurchaseActivity extends PurchaseActivity {
}

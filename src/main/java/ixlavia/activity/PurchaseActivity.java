/*
 * Screen for buying one content package. It loads the package description from the server by id,
 * starts the market subscription flow from the pay button, and reports each accepted purchase to
 * the server for verification. onCreate reads PACKAGE_ID and videoId from the intent, and
 * getPackage fetches the package, shows its description and wires txtBuy to purchasePackage, which
 * calls launchPurchase in the base class. After the base class accepts a purchase, afterPurchased
 * records it in preferences and queries the inventory, then setPurchase posts the purchase
 * details. On a 200 reply, a dialog either closes the screen or opens the bought video.
 */
package ixlavia.activity;

import Utility.CommonUtility;

import activity.App;
import activity.AppConfig;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ixlavia.util.IabHelper;
import ixlavia.util.IabResult;
import ixlavia.util.Inventory;
import ixlavia.util.Purchase;
import ixlavia.util.SkuDetails;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dialog.DialogPurchase;
import dialog.DialogUnAuthorized;

import fragment.SingleVideoFragment;

import handler.LoadingHandler;

import interfaces.LoadingRefreshClickListener;

import ir.dreamapps.mashiane.R;

import java.lang.reflect.Type;

import model.DataPackage;
import model.WebServiceResponse;

import org.json.JSONException;

import webservice.OnRequestStateChange;
import webservice.WebService;
import webservice.WebServiceErrorHandler;
import webservice.WebServiceType;

public class PurchaseActivity extends BaseMarketActivity {

    /**
     * Always this activity; assigned in onCreate before setViews because LoadingHandler needs it.
     */
    private Context context;
    private TextView txtPurchaseDescription;
    private TextView txtBuy;
    /**
     * Used both as the packageId request parameter and as the suffix of the SKU returned by
     * getSku.
     */
    private String packageId;
    /**
     * Optional; when present and non-empty, the success dialog offers to open this video.
     */
    private String videoId;
    /**
     * Message passed to stopLoading when a request fails; it changes only when a connectivity
     * check finds no network, otherwise it keeps this initial value.
     */
    private String errorText = "";
    private LoadingHandler loadingHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //for navigation bar
        if (Build.VERSION.SDK_INT >= 14) {
            // Clears all system UI visibility flags so the navigation bar is shown.
            getWindow().getDecorView().setSystemUiVisibility(0);
        }
        setContentView(R.layout.fragment_payment);
        AppConfig.setSystemBar(this);

        context = this;
        setViews();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Each extra is copied only when present, so a missing key leaves its field null.
            if (extras.getString("PACKAGE_ID") != null)
                packageId = extras.getString("PACKAGE_ID");
            if (extras.getString("videoId") != null)
                videoId = extras.getString("videoId");
        }

        // The fetch starts right away; txtBuy gets its click listener only once the response
        // arrives, so taps before that do nothing.
        getPackage();
    }

    /**
     * Set Local Views
     */
    private void setViews() {
        txtPurchaseDescription = (TextView) findViewById(R.id.txtPackageDescription);
        txtBuy = (TextView) findViewById(R.id.txtPay);
        // One loading overlay on rlParent is shared by the package request and the verification
        // request.
        loadingHandler = new LoadingHandler(context, findViewById(R.id.rlParent), LoadingHandler.LOADING_TRANSPARENCY_HALF);


        //remove padding below kitkat
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rlParent);
            assert relativeLayout != null;
            relativeLayout.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Get Package By Package Id
     */
    private void getPackage() {
        // Offline only records the error text; the request is still sent, and its failure shows
        // that text through onError.
        if (!AppConfig.isNetworkConnected(context)) {
            errorText = getResources().getString(R.string.error_no_network);
        }


        // POST carrying packageId, the client certificate and the user's authorization; start()
        // sends it.
        new WebService<>(context,
                Request.Method.POST, CommonUtility.WEBSERVICE_GET_PACKAGE_BY_ID, WebServiceType.WEBSERVICE_RESPONSE,
                new OnRequestStateChange<WebServiceResponse>() {
                    @Override
                    public void onStart() {
                        loadingHandler.startLoading();

                    }

                    @Override
                    public void onResponse(WebServiceResponse response) {
                        try {
                            loadingHandler.endLoading();

                            // The TypeToken supplies the target type, and the result field of the
                            // response is parsed as a DataPackage.
                            Type type = new TypeToken<DataPackage>() {
                            }.getType();
                            DataPackage dataPackage = new Gson().fromJson(response.result, type);


                            // If the parsed package has no purchasePackages, the exception is
                            // caught below after loading has already ended, and the pay button
                            // stays unwired.
                            txtPurchaseDescription.setText(dataPackage.purchasePackages.description);
                            txtBuy.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    purchasePackage();
                                }
                            });


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {

                        // The retry button reruns getPackage, repeating the whole request.
                        loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                            @Override
                            public void onRefreshClickedListener() {
                                getPackage();
                            }
                        }, errorText);

                        // errors without a server response (e.g. no network) carry no status code
                        if (error.networkResponse != null) {
                            WebServiceErrorHandler handler = new WebServiceErrorHandler();
                            // Passes the HTTP status code to the error handler with a callback
                            // whose button logs the user out.
                            handler.onWebServiceErrorHappened(context, R.layout.dialog_unauthorized, error.networkResponse.statusCode, new DialogUnAuthorized.DialogButtonClickListener() {
                                @Override
                                public void onDialogClickListener() {
                                    App.logOutFromApp(PurchaseActivity.this);
                                }
                            });
                        }
                    }
                })
                .addParams("packageId", packageId)
                .addCertificate(CommonUtility.getCertificate())
                .setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt())
                .start();
    }

    /**
     * Purchase Package By PackageId
     */
    private void purchasePackage() {
        // With no network, the message is only recorded and the purchase flow is not launched;
        // otherwise the base class starts it.
        if (!AppConfig.isNetworkConnected(context)) {
            errorText = getResources().getString(R.string.error_no_network);
        } else {
            launchPurchase();
        }
    }


    @Override
    protected void afterPurchased(final Purchase purchase) {
        progress(false);

        // The preference writes and the inventory query are started from the UI thread.
        PurchaseActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                App.preferences
                        .edit()
                        .putString("PURCHASED_PACKAGE", purchase.getSku().substring(3))
                        .apply();
                App.preferences
                        .edit()
                        .putInt("PURCHASED_PACKAGE_SHOW", 1)
                        .apply();

                // The inventory is queried to obtain the SkuDetails title and description that the
                // verification request sends.
                App.getMHelper(PurchaseActivity.this, new App.IabHelperInitialized() {
                    @Override
                    public void onIadHelperInitialized(final IabHelper iabHelper) {
                        iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                            @Override
                            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                                Log.d("TRANSACTION_FRAGMENT", "Query inventory finished.");
                                if (iabHelper == null) return;
                                // On failure, the retry button reruns afterPurchased, which
                                // rewrites the preferences and queries again.
                                if (result.isFailure()) {
                                    Log.e("TRANSACTION_FRAGMENT", "mGotInventoryListener:" + result);
                                    loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                                        @Override
                                        public void onRefreshClickedListener() {
                                            afterPurchased(purchase);
                                        }
                                    });

                                }
                                try {
                                    // A JSONException from building the verification request is
                                    // only logged.
                                    setPurchase(purchase, inventory);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });

            }
        });

    }

    @Override
    protected String getPublicKey() {
        String key = "YOUR_MARKET_PUBLIC_KEY";
        return key;
    }

    @Override
    protected void progress(boolean b) {

    }

    @Override
    protected String getPayload() {
        // verifyDeveloperPayload in the base class compares the purchase's payload with this same
        // value, so launching and checking use one string.
        return "payload";
    }

    @Override
    protected void complain(final String string) {
        // Billing callbacks may call this off the main thread; posting to the UI thread lets the
        // Toast be shown.
        PurchaseActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected String getSku() {
        // The same value launches the purchase and is matched against the finished purchase's SKU
        // in the base class.
        return CommonUtility.PACKAGE_PREFIX + packageId;
    }

    @Override
    protected void onMarketSetupFailed() {
        // Posted to the UI thread so the Toast can be shown even when the callback runs elsewhere.
        PurchaseActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "test", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onMarketSetupSuccessFull() {
        PurchaseActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "test", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setPurchase(final Purchase purchase, Inventory inventory) throws JSONException {
        // The title and description of the bought SKU come from the inventory returned by the
        // query in afterPurchased.
        SkuDetails details = inventory.getSkuDetails(purchase.getSku());

        new WebService<>(context,
                Request.Method.POST, CommonUtility.WEBSERVICE_VERIFY_PURCHASE, WebServiceType.WEBSERVICE_RESPONSE,
                new OnRequestStateChange<WebServiceResponse>() {
                    @Override
                    public void onStart() {
                        loadingHandler.startLoading();
                    }

                    @Override
                    public void onResponse(WebServiceResponse response) {
                        try {
                            // A 200 status sets the REFRESH_MAIN_FRAGMENT preference, ends loading
                            // and shows the result dialog with the server's message.
                            if (response.statusCode == 200) {
                                App.preferences.edit().putBoolean("REFRESH_MAIN_FRAGMENT", true).apply();


                                loadingHandler.endLoading();

                                int action;
                                String title;
                                // A non-empty videoId gives a watch_video button that opens the
                                // video; otherwise a done button just closes the screen.
                                if (videoId != null && !videoId.equals("")) {
                                    title = getResources().getString(R.string.watch_video);
                                    action = DialogPurchase.ACTION_GO_TO_VIDEO;
                                } else {
                                    title = getResources().getString(R.string.done);
                                    action = DialogPurchase.ACTION_DONE;
                                }
                                DialogPurchase dialogPurchase = new DialogPurchase(PurchaseActivity.this, R.layout.dialog_purchase, title, response.message, action, new DialogPurchase.DialogButtonClickListener() {
                                    @Override
                                    public void onDialogClickListener(int action) {
                                        if (action == DialogPurchase.ACTION_GO_TO_VIDEO) {
                                            // Finishes this activity, then replaces R.id.container
                                            // with a SingleVideoFragment for videoId, tagged and
                                            // added to the back stack as SINGLE_VIDEO_FRAGMENT.
                                            PurchaseActivity.this.finish();

                                            getSupportFragmentManager()
                                                    .beginTransaction()
                                                    .replace(R.id.container, SingleVideoFragment.newInstance(videoId), "SINGLE_VIDEO_FRAGMENT")
                                                    .addToBackStack("SINGLE_VIDEO_FRAGMENT")
                                                    .commit();
                                        } else if (action == DialogPurchase.ACTION_DONE) {
                                            PurchaseActivity.this.finish();
                                        }
                                    }
                                });


                                dialogPurchase.show();


                            } else if (response.statusCode == 203) {
                                // A 203 status shows a try-later Toast plus the server message,
                                // with a retry that reruns afterPurchased.
                                Toast.makeText(PurchaseActivity.this, getResources().getString(R.string.try_in_a_few_minutes), Toast.LENGTH_LONG).show();
                                loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                                    @Override
                                    public void onRefreshClickedListener() {
                                        afterPurchased(purchase);
                                    }
                                }, response.message);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // The retry reruns afterPurchased, which repeats the inventory query and
                        // then this verification request.
                        loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                            @Override
                            public void onRefreshClickedListener() {
                                afterPurchased(purchase);
                            }
                        }, errorText);

                        // errors without a server response (e.g. no network) carry no status code
                        if (error.networkResponse != null) {
                            WebServiceErrorHandler handler = new WebServiceErrorHandler();
                            handler.onWebServiceErrorHappened(context, R.layout.dialog_unauthorized, error.networkResponse.statusCode, new DialogUnAuthorized.DialogButtonClickListener() {
                                @Override
                                public void onDialogClickListener() {
                                    App.logOutFromApp(PurchaseActivity.this);
                                }
                            });
                        }
                    }
                })
                .addParams("packageName", purchase.getPackageName())
                .addParams("subscriptionId", purchase.getSku())
                .addParams("token", purchase.getToken())
                .addParams("access_token", CommonUtility.ACCESS_TOKEN)
                .addParams("orderId", purchase.getOrderId())
                .addParams("title", details.getTitle())
                .addParams("description", details.getDescription())
                .addCertificate(CommonUtility.getCertificate())
                .setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt())
                .start();

    }


}

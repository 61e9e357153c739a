/*
 * Shows a package's description and a buy button, but only after checking that the user's phone
 * number fits the operator named by the stored "application_name" preference. onCreate reads the
 * ids passed through newInstance. onViewCreated binds the views and then runs checkvalidation,
 * which either calls getPackage or shows an operator notice and hides the button. getPackage posts
 * the package id, fills the description from the JSON result and wires the buy button to a dialog
 * carrying that operator's help text. The loading overlay built in setViews is used by every
 * request callback, and a local "Close" broadcast removes the fragment.
 */
package fragment;

import Utility.CommonUtility;

import activity.App;
import activity.AppConfig;
import activity.MainActivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dialog.DialogPurchase;
import dialog.DialogUnAuthorized;

import handler.LoadingHandler;

import interfaces.LoadingRefreshClickListener;

import ir.dreamapps.mashiane.R;

import model.DataPackage;
import model.WebServiceResponse;

import report.AnalyticReports;

import view.ViewConfig;

import webservice.OnRequestStateChange;
import webservice.WebService;
import webservice.WebServiceErrorHandler;
import webservice.WebServiceType;

/**
 * Must be hosted by a MainActivity: the host is cast to it in onAttach, and dialog callbacks call
 * onBackPressed on it.
 */
public class PurchaseFragment extends Fragment {

    /**
     * Stays null until onAttach assigns it; the buy dialog's confirm callback calls onBackPressed
     * on this reference.
     */
    private MainActivity activity = null;

    /**
     * Created in setViews over the rlParent view; request callbacks start, end or stop it, so it
     * has to exist before getPackage runs.
     */
    private LoadingHandler loadingHandler;

    /**
     * Read from the PACKAGE_ID argument and sent as the packageId request parameter; it stays null
     * if the fragment has no arguments.
     */
    private String packageId;
    /**
     * Only the two-argument newInstance supplies it, so otherwise it stays null.
     */
    private String videoId;

    private TextView txtPurchaseDescription;
    private TextView txtBuy;

    /**
     * Starts empty and becomes the no-network text when a request begins offline; it keeps that
     * value for any later failure shown by the overlay.
     */
    private String errorText = "";

    /**
     * The framework recreates fragments through this no-argument constructor, so the ids travel
     * only in the arguments bundle.
     */
    public PurchaseFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both ids under the same keys that onCreate reads back.
     */
    public static PurchaseFragment newInstance(String packageId, String videoId) {
        PurchaseFragment purchaseFragment = new PurchaseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PACKAGE_ID", packageId);
        bundle.putString("VIDEO_ID", videoId);
        purchaseFragment.setArguments(bundle);
        return purchaseFragment;
    }

    /**
     * Leaves VIDEO_ID out, so videoId stays null after onCreate.
     */
    public static PurchaseFragment newInstance(String packageId) {
        PurchaseFragment purchaseFragment = new PurchaseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PACKAGE_ID", packageId);
        purchaseFragment.setArguments(bundle);
        return purchaseFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any local broadcast with the action "Close" makes mFeedReceiver remove this fragment.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mFeedReceiver,
                new IntentFilter("Close"));
        // currentTag is a static on MainActivity, so the value set most recently by any fragment
        // is the one that holds.
        MainActivity.currentTag = 9;
        // The null checks keep an absent key from overwriting a field, so with the one-argument
        // factory videoId simply stays null.
        if (getArguments() != null) {
            if (getArguments().getString("PACKAGE_ID") != null)
                packageId = getArguments().getString("PACKAGE_ID");
            if (getArguments().getString("VIDEO_ID") != null)
                videoId = getArguments().getString("VIDEO_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_payment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mFeedReceiver,
                new IntentFilter("Close"));
        MainActivity.currentTag = 9;
        // setViews has to run before checkvalidation, because checkvalidation may start a request
        // whose callbacks use loadingHandler and both text views.
        setViews(view);
        checkvalidation();
    }

    @Override
    public void onDetach() {
        // Removes the registration made during creation, so a Close broadcast can't reach a
        // detached fragment whose getActivity would return null.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mFeedReceiver);
        try {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetach();
    }

    private void setViews(View view) {
        // Both ids must exist in fragment_payment; otherwise the fields stay null and the later
        // setText or setVisibility calls throw.
        txtPurchaseDescription = (TextView) view.findViewById(R.id.txtPackageDescription);
        txtBuy = (TextView) view.findViewById(R.id.txtPay);
        // A half-transparent overlay over rlParent, shown while a request runs; on failure it also
        // shows the retry control passed in onError.
        loadingHandler = new LoadingHandler(getActivity(), view.findViewById(R.id.rlParent),
                LoadingHandler.LOADING_TRANSPARENCY_HALF);

        ViewConfig.setElevation(view.findViewById(R.id.viewShadow));
    }

    // loads the package details and sets up the buy button
    private void getPackage() {
        // The check does not stop the request; it only chooses the message the overlay shows if
        // the request then fails.
        if (!AppConfig.isNetworkConnected(getActivity())) {
            errorText = getResources().getString(R.string.error_no_network);
        }
        // The request is set up through a builder chain and nothing is sent until the final
        // start(), after the package id, certificate and authorization have been added.
        new WebService<WebServiceResponse>(getActivity(), Request.Method.POST,
                CommonUtility.WEBSERVICE_GET_PACKAGE_BY_ID,
                WebServiceType.WEBSERVICE_RESPONSE,
                new OnRequestStateChange<WebServiceResponse>() {
                    @Override
                    public void onStart() {
                        loadingHandler.startLoading();
                    }

                    @Override
                    public void onResponse(WebServiceResponse response) {
                        try {
                            // The overlay is hidden before parsing, so a bad result still clears
                            // it; the catch below only logs, which leaves the description unset
                            // and the button without a listener.
                            loadingHandler.endLoading();
                            // Parses response.result into a DataPackage; if purchasePackages is
                            // missing, reading description throws and control goes to the catch.
                            final DataPackage dataPackage = new Gson().fromJson(response.result,
                                    new TypeToken<DataPackage>() {
                                    }.getType());
                            txtPurchaseDescription.setText(dataPackage.purchasePackages.description);
                            // The listener is attached only after a successful parse, so the
                            // button does nothing until the package has loaded.
                            txtBuy.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.i("FGFGFG", "clicked");
                                    String message = "";
                                    String title = "";
                                    int mode = DialogPurchase.ACTION_DONE;
                                    title = getResources().getString(R.string.done);

                                    // The help text depends on the stored operator: "mci" uses
                                    // mciApp, "mtn" uses mtnApp, and any other value leaves
                                    // message empty. onClick runs later, outside the surrounding
                                    // try, so a missing mciApp or mtnApp object throws there
                                    // uncaught.
                                    if (App.sharedPreferences.getString("application_name", "").equals("mci")) {
                                        message = dataPackage.purchasePackages.mciApp.help;
                                    } else if (App.sharedPreferences.getString("application_name", "").equals("mtn")) {
                                        message = dataPackage.purchasePackages.mtnApp.help;
                                    }

                                    DialogPurchase dialogPurchase;

                                    dialogPurchase = new DialogPurchase(getActivity(),
                                            R.layout.dialog_purchase, title,
                                            message,
                                            mode,
                                            new DialogPurchase.DialogButtonClickListener() {
                                                @Override
                                                public void onDialogClickListener(int mode) {
                                                    // This dialog is built with ACTION_DONE, so
                                                    // confirming always goes back one step.
                                                    if (mode == DialogPurchase.ACTION_DONE) {
                                                        activity.onBackPressed();
                                                    }

                                                }
                                            });
                                    // The dialog is built again on each click, so every tap shows
                                    // a fresh dialog with the same title and help text.
                                    dialogPurchase.show();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Shows the error state with errorText and a retry action that calls
                        // getPackage again, which rebuilds and resends the whole request.
                        loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                            @Override
                            public void onRefreshClickedListener() {
                                getPackage();
                            }
                        }, errorText);
                        // errors without a server response (e.g. no connection) carry no status code
                        if (error.networkResponse != null) {
                            // Passes the HTTP status code to WebServiceErrorHandler together with
                            // the unauthorized layout; pressing that dialog's button logs the user
                            // out through App.logOutFromApp.
                            new WebServiceErrorHandler().onWebServiceErrorHappened(
                                    getActivity(), R.layout.dialog_unauthorized,
                                    error.networkResponse.statusCode,
                                    new DialogUnAuthorized.DialogButtonClickListener() {
                                        @Override
                                        public void onDialogClickListener() {
                                            App.logOutFromApp(getActivity());
                                        }
                                    });
                        }
                    }
                }).addParams("packageId", packageId)
                .addCertificate(CommonUtility.getCertificate())
                .setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt()).start();
    }

    // purchases the package
    private void purchasePackage() {
        if (!AppConfig.isNetworkConnected(getActivity())) {
            errorText = getResources().getString(R.string.error_no_network);
        }
        new WebService<WebServiceResponse>(getActivity(), Request.Method.POST,
                CommonUtility.WEBSERVICE_PURCHASE_PACKAGE,
                WebServiceType.WEBSERVICE_RESPONSE,
                new OnRequestStateChange<WebServiceResponse>() {
                    @Override
                    public void onStart() {
                        loadingHandler.startLoading();
                    }

                    @Override
                    public void onResponse(WebServiceResponse response) {
                        try {
                            new AnalyticReports().purchased(packageId);
                            loadingHandler.endLoading();

                            String title = "";
                            int mode;

                            // A null or empty videoId gives the "done" title and ACTION_DONE,
                            // which ends on the dashboard instead of the video.
                            if (videoId != null && !videoId.equals("")) {
                                title = getResources().getString(R.string.watch_video);
                                mode = DialogPurchase.ACTION_GO_TO_VIDEO;
                            } else {
                                title = getResources().getString(R.string.done);
                                mode = DialogPurchase.ACTION_DONE;
                            }

                            DialogPurchase dialogPurchase;

                            dialogPurchase = new DialogPurchase(getActivity(),
                                    R.layout.dialog_purchase, title,
                                    response.message,
                                    mode,
                                    new DialogPurchase.DialogButtonClickListener() {
                                        @Override
                                        public void onDialogClickListener(int mode) {
                                            // ACTION_GO_TO_VIDEO is only chosen when a video id
                                            // was given. The two back presses leave the purchase
                                            // screens, then the single video fragment opens on
                                            // the back stack.
                                            if (mode == DialogPurchase.ACTION_GO_TO_VIDEO) {
                                                activity.onBackPressed();
                                                activity.onBackPressed();
                                                activity.getSupportFragmentManager().beginTransaction()
                                                        .replace(R.id.container,
                                                                SingleVideoFragment.newInstance(videoId),
                                                                "SINGLE_VIDEO_FRAGMENT")
                                                        .addToBackStack("SINGLE_VIDEO_FRAGMENT")
                                                        .commit();
                                            } else if (mode == DialogPurchase.ACTION_DONE) {
                                                for (int i = 0; i < getActivity().getSupportFragmentManager().getBackStackEntryCount(); i++) {
                                                    getActivity().getSupportFragmentManager().popBackStack();
                                                }
                                                getActivity().getSupportFragmentManager()
                                                        .beginTransaction()
                                                        .replace(R.id.container,
                                                                new DashboardFragment(),
                                                                "MAIN_FRAGMENT").commit();
                                            }

                                        }
                                    });
                            dialogPurchase.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                            @Override
                            public void onRefreshClickedListener() {
                                purchasePackage();
                            }
                        }, errorText);
                        // errors without a server response (e.g. no connection) carry no status code
                        if (error.networkResponse != null) {
                            new WebServiceErrorHandler().onWebServiceErrorHappened(
                                    getActivity(), R.layout.dialog_unauthorized,
                                    error.networkResponse.statusCode,
                                    new DialogUnAuthorized.DialogButtonClickListener() {
                                        @Override
                                        public void onDialogClickListener() {
                                            App.logOutFromApp(getActivity());
                                        }
                                    });
                        }
                    }
                }).addParams("packageId", packageId).setTimeOut(120000)
                .addCertificate(CommonUtility.getCertificate())
                .addHeaderParams(AppConfig.getAppConfig(getActivity()))
                .setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt()).start();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(this.activity);
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than MainActivity.
        this.activity = (MainActivity) activity;
    }

    /**
     * Removes this fragment from the host's fragment manager in its own transaction; it only fires
     * while registered, that is, before onDetach unregisters it.
     */
    private BroadcastReceiver mFeedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(PurchaseFragment.this).commit();
        }
    };

    /**
     * Used when an mci user's number fails the prefix check: a notice replaces the description,
     * the buy button is hidden and no request is sent.
     */
    private void mci() {
        txtPurchaseDescription.setText(R.string.mciusersdialog);
        txtBuy.setVisibility(View.GONE);
    }

    /**
     * The mtn counterpart of mci(): it shows the mtn notice in place of the description, hides the
     * buy button and sends no request.
     */
    private void mtn() {
        txtPurchaseDescription.setText(R.string.mtnusersdialog);
        txtBuy.setVisibility(View.GONE);
    }

    /**
     * Decides whether the package is fetched at all. With "mci" stored, 0912… and 0991… call
     * getPackage, while 0935… shows the mci notice. A number not starting with 09, or an operator
     * name other than mci or mtn, does nothing and leaves the layout as inflated.
     */
    private void checkvalidation() {

        // A null number would throw at the startsWith call below.
        String num = CommonUtility.getUserPhonNumber();
        if (num.startsWith("09")) {
            if (App.sharedPreferences.getString("application_name", "").equals("mci")) {
                if (num.startsWith("091") || num.startsWith("099")) {
                    getPackage();
                } else {
                    mci();
                }
            } else if (App.sharedPreferences.getString("application_name", "").equals("mtn")) {
                // Accepts 11-digit numbers where 09 is followed by 3 and one of 0, 3, 5, 6, 7, 8,
                // 9, or by 0 and one of 1, 2, 3, then seven digits. For example, 09351234567
                // splits as 09, 3, 5, 1234567 and calls getPackage, while 09121234567 has 1 after
                // 09 and shows the mtn notice.
                if (num.matches("(^(09|9)[3][0356789]\\d{7}$)|(^(09|9)[0][123]\\d{7}$)")) {
                    getPackage();
                } else {
                    mtn();
                }
            }
        }
    }
}

/*
 * Builds the signed-in user's profile screen. It first shows the name and phone number stored in
 * preferences, then starts three authorized POST requests in parallel: one refreshes the full
 * name, one fetches the text to share, and one fetches the latest subscription package. The avatar
 * is read from the app directory, scaled, rounded and shown when the view is created, and again on
 * each "IMAGE_CHANGED" broadcast. The receiver for that broadcast is registered in onViewCreated
 * and unregistered in onDestroyView. Each request method shares one loading handler and the
 * errorText field, and sends any HTTP error status to the shared error handler, whose dialog logs
 * the user out.
 */
package fragment;

import Utility.CommonUtility;

import activity.App;
import activity.AppConfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import dialog.DialogUnAuthorized;

import handler.LoadingHandler;

import helper.RoundedBitmap;

import interfaces.LoadingRefreshClickListener;

import ir.dreamapps.mashiane.R;

import java.io.File;

import model.DataPackages;
import model.DataProfile;
import model.DataShare;
import model.Profile;
import model.WebServiceResponse;

import webservice.OnRequestStateChange;
import webservice.WebService;
import webservice.WebServiceErrorHandler;
import webservice.WebServiceType;

public class ProfileFragmentNew extends Fragment {
    private TextView txtUserFullName;
    private TextView txtUserPhoneNumber;
    private TextView txtPackageTitle;
    private LinearLayout editbtn;
    private BroadcastReceiver receiver;
    private LoadingHandler loadingHandler;
    /**
     * Message the loading handler shows when a request fails. Each request method sets it to the
     * no-network string only when it starts offline, and nothing here resets it, so until then it
     * stays empty.
     */
    private String errorText = "";

    String Username;
    ImageView imgProfileIcon;
    private SearchableSpinner searchableSpinner;
    TextView txtMychallange;
    private TextView BTN_Share;

    /**
     * Body for the share button. It stays null until the share-text reply sets it.
     */
    String content;


    public static ProfileFragmentNew newInstance() {
        ProfileFragmentNew fragment = new ProfileFragmentNew();
        return fragment;
    }

    public ProfileFragmentNew() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile_new, container, false);
    }

    /**
     * setViews has to run before the requests, because their callbacks use loadingHandler and the
     * text views it assigns. The three requests are started one after another without waiting for
     * each other's replies.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViews(view);
        getProfile();
        getShareText();
        getUserPackages(view);

        IntentFilter filter = new IntentFilter();
        filter.addAction("IMAGE_CHANGED");

        // The file object is made once, but exists() is checked on every use, so an avatar saved
        // or deleted later is still picked up.
        final File imageAvatar = new File(App.DIR_APP + "/avatar.jpg");
        // This receiver captures the view passed to this call, so each broadcast redraws the icon
        // in that view only.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (imageAvatar.exists()) {
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    // The file is decoded, scaled to 120 by 120 pixels with filtering, and
                    // rounded. With no file on disk, the default profile drawable is shown
                    // instead.
                    Bitmap rounded = RoundedBitmap.getRoundedBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imageAvatar.getAbsolutePath(),
                            bmOptions), 120, 120, true));
                    ((ImageView) view.findViewById(R.id.imgProfileIcon)).setImageBitmap(rounded);
                } else {
                    ((ImageView) view.findViewById(R.id.imgProfileIcon)).setImageResource(R.drawable.icon_profile);
                }
            }
        };
        // The receiver is registered with the hosting activity. Because onViewCreated registers a
        // new receiver each time it runs, onDestroyView has to unregister the old one.
        getActivity().registerReceiver(receiver, filter);
        // The same loading is done once here, so the current avatar appears without waiting for a
        // broadcast.
        if (imageAvatar.exists()) {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            Bitmap rounded = RoundedBitmap.getRoundedBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imageAvatar.getAbsolutePath(),
                    bmOptions), 120, 120, true));
            ((ImageView) view.findViewById(R.id.imgProfileIcon)).setImageBitmap(rounded);
        } else {
            ((ImageView) view.findViewById(R.id.imgProfileIcon)).setImageResource(R.drawable.icon_profile);
        }
        // The editor replaces this fragment in the container and goes on the back stack. Pressing
        // back recreates this view, which runs onViewCreated and all three requests again.
        editbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, ProfileFragment.newInstance(), "PROFILE_FRAGMENT")
                        .addToBackStack("PROFILE_FRAGMENT").commit();
            }
        });
        BTN_Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // If the share-text reply has not arrived, or its parsing failed, content is still
                // null and the share intent carries a null extra.
                String shareBody = content;
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });
        txtMychallange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The archive fragment gets the argument 1000. Its tag matches its back-stack
                // name, so it can be found or popped by that one string.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, UserChallangeArchiveFragment
                                        .newInstance(1000),
                                "USER_CHALLANGE_ARCHIVE").addToBackStack("USER_CHALLANGE_ARCHIVE").commit();
            }
        });
    }

    /**
     * Looks up the views and fills the name and phone number from preferences. The screen
     * therefore shows last-known values before any reply arrives, with empty text if nothing was
     * stored.
     */
    private void setViews(View view) {
        txtMychallange = (TextView) view.findViewById(R.id.txtMyChallangeArchive);
        txtUserFullName = (TextView) view.findViewById(R.id.txtprofilename);
        txtUserPhoneNumber = (TextView) view.findViewById(R.id.txtprofile_cellnumber);
        txtPackageTitle = (TextView) view.findViewById(R.id.txtPackageTitle);
        editbtn = (LinearLayout) view.findViewById(R.id.edit_btn);
        BTN_Share = (TextView) view.findViewById(R.id.txtIntroducing);
        imgProfileIcon = (ImageView) view.findViewById(R.id.imgProfileIcon);
        txtUserPhoneNumber.setText(App.preferences.getString("user_phone_number", ""));
        txtUserFullName.setText(App.preferences.getString("user_full_name", ""));
        // The loading overlay covers the rlParent view with half transparency, and all four
        // request methods drive this one handler.
        loadingHandler = new LoadingHandler(getActivity(), view.findViewById(R.id.rlParent), LoadingHandler.LOADING_TRANSPARENCY_HALF);

    }

    /**
     * Posts to the user-info endpoint. On success it parses res.result as DataProfile, shows
     * completeName, and stores it under "user_full_name", the key setViews reads on the next
     * visit.
     */
    private void getProfile() {

        // Being offline does not stop the request. It only picks the message that stopLoading
        // shows if the request then fails.
        if (!AppConfig.isNetworkConnected(getActivity()))
            errorText = getResources().getString(R.string.error_no_network);

        // The request is configured with a certificate and with authorization built from the user
        // id, verification code and salt. start() is called last, after both are attached.
        new WebService<>(getActivity(), Request.Method.POST,
                CommonUtility.WEBSERVICE_GET_USER_INFO, WebServiceType.WEBSERVICE_RESPONSE,
                new OnRequestStateChange<WebServiceResponse>() {
                    @Override
                    public void onStart() {
                        loadingHandler.startLoading();
                    }

                    @Override
                    public void onResponse(WebServiceResponse res) {
                        try {
                            // The loading overlay ends before parsing, so a parse failure still
                            // clears it.
                            loadingHandler.endLoading();
                            // A bad result or a missing profile throws inside the try. The
                            // exception is printed and the name from preferences stays on screen.
                            DataProfile dataProfile = new Gson().fromJson(res.result,
                                    new TypeToken<DataProfile>() {
                                    }.getType());
                            txtUserFullName.setText(dataProfile.profile.completeName);
                            // commit() writes the preference synchronously before returning.
                            App.preferences.edit().putString("user_full_name", dataProfile
                                            .profile.completeName)
                                    .commit();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // The retry listener calls getProfile again, which repeats the network
                        // check and sends a new request.
                        loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                            @Override
                            public void onRefreshClickedListener() {
                                getProfile();
                            }
                        }, errorText);
                        Log.i("LOG", "SERVER_ERROR");

                        // The HTTP status code goes to the shared error handler. Its dialog button
                        // logs the user out of the app. A failure with no HTTP reply has no status.
                        if (error.networkResponse != null) {
                            new WebServiceErrorHandler().onWebServiceErrorHappened(getActivity(), R.layout.dialog_unauthorized,
                                    error.networkResponse.statusCode,
                                    new DialogUnAuthorized.DialogButtonClickListener() {
                                        @Override
                                        public void onDialogClickListener() {
                                            App.logOutFromApp(getActivity());
                                        }
                                    });
                        }
                    }
                }).addCertificate(CommonUtility.getCertificate())
                .setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt()).start();
    }

    /**
     * Posts to the share-text endpoint and keeps the parsed DataShare data in content for the
     * share button. Apart from the loading overlay, it changes no view.
     */
    public void getShareText() {

        if (!AppConfig.isNetworkConnected(getActivity()))
            errorText = getResources().getString(R.string.error_no_network);

        new WebService<>(getActivity(), Request.Method.POST,
                CommonUtility.WEBSERVICE_GET_SHARE_TEXT, WebServiceType.WEBSERVICE_RESPONSE,
                new OnRequestStateChange<WebServiceResponse>() {
                    @Override
                    public void onStart() {
                        loadingHandler.startLoading();
                    }

                    @Override
                    public void onResponse(WebServiceResponse res) {
                        try {
                            loadingHandler.endLoading();
                            DataShare dataProfile = new Gson().fromJson(res.result,
                                    new TypeToken<DataShare>() {
                                    }.getType());
                            // If parsing throws, content keeps its earlier value, which is null on
                            // a first load.
                            content = dataProfile.data;

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                            @Override
                            public void onRefreshClickedListener() {
                                // A retry calls getShareText again, and a success replaces
                                // content.
                                getShareText();
                            }
                        }, errorText);
                        Log.i("LOG", "SERVER_ERROR");

                        // A failure with no HTTP reply, such as a timeout or no network, has no status.
                        if (error.networkResponse != null) {
                            new WebServiceErrorHandler().onWebServiceErrorHappened(getActivity(), R.layout.dialog_unauthorized,
                                    error.networkResponse.statusCode,
                                    new DialogUnAuthorized.DialogButtonClickListener() {
                                        @Override
                                        public void onDialogClickListener() {
                                            App.logOutFromApp(getActivity());
                                        }
                                    });
                        }
                    }
                }).addCertificate(CommonUtility.getCertificate())
                .setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt()).start();
    }

    /**
     * Posts with packageType set to "subscription". It shows the title of the last package in the
     * returned list, and shows the expiry row only when that package's type is "subscription".
     */
    private void getUserPackages(final View view) {
        if (!AppConfig.isNetworkConnected(getActivity()))
            errorText = getResources().getString(R.string.error_no_network);

        new WebService<>(getActivity(), Request.Method.POST,
                CommonUtility.WEBSERVICE_GET_USER_PACKAGE, WebServiceType.WEBSERVICE_RESPONSE,
                new OnRequestStateChange<WebServiceResponse>() {
                    @Override
                    public void onStart() {
                        loadingHandler.startLoading();
                    }

                    @Override
                    public void onResponse(WebServiceResponse res) {
                        try {
                            loadingHandler.endLoading();
                            DataPackages purchasePackage = new Gson().fromJson(res.result,
                                    new TypeToken<DataPackages>() {
                                    }.getType());
                            // The last element is used, so a list of three packages reads index 2.
                            // An empty list asks for index -1, which throws. The catch below then
                            // leaves the title and the expiry row as they were.
                            txtPackageTitle.setText(purchasePackage.purchasePackages
                                    .get(purchasePackage.purchasePackages.size() - 1).title);
                            // A null type also throws here and is caught, so the expiry row keeps
                            // its current visibility.
                            if (purchasePackage.purchasePackages
                                    .get(purchasePackage.purchasePackages.size() - 1).type
                                    .equals("subscription")) {
                                view.findViewById(R.id.rlPackageExpiry).setVisibility(View.VISIBLE);

                            } else {
                                view.findViewById(R.id.rlPackageExpiry).setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                            @Override
                            public void onRefreshClickedListener() {
                                // The retry reuses the same view, so a later reply updates the
                                // rows in that view.
                                getUserPackages(view);
                            }
                        }, errorText);
                        Log.i("LOG", "SERVER_ERROR");

                        // A failure with no HTTP reply, such as a timeout or no network, has no status.
                        if (error.networkResponse != null) {
                            new WebServiceErrorHandler().onWebServiceErrorHappened(getActivity(), R.layout.dialog_unauthorized,
                                    error.networkResponse.statusCode,
                                    new DialogUnAuthorized.DialogButtonClickListener() {
                                        @Override
                                        public void onDialogClickListener() {
                                            App.logOutFromApp(getActivity());
                                        }
                                    });
                        }
                    }
                }).addParams("packageType", "subscription").addCertificate(CommonUtility.getCertificate())
                .setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt()).start();
    }


    /**
     * Posts the profile's completeName to the set-profile endpoint. The reply body is ignored, and
     * only the loading state and the error path react to it.
     */
    private void setProfile(final Profile profile) {
        if (!AppConfig.isNetworkConnected(getActivity()))
            errorText = getResources().getString(R.string.error_no_network);

        new WebService<>(getActivity(), Request.Method.POST,
                CommonUtility.WEBSERVICE_REGISTER_SET_USER_PROFILE, WebServiceType.WEBSERVICE_RESPONSE,
                new OnRequestStateChange<WebServiceResponse>() {
                    @Override
                    public void onStart() {
                        // Starts the same shared overlay that the other requests end in their
                        // onResponse.
                        loadingHandler.startLoading();
                    }

                    @Override
                    public void onResponse(WebServiceResponse res) {
                    }

                    @Override
                    public void onError(VolleyError error) {
                        loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                            @Override
                            public void onRefreshClickedListener() {
                                // The retry resends the same Profile object, so it posts the same
                                // name again.
                                setProfile(profile);
                            }
                        }, errorText);
                        Log.i("LOG", "SERVER_ERROR");
                        // Failures with no HTTP reply, such as a timeout, have no networkResponse
                        // and skip the error dialog.
                        if (error.networkResponse != null) {
                            new WebServiceErrorHandler().onWebServiceErrorHappened(getActivity(), R.layout.dialog_unauthorized, error.networkResponse.statusCode,
                                    new DialogUnAuthorized.DialogButtonClickListener() {
                                        @Override
                                        public void onDialogClickListener() {
                                            App.logOutFromApp(getActivity());
                                        }
                                    });
                        }
                    }
                }).addParams("completeName", profile.completeName).addCertificate(CommonUtility.getCertificate())
                .setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt()).start();
    }

    /**
     * The avatar receiver holds this view, so it goes with it; onViewCreated registers a new one.
     */
    @Override
    public void onDestroyView() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // has to pair one-to-one with the registration in onViewCreated.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    /**
     * Asks the runtime for a garbage collection before detaching. System.gc() is only a request,
     * and any exception is printed and does not stop super.onDetach() from running.
     */
    @Override
    public void onDetach() {
        try {
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDetach();
    }
}

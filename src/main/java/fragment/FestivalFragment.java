/*
 * Shows one festival event, fetched by the event ID given to newInstance, with its banner, title,
 * description and an entry button that opens UploadFragment. onCreate registers a local receiver
 * for the "Close" action that removes the fragment, and onDetach unregisters it, keeping the two
 * calls paired. onViewCreated binds the views and the loading overlay, then calls getFestivalData.
 * Its response is parsed and passed to setUpload, which fills the views and works out which media
 * types may be uploaded. Errors show a retry control and hand any HTTP status to
 * WebServiceErrorHandler.
 */
package fragment;

import Utility.CommonUtility;

import activity.App;
import activity.AppConfig;
import activity.MainActivity;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dialog.DialogUnAuthorized;

import handler.LoadingHandler;

import helper.GlideHelper;

import interfaces.LoadingRefreshClickListener;

import ir.dreamapps.mashiane.R;

import java.util.ArrayList;

import model.Festival;
import model.FestivalData;
import model.WebServiceResponse;

import view.ViewConfig;

import webservice.OnRequestStateChange;
import webservice.WebService;
import webservice.WebServiceErrorHandler;
import webservice.WebServiceType;

public class FestivalFragment extends Fragment{

    private ImageView imgBanner;
    private TextView txtTitle, txtDesc, txtButton;
    private TextView txtActionBar;
    private LoadingHandler loadingHandler;

    private ImageView imgFooterBanner;

    private String errorText = "";
    private String festival_title;
    private String festival_desc;
    private String festival_banner;
    private String festival_footer_banner;
    String eventId;

    /**
     * Stores eventId under the "EVENT" key; onCreate reads it back and getFestivalData sends it as
     * "vodEventId".
     */
    public static FestivalFragment newInstance(String eventId) {
        FestivalFragment festivalFragment = new FestivalFragment();
        Bundle args = new Bundle();
        args.putString("EVENT", eventId);
        festivalFragment.setArguments(args);
        return festivalFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration pairs with the unregister in onDetach; a "Close" local broadcast sent
        // anywhere in the app removes this fragment.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mFeedReceiver,
                new IntentFilter("Close")
        );
        // Writes 9 to the static MainActivity.currentTag whenever this fragment is created.
        MainActivity.currentTag  = 9;
        // Without arguments, eventId stays null.
        if (getArguments() != null) {
            eventId = getArguments().getString("EVENT");
        }
    }

    private BroadcastReceiver mFeedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(FestivalFragment.this).commit();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_festival, container, false);
    }

    private void setView(View v){
        imgBanner = (ImageView) v.findViewById(R.id.imgBanner);
        imgFooterBanner = (ImageView) v.findViewById(R.id.imgFooterBanner);
        txtTitle = (TextView) v.findViewById(R.id.txtTitle);
        txtDesc = (TextView) v.findViewById(R.id.txtDescription);
        txtButton = (TextView) v.findViewById(R.id.txtTakePart);
        ViewConfig.setElevation(v.findViewById(R.id.viewShadow));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setView(view);
        // Full-transparency overlay; it must exist before getFestivalData runs because onStart
        // calls startLoading on it.
        loadingHandler = new LoadingHandler(getActivity(), view.findViewById(R.id.rlParent), LoadingHandler.LOADING_TRANSPARENCY_FULL);
        // Switches the toolbar centre from an image to the festival title text.
        view.findViewById(R.id.txtCenterTitle).setVisibility(View.VISIBLE);
        view.findViewById(R.id.imgCenter).setVisibility(View.GONE);
        ((TextView)view.findViewById(R.id.txtCenterTitle)).setText(getActivity().getString(R.string.festival));
        getFestivalData();
    }

    /**
     * Copies the festival's text and banner into fields the entry button reuses, and fills the
     * title, description, button label and banner image.
     */
    private void setUpload(final Festival festival){
        festival_title = festival.title;
        festival_desc = festival.desc;
        festival_banner = festival.bannerUrl;
        ArrayList<String> type = festival.uploadTypes;
        // Maps uploadTypes to a code passed to UploadFragment: "image" only gives 1, "video" only
        // gives 2, both give 3, and neither leaves 0. For example, ["video","image"] gives 3,
        // since contains ignores order.
        int uploadType = 0;
        if (type.contains("image")) {
            if (type.contains("video")) {
                uploadType = 3;  // both
            } else {
                uploadType = 1;
            }
        } else {
            if (type.contains("video")) {
                uploadType = 2;
            }
        }
        // A final copy is needed so the anonymous click listener can capture it.
        final int finalUploadType = uploadType;
        txtTitle.setText(festival_title);
        txtDesc.setText(festival_desc);
        txtButton.setText(festival.entryButtonTitle);
        GlideHelper.setImageBackground(getActivity(), imgBanner, festival_banner, null);
        txtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the upload screen with the festival's id, text, banner, upload code and
                // whether a title and description are required, on the back stack so Back returns
                // here.
                getActivity().getSupportFragmentManager().beginTransaction().replace(
                        R.id.container
                        , UploadFragment.newInstance(festival.id, festival_title, festival_banner, festival_desc, finalUploadType, festival.isTitleRequired, festival.isDescRequired)
                        , "UPLOAD_FRAGMENT")
                        .addToBackStack("UPLOAD_FRAGMENT").commit();
            }
        });
    }

    private void getFestivalData() {
        // Only the error text changes when offline; the request is still sent, and errorText stays
        // empty if the network was up.
        if (!AppConfig.isNetworkConnected(getActivity())) {
            errorText = getResources().getString(R.string.error_no_network);
        }
        new WebService<WebServiceResponse>(
                getActivity()
                , Request.Method.POST
                , CommonUtility.UPLOADER_GET_VOD_DATA
                , WebServiceType.WEBSERVICE_RESPONSE
                , new OnRequestStateChange<WebServiceResponse>() {
            @Override
            public void onStart() {
                loadingHandler.startLoading();
            }

            @Override
            public void onResponse(WebServiceResponse response) {
                // Parsing and setUpload run inside one try, so a malformed result or a missing
                // festival or uploadTypes is printed, leaving the overlay ended and the views
                // unfilled.
                try {
                    loadingHandler.endLoading();
                    FestivalData dataFestival = new Gson().fromJson(response.result
                            , new TypeToken<FestivalData>() {
                            }.getType());
                    setUpload(dataFestival.festival);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.d("LOGS", error + "");
                // Retry calls getFestivalData again with the same eventId.
                loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                    @Override
                    public void onRefreshClickedListener() {
                        getFestivalData();
                    }
                }, errorText);
                // Errors with an HTTP response pass its status code to WebServiceErrorHandler; the
                // dialog's button logs the user out.
                if (error.networkResponse != null) {
                    new WebServiceErrorHandler().onWebServiceErrorHappened(
                            getActivity(), R.layout.dialog_unauthorized, error.networkResponse.statusCode
                            , new DialogUnAuthorized.DialogButtonClickListener() {
                                @Override
                                public void onDialogClickListener() {
                                    App.logOutFromApp(getActivity());
                                }
                            });
                }
            }
        }).addParams("vodEventId", eventId).addCertificate(CommonUtility.getCertificate())
                .setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt())
                .start();
    }

    @Override
    public void onDetach() {
        // Unregisters before super.onDetach, while getActivity() still returns the host activity,
        // balancing the registration in onCreate.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mFeedReceiver);
        // System.gc only requests a collection; any exception it throws is printed.
        try {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetach();
    }
}

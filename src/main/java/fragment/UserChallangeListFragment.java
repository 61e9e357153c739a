/*
 * Shows the user contents of one festival passed in through the arguments bundle, and lets the
 * user play video entries and delete entries after confirming. newInstance packs the title,
 * content list and active flag, onCreate unpacks them, and onViewCreated builds a
 * UserContentRecyclerAdapter over that same list. Playing a video starts VideoActivity with a
 * Basic authorization header computed on the client. A confirmed delete calls DeleteFile, which
 * posts the content id and, on a 200 status, removes the entry from the shared list and refreshes
 * the adapter. A local "Close" broadcast removes the fragment.
 */
package fragment;

import Utility.CommonUtility;

import activity.App;
import activity.AppConfig;
import activity.MainActivity;
import activity.VideoActivity;

import adapter.UserContentRecyclerAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import dialog.DialogNotification;
import dialog.DialogUnAuthorized;

import handler.LoadingHandler;

import interfaces.LoadingRefreshClickListener;

import ir.dreamapps.mashiane.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import model.FestivalUserContent;
import model.WebServiceResponse;

import view.ViewConfig;

import webservice.OnRequestStateChange;
import webservice.WebService;
import webservice.WebServiceErrorHandler;
import webservice.WebServiceType;

public class UserChallangeListFragment extends Fragment {

    private RecyclerView recyclerView;
    private UserContentRecyclerAdapter recyclerAdapter;
    private LoadingHandler loadingHandler;
    private TextView txtActionbar;
    private LinearLayout linearActionbar;
    /**
     * user_data_id holds the id of the entry whose deletion was confirmed most recently; the retry
     * after a failed delete sends this field rather than the eventId first passed in.
     */
    private String user_data_id,title;
    private View rootView;
    private Boolean isActive;
    TextView txtActionBar;
    /**
     * Shared with the adapter and changed in place when a deletion succeeds, so list positions and
     * adapter positions stay aligned.
     */
    private ArrayList<FestivalUserContent> userContents;

    /**
     * Stays empty unless DeleteFile finds no network, in which case the error view shows the
     * no-network message; once set, nothing here clears it.
     */
    private String errorText = "";


    /**
     * Removes this fragment when a local "Close" broadcast arrives while it is registered, between
     * onCreate and onDetach.
     */
    private BroadcastReceiver mFeedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(UserChallangeListFragment.this).commit();
        }
    };

    /**
     * The list travels as a parcelable array list, so FestivalUserContent is Parcelable;
     * putBoolean unboxes isActive, so a null value throws NullPointerException here.
     */
    public static UserChallangeListFragment newInstance(String title, ArrayList<FestivalUserContent> userContents, Boolean isActive) {
        UserChallangeListFragment fragment = new UserChallangeListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("USER_CONTENT", userContents);
        args.putString("TITLE", title);
        args.putBoolean("IS_ACTIVE", isActive);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mFeedReceiver, new IntentFilter("Close"));
        MainActivity.currentTag = 9;
        // Without arguments userContents stays null, and the adapter built in onViewCreated
        // receives no list.
        if (getArguments() != null) {
            userContents = getArguments().getParcelableArrayList("USER_CONTENT");
            title = getArguments().getString("TITLE");
            // getBoolean returns false when the key is missing, so once arguments exist isActive
            // is never null.
            isActive = getArguments().getBoolean("IS_ACTIVE");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_user_challange, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViews(view);
        view.findViewById(R.id.imgLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, SearchFragment.newInstance(null), "SEARCH_FRAGMENT").addToBackStack("SEARCH_FRAGMENT").commit();
            }
        });


        // The adapter receives the same userContents list this fragment later edits, plus
        // isActive, which it receives alongside the delete callback.
        recyclerAdapter = new UserContentRecyclerAdapter<FestivalUserContent>(getActivity(), userContents, isActive, R.layout.item_gridview_challange, new UserContentRecyclerAdapter.UserContentItemClickListener() {
            @Override
            public void onItemClickListener(int position) {
                // Only entries whose contentType equals "video" react to a tap; other types do
                // nothing.
                if(userContents.get(position).contentType.equals("video")){
                    Map<String, String> headerParams= new HashMap<>();
                    String salt= AppConfig.getSalt();
                    // For example, user id 12 with verification code V and salt S gives "12:"
                    // followed by the MD5 string of "V:S", which is then Base64 encoded for a
                    // "Basic" header; the salt is also sent in its own header.
                    String md5Authoriaztion=CommonUtility.getUserId()+":"+AppConfig.getMD5EncryptedString(AppConfig.getVerificationCode()+":"+salt);
                    // NO_WRAP keeps the Base64 output on one line, because a line break is not
                    // allowed inside an HTTP header value.
                    String base64Authorization= Base64.encodeToString(md5Authoriaztion.getBytes(), Base64.NO_WRAP);
                    headerParams.put("Authorization", "Basic "+base64Authorization);
                    headerParams.put("Salt", salt);

                    Intent intent=new Intent(getActivity(), VideoActivity.class);
                    // HashMap is Serializable, so the whole header map fits in one intent extra;
                    // the content URL goes through AppConfig.checkURL before being passed on.
                    intent.putExtra("authorization", (Serializable) headerParams);
                    intent.putExtra("URL", AppConfig.checkURL(userContents.get(position).contentUrl));
                    startActivity(intent);
                }
            }

            @Override
            public void onDeleteClickListener(final int position) {
                // The dialog calls back with true on confirmation; false leaves the list
                // untouched.
                new DialogNotification(getActivity(), R.layout.dialog_delete_file, CommonUtility.DIALOG_TYPE_EDIT_N_DELETE, new DialogNotification.onBottonClickListener() {
                    @Override
                    public void onButtonClick(Boolean action) {
                        if (action) {
                            user_data_id = userContents.get(position).id;
                            // the item is removed from the list once the server confirms the deletion
                            DeleteFile(position,user_data_id);
                        }
                    }
                }).show();
            }
        });

        // A vertical LinearLayoutManager and default animator; fixed size tells the RecyclerView
        // that item changes do not resize it.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(recyclerAdapter);

    }


    /**
     * Stores the root view and creates recyclerView, which the adapter setup in onViewCreated uses
     * right after this call.
     */
    private void setViews(View view) {
        rootView = view;
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        loadingHandler = new LoadingHandler(getActivity(), view.findViewById(R.id.rlParent), LoadingHandler.LOADING_TRANSPARENCY_FULL);
        ViewConfig.setElevation(view.findViewById(R.id.viewShadow));
    }


    /**
     * Posts eventId as "vodUserContentId" to the delete endpoint; position is the index removed on
     * success, so it has to still point at the same entry when the response arrives.
     */
    private void DeleteFile(final int position, final String eventId) {
        if (!AppConfig.isNetworkConnected(getActivity())) {
            errorText = getResources().getString(R.string.error_no_network);
        }

        new WebService<WebServiceResponse>(getActivity(), Request.Method.POST, CommonUtility.UPLOADER_DELETE_UPLOAD_FILE, WebServiceType.WEBSERVICE_RESPONSE, new OnRequestStateChange<WebServiceResponse>() {
            @Override
            public void onStart() {
                loadingHandler.startLoading();

            }

            @Override
            public void onResponse(WebServiceResponse response) {
                try {
                    loadingHandler.endLoading();

                    // Any other status leaves the list unchanged, and the user sees nothing beyond
                    // the loading view ending.
                    if (response.statusCode == 200) {
                        userContents.remove(position);
                        recyclerAdapter.notifyAdapter(userContents);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // The error view shows errorText and offers a retry that calls DeleteFile again
                // with the same position and the user_data_id field.
                loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                    @Override
                    public void onRefreshClickedListener() {
                        DeleteFile(position,user_data_id);
                    }
                }, errorText);
                // connection errors and timeouts come without a network response
                if (error.networkResponse != null) {
                    // When the server did answer, its status code goes to WebServiceErrorHandler,
                    // whose dialog button logs the user out of the app.
                    new WebServiceErrorHandler().onWebServiceErrorHappened(getActivity(), R.layout.dialog_unauthorized, error.networkResponse.statusCode, new DialogUnAuthorized.DialogButtonClickListener() {
                        @Override
                        public void onDialogClickListener() {
                            App.logOutFromApp(getActivity());
                        }
                    });
                }
                // Logged at info level for every failure, including those with no server response.
                Log.i("LOG","SERVER_ERROR");
            }
        })
                .addParams("vodUserContentId", eventId)
                .addCertificate(CommonUtility.getCertificate())
                .addHeaderParams(AppConfig.getAppConfig(getActivity()))
                .setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt())
                .start();
    }


    @Override
    public void onDetach() {
        // Unregisters the receiver added in onCreate, before the fragment loses its activity in
        // super.onDetach.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mFeedReceiver);
        try {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetach();
    }
}

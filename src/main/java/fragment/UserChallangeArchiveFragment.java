/*
 * Shows a list of festivals fetched from a web service and opens the selected festival's user
 * contents in UserChallangeListFragment. Once the view exists, getVideoList posts to the festival
 * endpoint. Its callback parses the result into a FestivalList, then builds the adapter and layout
 * on the first load, or shows the no-data text when the list is empty. A failure shows a retry
 * control that reruns the same request, while a successful response also installs the
 * pull-to-refresh handler. A local "Close" broadcast, listened for between onCreate and onDetach,
 * removes the fragment from its activity.
 */
package fragment;

import Utility.CommonUtility;

import activity.App;
import activity.AppConfig;
import activity.MainActivity;

import adapter.VideoListRecyclerAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dialog.DialogUnAuthorized;

import handler.LoadingHandler;

import interfaces.ListViewItemClickListener;
import interfaces.LoadingRefreshClickListener;

import ir.dreamapps.mashiane.R;

import java.util.ArrayList;

import model.Festival;
import model.FestivalList;
import model.WebServiceResponse;

import view.ViewConfig;

import webservice.OnRequestStateChange;
import webservice.WebService;
import webservice.WebServiceErrorHandler;
import webservice.WebServiceType;

public class UserChallangeArchiveFragment extends Fragment {

    private VideoListRecyclerAdapter recyclerAdapter;
    private RecyclerView recyclerView;
    private LoadingHandler loadingHandler;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * onViewCreated gives this field a fresh festivals list, but the rows on screen come from each
     * response's own parsed FestivalList, not from this field.
     */
    private FestivalList festivallist = new FestivalList();
    private boolean invalidateCache = false;
    private String errorText = "";

    private ArrayList<Festival> festival = new ArrayList<>();

    TextView txtTitle;
    View rootView;

    /**
     * Removes this fragment when a local broadcast with action "Close" arrives; registration in
     * onCreate and unregistration in onDetach bound the window in which that can happen.
     */
    private BroadcastReceiver mFeedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(UserChallangeArchiveFragment.this).commit();
        }
    };

    /**
     * Stores the position under "POSITION" in the arguments bundle; nothing in this class reads it
     * back.
     */
    public static UserChallangeArchiveFragment newInstance(int position) {
        UserChallangeArchiveFragment fragment = new UserChallangeArchiveFragment();
        Bundle args = new Bundle();
        args.putInt("POSITION", position);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with the activity's LocalBroadcastManager, so only broadcasts sent inside
        // this app process through that manager reach mFeedReceiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mFeedReceiver, new IntentFilter("Close"));
        // Writes 9 into the shared static MainActivity.currentTag; UserChallangeListFragment
        // writes the same value.
        MainActivity.currentTag = 9;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViews(view);
        // The left image opens the search screen in R.id.container and adds it to the back stack
        // under "SEARCH_FRAGMENT", so Back returns here.
        view.findViewById(R.id.imgLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, SearchFragment.newInstance(null), "SEARCH_FRAGMENT").addToBackStack("SEARCH_FRAGMENT").commit();

            }
        });

        festivallist.festivals = new ArrayList<>();
        // A visibleItemCount of 0 is the only case that builds the adapter; the request type and
        // type strings are only forwarded to the retry and refresh calls.
        getVideoList("bannerUrl", CommonUtility.WEBSERVICE_FESTIVAL, "type", 0);


    }


    /**
     * Must run before getVideoList, because the request callbacks use the loadingHandler and
     * swipeRefreshLayout created here.
     */
    private void setViews(View view) {
        loadingHandler = new LoadingHandler(getActivity(), view.findViewById(R.id.rlParent), LoadingHandler.LOADING_TRANSPARENCY_HALF);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshView);
        ViewConfig.setElevation(view.findViewById(R.id.viewShadow));
    }

    /**
     * Makes one POST to url and routes the outcome through the callback below; with no network it
     * still sends the request, but first sets errorText to the no-network message, which the error
     * view then shows.
     */
    private void getVideoList(final String requestType, final String url, final String type, final int visibleItemCount) {

        if (!AppConfig.isNetworkConnected(getActivity())) {
            invalidateCache = false;
            errorText = getResources().getString(R.string.error_no_network);
        }

        // The request is configured with the client certificate, the app-config headers and an
        // authorization built from the user id, verification code and salt, and it is sent only
        // when start() ends the chain.
        new WebService<WebServiceResponse>(getActivity(), Request.Method.POST, url, WebServiceType.WEBSERVICE_RESPONSE, new OnRequestStateChange<WebServiceResponse>() {
            @Override
            public void onStart() {
                loadingHandler.startLoading();
            }

            @Override
            public void onResponse(WebServiceResponse response) {
                try {
                    loadingHandler.endLoading();

                    swipeRefreshLayout.setRefreshing(false);
                    // The refresh listener is attached only after a response arrives, so before
                    // the first successful load a pull gesture has no handler from this class;
                    // each refresh calls getVideoList again with the same arguments.
                    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            invalidateCache = true;
                            getVideoList(requestType, url, type, visibleItemCount);
                            invalidateCache = false;
                        }
                    });

                    // The response's result string is parsed as JSON into a new FestivalList; any
                    // exception from parsing or from a missing festivals list is caught below and
                    // only printed.
                    final FestivalList tempfestivallist = new Gson().fromJson(response.result, new TypeToken<FestivalList>() {
                    }.getType());

                    if (!tempfestivallist.festivals.isEmpty()) {

                        // With a non-zero visibleItemCount nothing is added to the screen; no call
                        // in this file passes one.
                        if (visibleItemCount == 0) {

                            // The click handler reads from tempfestivallist, the same list handed
                            // to the adapter, so a clicked position maps to the festival on
                            // screen; that festival's title, userContents and isActive go to the
                            // next fragment.
                            recyclerAdapter = new VideoListRecyclerAdapter<Festival>(getActivity(), tempfestivallist.festivals, R.layout.item_user_challange, new ListViewItemClickListener() {
                                @Override
                                public void onItemClickListener(int position) {
                                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, UserChallangeListFragment.newInstance(tempfestivallist.festivals.get(position).title, tempfestivallist.festivals.get(position).userContents, tempfestivallist.festivals.get(position).isActive), "CHALLANGE_CONTENT").addToBackStack("CHALLANGE_CONTENT").commit();
                                }
                            });

                            recyclerView.setHasFixedSize(true);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                            recyclerView.setLayoutManager(linearLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(recyclerAdapter);

                        }
                    } else {
                        // An empty festivals list reveals txtNoData and leaves the recycler view
                        // without an adapter.
                        getView().findViewById(R.id.txtNoData).setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
                // On failure the loading overlay turns into an error view showing errorText, with
                // a retry that repeats this request with the same arguments.
                loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                    @Override
                    public void onRefreshClickedListener() {
                        getVideoList(requestType, url, type, visibleItemCount);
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
            }
        })
                .addCertificate(CommonUtility.getCertificate())
                .addHeaderParams(AppConfig.getAppConfig(getActivity()))
                .setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt())
                .start();

    }

    @Override
    public void onDetach() {
        // Unregisters the receiver added in onCreate, so a later "Close" broadcast cannot reach a
        // detached fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mFeedReceiver);
        try {
            // System.gc only asks the JVM to collect garbage; the runtime may ignore it.
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetach();
    }
}

/*
 * Shows a vertically scrolling list of videos tagged with the ID given to newInstance, fetched
 * page by page from the video-list web service. onViewCreated clears the shared videos list and
 * requests offset 0. Each response appends to that list. The first response builds the adapter,
 * layout manager and a LazyLoader that asks for further pages, while later responses only notify
 * the existing adapter. Tapping a row opens SingleVideoFragment on the back stack, and failures
 * show a retry control and pass any HTTP status to WebServiceErrorHandler, whose dialog can log
 * the user out.
 */
package fragment;

import Utility.CommonUtility;

import activity.App;
import activity.AppConfig;

import adapter.VideoListRecyclerAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

import helper.LazyLoader;

import interfaces.ListViewItemClickListener;
import interfaces.LoadingRefreshClickListener;

import ir.dreamapps.mashiane.R;

import java.util.ArrayList;

import model.DataVideoList;
import model.VideoList;
import model.WebServiceResponse;

import report.AnalyticReports;

import webservice.OnRequestStateChange;
import webservice.WebService;
import webservice.WebServiceErrorHandler;
import webservice.WebServiceType;

public class ExpertRelatedVideoFragment extends Fragment{

    TextView txtTitle;
    BroadcastReceiver refresh;
    private LoadingHandler loadingHandler;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private VideoListRecyclerAdapter recyclerAdapter;

    private DataVideoList dataVideos = new DataVideoList();
    private boolean invalidateCache = false;
    private String errorText = "";

    private String tagId = "";
    private ArrayList<VideoList> videos = new ArrayList<>();
    int gridViewColumnNumber = 1;

    /**
     * Builds the fragment with the tag ID stored under the "ID" argument key, which onCreate reads
     * back.
     */
    public static ExpertRelatedVideoFragment newInstance(String _tagId) {
        ExpertRelatedVideoFragment fragment = new ExpertRelatedVideoFragment();
        Bundle args = new Bundle();
        args.putString("ID", _tagId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tagId keeps its empty default when the "ID" argument is null; it is later sent as the
        // "tags" request parameter.
        if (getArguments().getString("ID") != null)
            tagId = getArguments().getString("ID");
    }

    /**
     * When this receiver gets a broadcast, it removes this fragment from the host activity through
     * a committed fragment transaction.
     */
    private BroadcastReceiver mFeedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(ExpertRelatedVideoFragment.this).commit();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pager_fragment_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViews(view);
        dataVideos.videos = new ArrayList<>();
        // A view made again, such as on return from a video, loads the list anew.
        videos.clear();
        // Offset 0 marks the first load: the response handler builds the adapter and scroll
        // listener only for this value.
        getTagVideos(0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setViews(View view) {
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        // Half-transparent overlay on rlParent; startLoading, endLoading and stopLoading in
        // getTagVideos all act on this handler, so setViews must run before any request.
        loadingHandler = new LoadingHandler(getActivity(), view.findViewById(R.id.rlParent), LoadingHandler.LOADING_TRANSPARENCY_HALF);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshView);
    }

    /**
     * visibleItemCount is sent as the "offset" parameter with a fixed "limit" of 10; zero means a
     * fresh list, and any other value appends a page. The retry and refresh paths reuse the same
     * value.
     */
    private void getTagVideos(final int visibleItemCount) {
        // When offline, the request is still sent; the no-network text saved here is what
        // stopLoading shows if the request then fails. Otherwise errorText keeps its earlier
        // value, which is empty on a first call.
        if (!AppConfig.isNetworkConnected(getActivity())) {
            invalidateCache = false;
            errorText = getResources().getString(R.string.error_no_network);
        }
        new WebService<WebServiceResponse>(
                getActivity()
                , Request.Method.POST
                , CommonUtility.WEBSERVICE_GET_VIDEO_LIST
                , WebServiceType.WEBSERVICE_RESPONSE
                , new OnRequestStateChange<WebServiceResponse>() {
            @Override
            public void onStart() {
                loadingHandler.startLoading();
            }

            @Override
            public void onResponse(WebServiceResponse response) {
                loadingHandler.endLoading();
                // Pull-to-refresh is disabled after each successful response, even though a
                // refresh listener is attached below.
                swipeRefreshLayout.setEnabled(false);
                // response.result holds the page as JSON, parsed into a DataVideoList whose videos
                // are appended to the shared list the adapter displays.
                final DataVideoList tempDataVideos = new Gson().fromJson(response.result
                        , new TypeToken<DataVideoList>() {
                        }.getType());

                videos.addAll(tempDataVideos.videos);

                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Requests again with the same offset this response was fetched with.
                        getTagVideos(visibleItemCount);
                    }
                });

                // Only the first page sets up the RecyclerView; the adapter holds the same videos
                // list, so later pages only call notifyAdapter.
                if (visibleItemCount == 0) {
                    recyclerAdapter = new VideoListRecyclerAdapter(
                            getActivity()
                            , videos
                            , R.layout.item_video_list
                            , new ListViewItemClickListener() {
                        @Override
                        public void onItemClickListener(int position) {
                            // Reports the tapped video's title, channel name and package price
                            // before opening it.
                            new AnalyticReports().videoIconClick(videos.get(position).title
                                    , videos.get(position).channelName
                                    , videos.get(position).packagePrice);
                            // Replaces the container with the video's page and adds it to the back
                            // stack, so Back returns here and onViewCreated reloads from offset 0.
                            getActivity().getSupportFragmentManager().beginTransaction().replace(
                                    R.id.container
                                    , SingleVideoFragment.newInstance(videos.get(position).id)
                                    , "SINGLE_VIDEO_FRAGMENT")
                                    .addToBackStack("SINGLE_VIDEO_FRAGMENT").commit();
                        }
                    }
                    );
                    recyclerView.setHasFixedSize(true);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(recyclerAdapter);
                    // Loads the next page only while the last page was full
                            recyclerView.addOnScrollListener(new LazyLoader(linearLayoutManager, 10) {
                        @Override
                        public void onLoadMore(int current_page) {
                            // tempDataVideos is the page captured when this listener was added,
                            // which is the first one, so its size decides every later load. A
                            // first page of 10 videos lets each onLoadMore fetch, and one of 7
                            // blocks them all; current_page from LazyLoader becomes the next
                            // offset.
                            if (tempDataVideos.videos.size() >= 10) {
                                getTagVideos(current_page);
                            }
                        }
                    });
                } else {
                    recyclerAdapter.notifyAdapter(videos);
                }
                try {
                    // An empty list shows the no-data label; txtNoData is found through getView(),
                    // and if the view is already gone, the exception is caught and printed instead
                    // of thrown.
                    if (videos.size() <= 0) {
                        getView().findViewById(R.id.txtNoData).setVisibility(View.VISIBLE);
                        videos.clear();
                        recyclerAdapter.notifyAdapter(videos);
                    } else
                        getView().findViewById(R.id.txtNoData).setVisibility(View.GONE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.d("ERR", "" + error.getMessage());
                // Shows a retry control with errorText; pressing it calls getTagVideos again with
                // the same offset.
                loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                    @Override
                    public void onRefreshClickedListener() {
                        getTagVideos(visibleItemCount);
                    }
                }, errorText);
                // Only errors that carry an HTTP response go to WebServiceErrorHandler, with their
                // status code; the dialog's button logs the user out of the app.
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
        }).addParams("offset", visibleItemCount).addParams("limit", 10)
                .addParams("tags", tagId).addParams("sortId",4).addCertificate(CommonUtility.getCertificate())
                .addHeaderParams(AppConfig.getAppConfig(getActivity()))
                .setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt())
                .start();
    }

    @Override
    public void onDetach() {
        // Any exception from unregistering refresh is printed so that super.onDetach still runs;
        // System.gc only requests a collection.
        try {
            getActivity().unregisterReceiver(refresh);
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetach();
    }
}

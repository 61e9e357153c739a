/*
 * Shows a scrolling list of the videos of one channel, which is passed in as a serialized
 * argument. Once the view exists, the fragment posts a request for the channel's videos in pages
 * of ten and keeps them in one shared list. The first response builds the adapter and the scroll
 * listener, and later responses append to the list and notify the adapter. Pull-to-refresh clears
 * the list and reloads from offset zero, and tapping a row pushes a SingleVideoFragment onto the
 * back stack. A local "Close" broadcast removes the fragment, and failed requests show a retry
 * control and hand the HTTP status to an error handler whose dialog can log the user out.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

import model.Channel;
import model.DataVideoList;
import model.SingleChannelData;
import model.WebServiceResponse;

import webservice.OnRequestStateChange;
import webservice.WebService;
import webservice.WebServiceErrorHandler;
import webservice.WebServiceType;

public class ChannelPagerFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Channel read back from the arguments in onCreate; it stays null when the fragment was
     * created without arguments.
     */
    private Channel category;
    /**
     * One list object is shared by the adapter, the row click listeners, the refresh listener and
     * both loaders, so every path changes it in place with clear and addAll and never replaces the
     * reference.
     */
    private DataVideoList dataVideos = new DataVideoList();
    private LoadingHandler loadingHandler;
    private boolean invalidateCache = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    private VideoListRecyclerAdapter recyclerAdapter;
    /**
     * Message shown by the loading overlay on error; only getCategoryVideoList sets it (when
     * offline), so for getAllVideo it stays empty.
     */
    private String errorText = "";

    /**
     * The channel is stored in the arguments bundle under "CATEGORY", the key onCreate reads, so
     * the framework can rebuild the fragment with the same channel.
     */
    public static ChannelPagerFragment newInstance(Channel category) {

        ChannelPagerFragment categoryPagerFragment = new ChannelPagerFragment();
        Bundle args = new Bundle();
        args.putSerializable("CATEGORY", category);
        categoryPagerFragment.setArguments(args);
        return categoryPagerFragment;
    }

    /**
     * Any local broadcast with the "Close" action removes this fragment from the hosting
     * activity's fragment manager.
     */
    private BroadcastReceiver mFeedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(ChannelPagerFragment.this).commit();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDetach, so the receiver is only live while the
        // fragment is attached.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mFeedReceiver, new IntentFilter("Close"));
        // Writes this fragment's value into MainActivity's shared static currentTag field each
        // time it is created.
        MainActivity.currentTag = 9;
        if (getArguments() != null) {
            category = (Channel) getArguments().getSerializable("CATEGORY");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.channel_pager_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh list for every new view, so a view rebuilt after returning from the back stack
        // starts empty and reloads from offset zero.
        dataVideos.videos = new ArrayList<>();

        setViews(view);
        // Offset zero takes the first-load branch, which creates the adapter, layout manager and
        // scroll listener.
        getAllVideo(category, 0);
    }

    private void setViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Loading overlay drawn over rlParent at half transparency; every request's onStart shows
        // it and the response or error callback ends it.
        loadingHandler = new LoadingHandler(getActivity(), view.findViewById(R.id.rlParent), LoadingHandler.LOADING_TRANSPARENCY_HALF);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshView);
    }

    /**
     * Alternative loader that sends only the channel id with no paging parameters and appends the
     * whole result; a visibleItemCount of zero marks the first load.
     */
    private void getCategoryVideoList(final Channel channel, final int visibleItemCount) {

        // The network check only prepares the error text; the request is still sent, and its
        // onError callback then shows this message next to the retry control.
        if (!AppConfig.isNetworkConnected(getActivity())) {
            invalidateCache = false;
            errorText = getResources().getString(R.string.error_no_network);
        }

        OnRequestStateChange listener = new OnRequestStateChange<WebServiceResponse>() {
            @Override
            public void onStart() {
                loadingHandler.startLoading();
            }

            @Override
            public void onResponse(WebServiceResponse response) {
                try {
                    loadingHandler.endLoading();
                    swipeRefreshLayout.setRefreshing(false);
                    // The result string is parsed through a TypeToken into a DataVideoList; a
                    // parse failure is caught by the surrounding try and only printed.
                    DataVideoList tempDataVideos = new Gson().fromJson(response.result, new TypeToken<DataVideoList>() {
                    }.getType());

                    // Items are appended before the branch, so both the first load and later loads
                    // see the new rows.
                    dataVideos.videos.addAll(tempDataVideos.videos);
                    // First load: build the adapter and set up the RecyclerView once. Later loads
                    // only notify the existing adapter.
                    if (visibleItemCount == 0) {
                        recyclerAdapter = new VideoListRecyclerAdapter(getActivity(), dataVideos.videos, R.layout.item_video_list, new ListViewItemClickListener() {
                            @Override
                            public void onItemClickListener(int position) {

                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container,
                                        SingleVideoFragment.newInstance(dataVideos.videos.get(position).id), "SINGLE_VIDEO_FRAGMENT")
                                        .addToBackStack("SINGLE_VIDEO_FRAGMENT").commit();
                            }
                        });
                        recyclerView.setHasFixedSize(true);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(recyclerAdapter);
                    } else {
                        recyclerAdapter.notifyAdapter(dataVideos.videos);
                    }

                    // The refresh listener is set again after each successful response. A refresh
                    // empties the list, redraws it and reloads from offset zero.
                    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            dataVideos.videos.clear();
                            recyclerAdapter.notifyAdapter(dataVideos.videos);
                            invalidateCache = true;
                            getCategoryVideoList(channel, 0);
                            invalidateCache = false;
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(final VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
                // The retry control repeats the same call with the same channel and offset that
                // failed.
                loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                    @Override
                    public void onRefreshClickedListener() {
                        getCategoryVideoList(channel, visibleItemCount);
                    }
                }, errorText);
                Log.i("LOG", "SERVER_ERROR");
                // Errors without a server response (e.g. no connection) carry no status code
                if (error.networkResponse != null) {
                    WebServiceErrorHandler errorHandler = new WebServiceErrorHandler();
                    // The status code decides what the handler shows; the dialog button callback
                    // logs the user out of the app.
                    errorHandler.onWebServiceErrorHappened(getActivity(), R.layout.dialog_unauthorized, error.networkResponse.statusCode, new DialogUnAuthorized.DialogButtonClickListener() {
                        @Override
                        public void onDialogClickListener() {
                            App.logOutFromApp(getActivity());
                        }
                    });
                }

            }
        };

        new WebService<WebServiceResponse>(getActivity(), Request.Method.POST, CommonUtility.WEBSERVICE_GET_CHANNEL_VIDEO_LIST, WebServiceType.WEBSERVICE_RESPONSE, listener)
                .addParams("channelId", channel.id)
                .addCertificate(CommonUtility.getCertificate())
                .setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt())
                .start();
    }

    /**
     * Paged loader: it posts channelId, offset = visibleItemCount, limit 10 and sortId 4. Zero
     * marks the first page and any other value appends.
     */
    private void getAllVideo(final Channel channel, final int visibleItemCount) {


        OnRequestStateChange listener = new OnRequestStateChange<WebServiceResponse>() {
            @Override
            public void onStart() {
                loadingHandler.startLoading();
            }

            @Override
            public void onResponse(WebServiceResponse response) {
                try {
                    loadingHandler.endLoading();
                    swipeRefreshLayout.setRefreshing(false);
                    SingleChannelData singleChannelData = new Gson().fromJson(response.result, new TypeToken<SingleChannelData>() {
                    }.getType());

                    // Same refresh behaviour as in getCategoryVideoList, but it reloads through
                    // this paged call starting at offset zero.
                    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            dataVideos.videos.clear();
                            recyclerAdapter.notifyAdapter(dataVideos.videos);
                            invalidateCache = true;
                            getAllVideo(channel, 0);
                            invalidateCache = false;
                        }
                    });

                    // First page: leftover items, for example from an earlier response, are
                    // cleared before filling, so the list holds only this page. If offset 0
                    // returns 10 videos, the list has 10 rows, the adapter is built and the scroll
                    // listener is attached.
                    if (visibleItemCount == 0) {
                        if (!dataVideos.videos.isEmpty()) {
                            dataVideos.videos.clear();
                        }
                        dataVideos.videos.addAll(singleChannelData.data.videos);

                        recyclerAdapter = new VideoListRecyclerAdapter(getActivity(), dataVideos.videos, R.layout.item_video_list, new ListViewItemClickListener() {
                            @Override
                            public void onItemClickListener(int position) {

                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container,
                                        SingleVideoFragment.newInstance(dataVideos.videos.get(position).id), "SINGLE_VIDEO_FRAGMENT").
                                        addToBackStack("SINGLE_VIDEO_FRAGMENT").commit();
                            }
                        });
                        recyclerView.setHasFixedSize(true);
                        // Keeps up to 20 off-screen row views and low-quality drawing caches,
                        // trading memory for smoother scrolling.
                        recyclerView.setItemViewCacheSize(20);
                        recyclerView.setDrawingCacheEnabled(true);
                        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(recyclerAdapter);
                        // The LazyLoader gets the layout manager and a count of 10 and calls
                        // onLoadMore with a page value when it decides more rows are needed.
                        recyclerView.addOnScrollListener(new LazyLoader(linearLayoutManager, 10) {
                            @Override
                            public void onLoadMore(int current_page) {
                                Log.i("LOG", "size is :" + dataVideos.videos.size());
                                Log.i("LOG", "index is :" + current_page);

                                // More pages are requested only once at least ten videos are held.
                                // If the first page returns 7, the size is 7 and scrolling
                                // requests nothing further.
                                if (dataVideos.videos.size() >= 10) {
                                    // The page value from LazyLoader is sent unchanged as the
                                    // offset of the next request.
                                    getAllVideo(channel, current_page);
                                }

                            }
                        });
                    } else {
                        // Later pages are appended to the shared list and the adapter is told to
                        // redraw it.
                        dataVideos.videos.addAll(singleChannelData.data.videos);
                        recyclerAdapter.notifyAdapter(dataVideos.videos);
                    }

                    // Inner try: a failure while toggling the empty-state view is printed here
                    // without skipping anything above it.
                    try {
                        // An empty list after merging shows txtNoData and pushes the empty list to
                        // the adapter; otherwise the label is hidden.
                        if (dataVideos.videos.size() <= 0) {
                            getView().findViewById(R.id.txtNoData).setVisibility(View.VISIBLE);
                            dataVideos.videos.clear();
                            recyclerAdapter.notifyAdapter(dataVideos.videos);
                        } else {
                            getView().findViewById(R.id.txtNoData).setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(final VolleyError error) {
                // Same error path as getCategoryVideoList, except the retry repeats getAllVideo at
                // the failed offset.
                Log.i("sortId", "error");
                swipeRefreshLayout.setRefreshing(false);
                loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                    @Override
                    public void onRefreshClickedListener() {
                        getAllVideo(channel, visibleItemCount);
                    }
                }, errorText);
                // Errors without a server response (e.g. no connection) carry no status code
                if (error.networkResponse != null) {
                    WebServiceErrorHandler errorHandler = new WebServiceErrorHandler();
                    errorHandler.onWebServiceErrorHappened(getActivity(), R.layout.dialog_unauthorized, error.networkResponse.statusCode, new DialogUnAuthorized.DialogButtonClickListener() {
                        @Override
                        public void onDialogClickListener() {
                            App.logOutFromApp(getActivity());
                        }
                    });
                }
            }
        };

        // Unlike getCategoryVideoList, this request also adds header params built from the app
        // config, next to the certificate and the authorization values.
        new WebService<WebServiceResponse>(getActivity(), Request.Method.POST, CommonUtility.WEBSERVICE_GET_SINGLE_CHANNEL_DETAIL, WebServiceType.WEBSERVICE_RESPONSE, listener)
                .addParams("channelId", channel.id)
                .addParams("offset", visibleItemCount)
                .addParams("limit", 10)
                .addParams("sortId", 4)
                .addCertificate(CommonUtility.getCertificate())
                .addHeaderParams(AppConfig.getAppConfig(getActivity()))
                .setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt())
                .start();
    }

    @Override
    public void onDetach() {
        // Unregistering happens before super.onDetach, while getActivity() still returns the
        // activity that LocalBroadcastManager needs.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mFeedReceiver);
        super.onDetach();
        System.gc();
    }
}

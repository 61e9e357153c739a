/*
 * Shows the signed-in user's favorite videos as a vertical list that loads in pages of 10 and can
 * be reloaded. onViewCreated finds the views, asks for the first page at offset 0, and registers a
 * receiver for the "refresh_fav_list" broadcast that asks for offset 0 again. getVideoList posts
 * the request, and its callback either rebuilds the list, adapter, scroll listener and swipe
 * handler (offset 0) or appends a later page. The one dataVideos.videos list is handed to the
 * adapter and changed in place, and every callback reads it by position. onDetach unregisters the
 * receiver that onViewCreated registered on the activity.
 */
package fragment;

import Utility.CommonUtility;

import activity.App;
import activity.AppConfig;

import adapter.VideoListRecyclerAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
import model.WebServiceResponse;

import report.AnalyticReports;

import view.ViewConfig;

import webservice.OnRequestStateChange;
import webservice.WebService;
import webservice.WebServiceErrorHandler;
import webservice.WebServiceType;

public class UserFavoriteVideoListFragment extends Fragment
{

    private VideoListRecyclerAdapter recyclerAdapter;
    private RecyclerView recyclerView;
    private LoadingHandler loadingHandler;
    TextView txtTitle;
    private SwipeRefreshLayout swipeRefreshLayout;
    BroadcastReceiver refresh;
    /**
     * The videos list inside this object is replaced with a new empty list in onViewCreated before
     * the first request, so the response handler can call isEmpty, clear and addAll on it.
     */
    private DataVideoList dataVideos = new DataVideoList();
    /**
     * This is only written in the shown code: it is set true just around the swipe-to-refresh call
     * to getVideoList, which returns before any response arrives, and it is set false when there
     * is no network.
     */
    private boolean invalidateCache = false;
    /**
     * This text is passed to the loading view when a request fails. It is set only when
     * getVideoList finds no network and is never cleared, so a later error still shows that
     * message.
     */
    private String errorText = "";
    int gridViewColumnNumber = 1;
    /**
     * The position goes into the arguments Bundle so the framework can recreate the fragment
     * through the empty constructor and still hand it the value.
     */
    public static UserFavoriteVideoListFragment newInstance(int position)
    {
        UserFavoriteVideoListFragment fragment = new UserFavoriteVideoListFragment();
        Bundle args = new Bundle();
        args.putInt("POSITION", position);
        fragment.setArguments(args);
        return fragment;
    }

    public UserFavoriteVideoListFragment()
    {
        /*
         * Fragments need a public empty constructor.
         */
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_video_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setViews(view);
        dataVideos.videos = new ArrayList<>();
        // Offset 0 sends the response down the rebuild path rather than the append path.
        getVideoList("favorites", CommonUtility.WEBSERVICE_GET_USER_VIDEO_LIST, "type", 0);
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_fav_list");
        // The receiver of an earlier view goes, so a change reloads the list once.
        if (refresh != null)
        {
            try
            {
                getActivity().unregisterReceiver(refresh);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // A broadcast reloads from offset 0, so the current contents are cleared and replaced
        // rather than added to.
        refresh = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                getVideoList("favorites", CommonUtility.WEBSERVICE_GET_USER_VIDEO_LIST, "type", 0);

            }
        };
        // The receiver is registered on the activity, not the fragment, so onDetach has to
        // unregister it on the same activity.
        getActivity().registerReceiver(refresh, filter);
        (view.findViewById(R.id.txtCenterTitle)).setVisibility(View.VISIBLE);
        (view.findViewById(R.id.imgCenter)).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.txtCenterTitle)).setText(getActivity().getString(R.string.favorites));

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    private void setViews(View view)
    {
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        loadingHandler = new LoadingHandler(getActivity(), view.findViewById(R.id.rlParent), LoadingHandler.LOADING_TRANSPARENCY_HALF);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        ViewConfig.setElevation(view.findViewById(R.id.viewShadow));
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshView);
    }

    /**
     * visibleItemCount is sent as the "offset" parameter, and the value 0 means rebuild the list
     * rather than append to it. For example, the first call sends offset 0 and limit 10, and later
     * pages send whatever page value the scroll listener reports.
     */
    private void getVideoList(final String requestType, final String url, final String type, final int visibleItemCount)
    {
        // The request still goes out without a network. This check only prepares the message that
        // onError will show.
        if (!AppConfig.isNetworkConnected(getActivity()))
        {
            invalidateCache = false;
            errorText = getResources().getString(R.string.error_no_network);
        }
        new WebService(getActivity(), Request.Method.POST, url, WebServiceType.WEBSERVICE_RESPONSE, new OnRequestStateChange<WebServiceResponse>()
        {
            @Override
            public void onStart()
            {
                loadingHandler.startLoading();
            }

            @Override
            public void onResponse(WebServiceResponse response)
            {
                try
                {
                    loadingHandler.endLoading();
                    swipeRefreshLayout.setRefreshing(false);
                    // Gson parses the JSON held in response.result. If the parse fails, the outer
                    // catch swallows the error and the list stays as it was.
                    final DataVideoList tempDataVideos = new Gson().fromJson(response.result, new TypeToken<DataVideoList>()
                    {
                    }.getType());

                    if (visibleItemCount == 0)
                    {
                        // On a reload, the old rows are dropped from the same list object the
                        // adapter holds, so no second list is created.
                        if (!dataVideos.videos.isEmpty())
                            dataVideos.videos.clear();
                        dataVideos.videos.addAll(tempDataVideos.videos);
                        recyclerAdapter = new VideoListRecyclerAdapter(getActivity(), dataVideos.videos, R.layout.item_video_list, new ListViewItemClickListener()
                        {
                            @Override
                            public void onItemClickListener(int position)
                            {

                                // Each click reads the video from dataVideos by adapter position,
                                // so the list must stay the same one the adapter was given.
                                new AnalyticReports().videoIconClick(dataVideos.videos.get(position).title, dataVideos.videos.get(position).channelName, dataVideos.videos.get(position).packagePrice);
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, SingleVideoFragment.newInstance(dataVideos.videos.get(position).id), "SINGLE_VIDEO_FRAGMENT").addToBackStack("SINGLE_VIDEO_FRAGMENT").commit();
                            }
                        });
                        recyclerView.setHasFixedSize(true);
                        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setAdapter(recyclerAdapter);
                        // A new scroll listener is attached with every offset-0 response. Its
                        // onLoadMore passes current_page straight into getVideoList as the offset.
                        recyclerView.addOnScrollListener(new LazyLoader(linearLayoutManager, 10)
                        {
                            @Override
                            public void onLoadMore(int current_page)
                            {
                                Log.i("LOG", "size is :" + dataVideos.videos.size());
                                Log.i("LOG", "index is :" + current_page);
                                // tempDataVideos is captured from the offset-0 response that built
                                // this listener. If that page held fewer than the limit of 10, for
                                // example 7 favorites, no further page is requested.
                                if (tempDataVideos.videos.size() >= 10)
                                {
                                    getVideoList(requestType, url, type, current_page);
                                }
                            }
                        });
                    }
                    else
                    {
                        // A later page is appended to the existing rows, and the adapter is told
                        // about the larger list instead of being rebuilt.
                        dataVideos.videos.addAll(tempDataVideos.videos);
                        recyclerAdapter.notifyAdapter(dataVideos.videos);
                    }
                    try
                    {
                        // Toggles the empty-state text. getView() returns null once the view is
                        // gone, which is why this block has its own try.
                        if (dataVideos.videos.size() <= 0)
                        {
                            getView().findViewById(R.id.txtNoData).setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            getView().findViewById(R.id.txtNoData).setVisibility(View.GONE);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // The swipe handler is set again on each offset-0 response so that it captures
                    // this request's url, type and requestType.
                    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
                    {
                        @Override
                        public void onRefresh()
                        {
                            // The list is emptied and the adapter notified before the reload, so
                            // no old rows show while the request runs.
                            dataVideos.videos.clear();
                            recyclerAdapter.notifyAdapter(dataVideos.videos);
                            invalidateCache = true;
                            getVideoList(requestType, url, type, 0);
                            invalidateCache = false;

                        }
                    });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(VolleyError error)
            {
                // The spinner is stopped before the retry view appears, so the two don't show
                // together.
                swipeRefreshLayout.setRefreshing(false);
                loadingHandler.stopLoading(new LoadingRefreshClickListener()
                {
                    @Override
                    public void onRefreshClickedListener()
                    {
                        // A retry repeats the request with the same offset, so a failed later page
                        // is requested again rather than the first page.
                        getVideoList(requestType, url, type, visibleItemCount);
                    }
                }, errorText);
                // Connection errors and timeouts carry no network response
                if (error.networkResponse != null)
                {
                    // The status code goes to the shared error handler. If that handler shows the
                    // unauthorized dialog, its button logs the user out of the app.
                    new WebServiceErrorHandler().onWebServiceErrorHappened(getActivity(), R.layout.dialog_unauthorized, error.networkResponse.statusCode, new DialogUnAuthorized.DialogButtonClickListener()
                    {
                        @Override
                        public void onDialogClickListener()
                        {
                            App.logOutFromApp(getActivity());
                        }
                    });
                }
            }
        })
                .addParams("offset", visibleItemCount)
                .addParams("limit", 10)
                .addParams(type, requestType)
                .addCertificate(CommonUtility.getCertificate())
                .addHeaderParams(AppConfig.getAppConfig(getActivity()))
                .setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt())
                .start();
    }

    @Override
    public void onDetach()
    {
        try
        {
            // unregisterReceiver throws if the receiver is not registered, or if refresh is still
            // null because the view was never created, which is why the call sits in a try.
            getActivity().unregisterReceiver(refresh);
            System.gc();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onDetach();
    }
}

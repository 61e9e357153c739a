/*
 * Shows one channel's screen in one of two modes, picked when the view is created: if a parent id
 * was passed, it fetches that parent's sub-channels and shows them as tabs in a pager; otherwise
 * it fetches this channel's videos page by page into a vertical list. newInstance packs the
 * arguments, onCreate reads them into fields, setViews binds the header and containers, and
 * onViewCreated starts one of the two requests. Both requests drive the shared loadingHandler, and
 * on failure they offer a retry and pass any HTTP status to WebServiceErrorHandler, whose dialog
 * button logs the user out. The video list lives in dataVideos: a response for offset 0 rebuilds
 * the list and its adapter, and later offsets append to it. A local "Close" broadcast removes the
 * fragment; the receiver is registered in onCreate and unregistered in onDetach.
 */
package fragment;

import Utility.CommonUtility;

import activity.App;
import activity.AppConfig;
import activity.MainActivity;

import adapter.ChannelPagerAdapter;
import adapter.VideoListRecyclerAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dialog.DialogUnAuthorized;

import handler.LoadingHandler;

import helper.ExtendedViewPager;
import helper.GlideHelper;
import helper.LazyLoader;

import interfaces.ListViewItemClickListener;
import interfaces.LoadingRefreshClickListener;

import ir.dreamapps.mashiane.R;

import java.util.ArrayList;

import model.DataChannel;
import model.DataVideoList;
import model.SingleChannelData;
import model.WebServiceResponse;

import view.ViewConfig;

import viewpagerindicator.PagerSlidingTabStrip;

import webservice.OnRequestStateChange;
import webservice.WebService;
import webservice.WebServiceErrorHandler;
import webservice.WebServiceType;

public class NewSingleChannelFragment extends Fragment {

    /**
     * Sent as the channelId parameter of the video request, and copied into selectedCategoryIndex
     * so the pager opens on this channel's tab.
     */
    private String channelID;
    private String parentID;
    /**
     * Holds a channel id, not a position; findSelectedCategory compares it against each channel's
     * id to find the tab to select.
     */
    private String selectedCategoryIndex;
    private ViewPager viewPager;
    private PagerSlidingTabStrip pagerIndicator;
    private LinearLayout linearActionbar;
    private RecyclerView recyclerView;

    private VideoListRecyclerAdapter recyclerAdapter;
    /**
     * Stays empty unless getCategoryList finds no network; the text is handed to stopLoading in
     * both error callbacks, so a video request that fails before any category request shows the
     * empty text.
     */
    private String errorText = "";

    private LoadingHandler loadingHandler;
    SwipeRefreshLayout swipeRefreshView;
    /**
     * Set from the arguments and drawn as a circular image in the header; in video mode the
     * server's channel image later replaces it.
     */
    private String channelBanner = null;
    private String channelTitle = null;

    int height;
    Animation zoom_in;
    Animation slide_down;
    Animation slide_up;

    Boolean viewTag = false;
    View rootView;

    /**
     * Backing list shared by reference with the recycler adapter and the item click handler, so
     * both see appended pages without copying.
     */
    private DataVideoList dataVideos = new DataVideoList();
    ImageView ic_category;
    LinearLayout linTag;
    /**
     * Removes this fragment in a new transaction when a "Close" intent arrives through
     * LocalBroadcastManager, so only broadcasts sent within the app reach it.
     */
    private BroadcastReceiver mFeedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getActivity().getSupportFragmentManager().
                    beginTransaction().remove(NewSingleChannelFragment.this).commit();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregisterReceiver in onDetach; moving either one to
        // another lifecycle callback would leave them unbalanced.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((mFeedReceiver),
                new IntentFilter("Close")
        );
        MainActivity.currentTag = 9;
        // Without arguments all four string fields stay null; newInstance is the path that fills
        // them.
        if (getArguments() != null) {
            channelBanner = getArguments().getString("BANNER");
            channelTitle = getArguments().getString("TITLE");
            channelID = getArguments().getString("CHANNEL_ID");
            parentID = getArguments().getString("PARENT_ID");
            // Starting the tab selection at the channel's own id makes the pager open on that
            // channel when it appears in its parent's list.
            selectedCategoryIndex = channelID;
        }
    }

    /**
     * The keys written here must match those read in onCreate; a mismatch leaves the fields null
     * with no error.
     */
    public static NewSingleChannelFragment newInstance(String parentId, String channelBanner,
                                                       String channelTitle, String channelId) {
        NewSingleChannelFragment fragment = new NewSingleChannelFragment();
        Bundle args = new Bundle();
        args.putString("BANNER", channelBanner);
        args.putString("TITLE", channelTitle);
        args.putString("CHANNEL_ID", channelId);
        args.putString("PARENT_ID", parentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_single_channel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh list on each view creation means a re-created view starts empty instead of
        // showing items from the previous view.
        dataVideos.videos = new ArrayList<>();
        setViews(view);
        // A non-empty parent id chooses tab mode; for example parentID "" chooses getAllVideo(0),
        // the first page of videos.
        if (!parentID.equals(""))
            getCategoryList();
        else getAllVideo(0);
    }

    private void setViews(View view) {
        rootView = view;
        // The view is an ExtendedViewPager but is kept as a plain ViewPager, since only the base
        // methods are used here.
        viewPager = (ExtendedViewPager)view.findViewById(R.id.viewPager);
        pagerIndicator = (PagerSlidingTabStrip)view.findViewById(R.id.indicator);
        linearActionbar = (LinearLayout)view.findViewById(R.id.linearActionbar);
        swipeRefreshView = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshView);
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        // One loading indicator, anchored bottom-centre inside rlParent, serves both the category
        // and video requests.
        loadingHandler = new LoadingHandler(getActivity(), view.findViewById(R.id.rlParent),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        // The header shows the left image as a back button and the right image as the channel
        // banner, with the centre image hidden.
        view.findViewById(R.id.imgCenter).setVisibility(View.GONE);
        view.findViewById(R.id.imgRight).setVisibility(View.VISIBLE);
        view.findViewById(R.id.imgLeft).setVisibility(View.VISIBLE);
        view.findViewById(R.id.imgLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).onBackPressed();
            }
        });
        GlideHelper.setImageCircleBackground(getActivity(),
                (ImageView)view.findViewById(R.id.imgRight), channelBanner);
        ViewConfig.setElevation(view.findViewById(R.id.viewShadow));
    }

    private void getCategoryList() {
        // The connectivity check does not stop the request; it only sets the message that the
        // error path shows.
        if (!AppConfig.isNetworkConnected(getActivity()))
            errorText = getResources().getString(R.string.error_no_network);

        new WebService<WebServiceResponse>(getActivity(),
                1,
                CommonUtility.WEBSERVICE_GET_CHANNEL_LIST,
                WebServiceType.WEBSERVICE_RESPONSE,
                new OnRequestStateChange<WebServiceResponse>() {
                    @Override
                    public void onStart() {
                        loadingHandler.startLoading();
                    }
                    @Override
                    public void onResponse(WebServiceResponse response) {
                        try {
                            loadingHandler.endLoading();
                            // Tab mode hides the swipe-refresh list and shows the pager with its
                            // tab strip; getAllVideo does the reverse.
                            swipeRefreshView.setVisibility(View.GONE);
                            viewPager.setVisibility(View.VISIBLE);
                            pagerIndicator.setVisibility(View.VISIBLE);
                            // Any failure here, such as an unparsable result, falls to the catch
                            // below after loading has ended, leaving the pager without an adapter.
                            DataChannel dataChannel = new Gson().fromJson(response.result,
                                    new TypeToken<DataChannel>() {
                                    }.getType());
                            // The child fragment manager is used because the pages are fragments
                            // nested inside this one.
                            ChannelPagerAdapter adapter = new ChannelPagerAdapter(getActivity(),
                                    getChildFragmentManager(), dataChannel.channels);
                            viewPager.setAdapter(adapter);
                            pagerIndicator.setViewPager(viewPager);
                            // The font is loaded from assets and applied to the tab strip, with 0
                            // passed as the style argument.
                            pagerIndicator.setTypeface(Typeface.createFromAsset(
                                    getContext().getAssets(), "font/IRANSansMobile(FaNum).ttf"),0);
                            // Must run after setAdapter, since the pager can only select a page
                            // among those the adapter supplies.
                            viewPager.setCurrentItem(findSelectedCategory(dataChannel));

                            // Every callback here is empty, so changing tabs triggers nothing
                            // beyond the pager's own paging.
                            pagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageSelected(int position) {
                                }
                                @Override
                                public void onPageScrolled(int position, float positionOffset,
                                                           int positionOffsetPixels) {
                                }
                                @Override
                                public void onPageScrollStateChanged(int state) {
                                }
                            });
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                    }
                    @Override
                    public void onError(VolleyError error) {
                        // The retry button reruns the whole category request with the same parent
                        // id.
                        loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                            @Override
                            public void onRefreshClickedListener() {
                                getCategoryList();
                            }
                        },errorText);
                        // no network response on timeouts or missing connectivity
                        if (error.networkResponse != null) {
                            // The status code decides what WebServiceErrorHandler does; its dialog
                            // button logs out of the app.
                            new WebServiceErrorHandler().onWebServiceErrorHappened(getActivity(),
                                    R.layout.dialog_unauthorized,
                                    error.networkResponse.statusCode,
                                    new DialogUnAuthorized.DialogButtonClickListener() {
                                        @Override
                                        public void onDialogClickListener() {
                                            App.logOutFromApp(getActivity());
                                        }
                                    });
                        }
                    }
                })
                .addParams("parent_id",  parentID)
                .addCertificate(CommonUtility.getCertificate())
                .setAuthorization(CommonUtility.getUserId(),
                        AppConfig.getVerificationCode(), AppConfig.getSalt())
                .start();
    }

    /**
     * Linear search by id. With channels [a, b, c], "b" gives 1, while null or an unknown id like
     * "z" falls back to the last index, 2; an empty list gives -1.
     */
    private int findSelectedCategory(DataChannel dataCategory) {
        if (selectedCategoryIndex != null)
            for (int i = 0; i < dataCategory.channels.size(); i++)
                if (selectedCategoryIndex.equals(dataCategory.channels.get(i).id))
                    return i;
        return dataCategory.channels.size() - 1;
    }

    /**
     * Fetches up to 10 videos starting at offset; 0 means a fresh load from start, refresh or
     * first view, and any other value comes from LazyLoader's current_page.
     */
    private void getAllVideo(final int offset) {
        new WebService<WebServiceResponse>(getActivity(),
                1, CommonUtility.WEBSERVICE_GET_SINGLE_CHANNEL_DETAIL,
                WebServiceType.WEBSERVICE_RESPONSE,
                new OnRequestStateChange<WebServiceResponse>() {
                    @Override
                    public void onStart() {
                        loadingHandler.startLoading();
                    }
                    @Override
                    public void onResponse(WebServiceResponse response) {
                        try {
                            loadingHandler.endLoading();
                            // Video mode shows the list and hides the pager and its tabs.
                            swipeRefreshView.setVisibility(View.VISIBLE);
                            viewPager.setVisibility(View.GONE);
                            pagerIndicator.setVisibility(View.GONE);
                            Log.d("TESSSST","get video");


                            SingleChannelData singleChannelData = new Gson().fromJson(response.result,
                                    new TypeToken<SingleChannelData>() {
                                    }.getType());
                            ((SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshView))
                                    .setOnRefreshListener(new SwipeRefreshLayout
                                            .OnRefreshListener() {
                                        // A pull reloads the first page, which rebuilds the
                                        // list. The spinner is dismissed at once, and
                                        // loadingHandler shows the progress.
                                        @Override
                                        public void onRefresh() {
                                            getAllVideo(0);
                                            ((SwipeRefreshLayout) rootView
                                                    .findViewById(R.id.swipeRefreshView))
                                                    .setRefreshing(false);
                                        }
                                    });
                            // Replaces the banner from the arguments with the channel image
                            // returned by the server.
                            GlideHelper.setImageBackground(getActivity(),
                                    (ImageView)rootView.findViewById(R.id.imgRight),
                                    singleChannelData.data.channels.image,null);

                            // Offset 0 clears the list, fills it with the first page and builds a
                            // new adapter and scroll listener; any other offset appends and
                            // notifies the existing adapter.
                            if (offset == 0) {
                                if (!dataVideos.videos.isEmpty()) {
                                    dataVideos.videos.clear();
                                }
                                dataVideos.videos.addAll(singleChannelData.data.videos);
                                // The click handler looks up the video id by position in the same
                                // list the adapter shows, so positions line up after appends.
                                recyclerAdapter = new VideoListRecyclerAdapter<>(getActivity(),
                                        dataVideos.videos,
                                        R.layout.item_video_list,
                                        new ListViewItemClickListener() {
                                            @Override
                                            public void onItemClickListener(int position) {
                                                // The video screen replaces the container and goes
                                                // on the back stack, so back returns to this list.
                                                getActivity().getSupportFragmentManager().beginTransaction()
                                                        .replace(R.id.container, SingleVideoFragment.
                                                                        newInstance
                                                                                (dataVideos.videos.get
                                                                                        (position).id),
                                                                "SINGLE_VIDEO_FRAGMENT")
                                                        .addToBackStack("SINGLE_VIDEO_FRAGMENT")
                                                        .commit();
                                            }
                                        });
                                // These settings tune the list for rendering: a fixed size, up to
                                // 20 cached item views and a low-quality drawing cache.
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setItemViewCacheSize(20);
                                recyclerView.setDrawingCacheEnabled(true);
                                recyclerView.setDrawingCacheQuality
                                        (View.DRAWING_CACHE_QUALITY_LOW);
                                LinearLayoutManager linearLayoutManager =
                                        new LinearLayoutManager(getActivity(),
                                        LinearLayoutManager.VERTICAL, false);
                                recyclerView.setLayoutManager(linearLayoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(recyclerAdapter);
                                // LazyLoader is built with the same layout manager the list uses,
                                // and the page number it reports is passed directly as the offset.
                                recyclerView.addOnScrollListener(new LazyLoader
                                        (linearLayoutManager, 10) {
                                    @Override
                                    public void onLoadMore(int current_page) {
                                        Log.i("LOG", "size is :" + dataVideos.videos.size());
                                        Log.i("LOG", "index is :" + current_page);
                                        // Paging only continues once 10 or more videos are loaded;
                                        // for example, a first page of 7 videos triggers no
                                        // further requests.
                                        if (dataVideos.videos.size() >= 10) {
                                            getAllVideo(current_page);
                                        } // end of if
                                    }   // end of onLoadMore
                                }); // end of pagination
                            } else {
                                dataVideos.videos.addAll(singleChannelData.data.videos);
                                // Relies on the adapter created by an earlier offset-0 response;
                                // the catch below absorbs any failure here.
                                recyclerAdapter.notifyAdapter(dataVideos.videos);

                            }

                            // This nested try lets a failure in the empty-state check be logged
                            // without reaching the outer catch.
                            try {
                                // An empty result shows the no-data text and tells the adapter the
                                // list is empty; any videos hide that text again.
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

                    }catch(Exception e){
                            e.printStackTrace();

                        }
                    }
                    @Override
                    public void onError(VolleyError error) {
                        Log.i("sortId","error");
                        // The retry repeats the same offset, so a failed later page is fetched
                        // again, not the first one.
                        loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                            @Override
                            public void onRefreshClickedListener() {
                                getAllVideo(offset);
                            }
                        }, errorText);
                        // no network response on timeouts or missing connectivity
                        if (error.networkResponse != null) {
                            new WebServiceErrorHandler().onWebServiceErrorHappened(getActivity(),
                                    R.layout.dialog_unauthorized,
                                    error.networkResponse.statusCode,
                                    new DialogUnAuthorized.DialogButtonClickListener() {
                                        @Override
                                        public void onDialogClickListener() {
                                            App.logOutFromApp(getActivity());
                                        }
                                    });
                        }
                    }
                })
                .addParams("channelId", channelID)
                .addParams("offset", offset)
                .addParams("limit", 10)
                .addParams("sortId", 4)
                .addCertificate(CommonUtility.getCertificate())
                .addHeaderParams(AppConfig.getAppConfig(getActivity()))
                .setAuthorization(CommonUtility.getUserId(),
                        AppConfig.getVerificationCode(), AppConfig.getSalt())
                .start();
    }

    @Override
    public void onDetach() {
        // Unregistering here matches the registration in onCreate, so no "Close" broadcast reaches
        // the fragment once it is detached.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mFeedReceiver);
        try {
            // System.gc only asks the VM to collect; it may do nothing.
            System.gc();
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDetach();
    }
}

/*
 * Shows the sub-channels of one parent channel. The banner, title and parent id come from string
 * arguments or from a Channel, and onCreate resolves them. onViewCreated binds the views. If no
 * banner is known, it asks the server for the channel list to find the parent's icon. It then
 * calls getSubChannels, which posts the parent id to the channel-list endpoint and chooses a
 * layout from the reply. More than one sub-channel gives a two-column grid whose taps open
 * NewSingleChannelFragment. Fewer gives a ViewPager backed by ChannelPagerAdapter. Pull-to-refresh
 * and the loading handler's retry both call getSubChannels again with the same id. A local "Close"
 * broadcast removes the fragment.
 */
package fragment;

import Utility.CommonUtility;

import activity.AppConfig;
import activity.MainActivity;

import adapter.ChannelPagerAdapter;
import adapter.ChannelsRecyclerAdapter;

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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import handler.LoadingHandler;

import helper.ExtendedViewPager;
import helper.GlideHelper;

import interfaces.ListViewItemClickListener;
import interfaces.LoadingRefreshClickListener;

import ir.dreamapps.mashiane.R;

import java.util.ArrayList;

import model.Channel;
import model.DataChannel;
import model.WebServiceResponse;

import view.ViewConfig;

import viewpagerindicator.PagerSlidingTabStrip;

import webservice.OnRequestStateChange;
import webservice.WebService;
import webservice.WebServiceType;

public class SubChannelFragment extends Fragment {

    private ViewPager viewPager;
    private PagerSlidingTabStrip pagerIndicator;
    SwipeRefreshLayout swipeRefreshView;
    /**
     * Reused across requests: it is cleared and refilled, never replaced, and the grid's click
     * listener reads taps from it by position.
     */
    private ArrayList<Channel> channels = new ArrayList<>();
    private LoadingHandler loadingHandler;
    RecyclerView recyclerView;
    boolean firstGrouping = false;
    ChannelsRecyclerAdapter smartListAdapter;
    View rootView;
    /**
     * onViewCreated and setView compare this with "" to decide whether the icon must be looked up
     * from the server.
     */
    private String channelBanner = "";
    private String channelTitle = "";
    private String parent_id = "";


    private String errorText = "";

    /**
     * The third argument is stored under "ID" and becomes parent_id, the id sent to the server.
     */
    public static SubChannelFragment newInstance(String _channelBanner ,String _channelTitle , String _selectedCategoryIndex) {
        SubChannelFragment categoryFragment = new SubChannelFragment();
        Bundle args = new Bundle();
        args.putString("BANNER", _channelBanner );
        args.putString("TITLE", _channelTitle );
        args.putString("ID", _selectedCategoryIndex);
        categoryFragment.setArguments(args);
        return categoryFragment;
    }

    /**
     * The channel is stored under "CHANNEL"; onCreate takes its image, name and id as the banner,
     * title and parent_id.
     */
    public static SubChannelFragment newInstance(Channel _channel ) {
        SubChannelFragment categoryFragment = new SubChannelFragment();
        Bundle args = new Bundle();
        args.putSerializable("CHANNEL", _channel );
        categoryFragment.setArguments(args);
        return categoryFragment;
    }




    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mFeedReceiver,new IntentFilter("Close"));
        MainActivity.currentTag = 9;

        if (getArguments() != null)
        {
            // The banner is read only when "ID" is present; the Channel-based factory sets no
            // "ID", so its banner comes from the block below.
            if (getArguments().getString("ID") != null) {

                channelBanner = getArguments().getString("BANNER");
            }

            // With Channel-based arguments these two reads find no keys; the Channel block below
            // then overwrites both fields.
            channelTitle = getArguments().getString("TITLE");
            parent_id = getArguments().getString("ID");
            Channel channel = (Channel) getArguments().getSerializable("CHANNEL");
            // Channel values take precedence over any string arguments.
            if (channel != null) {
                channelBanner = channel.image;
                channelTitle = channel.name;
                parent_id = channel.id;
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sub_channel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setView(view);
        firstGrouping = true;

        // The fragment object can outlive its view, so a list filled for an earlier view is
        // emptied before new requests.
        if (channels != null && !channels.isEmpty()) {
            channels.clear();
        }

        // Example: from newInstance(channel), channelBanner is channel.image. If that is "", no
        // icon is drawn in setView and getChannelList looks it up by parent_id.
        if (channelBanner.equals("")) {
            getChannelList();
        }

        getSubChannels(parent_id);

    }


    private void setView(View view) {
        Typeface.createFromAsset(getContext().getAssets(), "font/IRANSansMobile(FaNum).ttf");
        rootView = view;
        viewPager = (ExtendedViewPager) view.findViewById(R.id.viewPager);
        pagerIndicator = (PagerSlidingTabStrip) view.findViewById(R.id.indicator);
        swipeRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // getSubChannels starts, ends and stops this handler, so it must exist before the first
        // request.
        loadingHandler = new LoadingHandler(getActivity(), view.findViewById(R.id.rlParent), LoadingHandler.LOADING_TRANSPARENCY_HALF);

        ViewConfig.setElevation(view.findViewById(R.id.viewShadow));

        view.findViewById(R.id.imgCenter).setVisibility(View.GONE);
        view.findViewById(R.id.imgRight).setVisibility(View.VISIBLE);
        view.findViewById(R.id.imgLeft).setVisibility(View.VISIBLE);
        view.findViewById(R.id.imgLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                getActivity().onBackPressed();
            }
        });

        // A known banner is drawn right away; otherwise imgRight stays empty until getChannelList
        // finds the parent's icon.
        if (!channelBanner.equals("")) {

            GlideHelper.setImageCircleBackground(getActivity(), ((ImageView) view.findViewById(R.id.imgRight)), channelBanner);
        }


    }

    /**
     * Posts to the channel-list endpoint without a parent_id, then takes the icon of the entry
     * whose id equals parent_id. Any parse failure is printed and the header image stays
     * unchanged.
     */
    private void getChannelList() {

        if (!AppConfig.isNetworkConnected(getActivity()))
        {
        }

        new WebService<WebServiceResponse>(getActivity(), Request.Method.POST, CommonUtility.WEBSERVICE_GET_CHANNEL_LIST, WebServiceType.WEBSERVICE_RESPONSE, new OnRequestStateChange<WebServiceResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(WebServiceResponse response) {

                try {

                    DataChannel dataChannel = new Gson().fromJson(response.result, new TypeToken<DataChannel>() {
                    }.getType());

                    // Linear scan that stops at the first matching id; if none matches, no image
                    // is set.
                    for (int i = 0; i < dataChannel.channels.size(); i++) {

                        if (dataChannel.channels.get(i).id.equals(parent_id)) {
                            // Uses the icon field here, while the banner path in setView uses the
                            // image field.
                            GlideHelper.setImageCircleBackground(getActivity(), ((ImageView) rootView.findViewById(R.id.imgRight)), dataChannel.channels.get(i).icon);
                            break;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(VolleyError error) {

                Log.d("ERRR", error+"");
            }
        })
                .addCertificate(CommonUtility.getCertificate())
                .addHeaderParams(AppConfig.getAppConfig(getActivity()))
                .setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt())
                .start();


    }


    /**
     * Requests the children of _id and rebuilds the list or pager from the reply. It is public and
     * is also called again from the refresh and retry listeners with the same id.
     */
    public void getSubChannels(final String _id)
    {
        String errorText = "";
        // The message is only filled when the device is offline at call time; the request is still
        // sent.
        if (!AppConfig.isNetworkConnected(getActivity())) {
            errorText = getResources().getString(R.string.error_no_network);
        }

        // Copied into a final local so the anonymous error callback can use it.
        final String finalErrorText = errorText;
        new WebService<WebServiceResponse>(getActivity(), Request.Method.POST, CommonUtility.WEBSERVICE_GET_CHANNEL_LIST, WebServiceType.WEBSERVICE_RESPONSE, new OnRequestStateChange<WebServiceResponse>() {
            @Override
            public void onStart() {
                    loadingHandler.startLoading();
            }

            @Override
            public void onResponse(WebServiceResponse response) {

                try {

                    Log.d("test_view", "response");
                    // Both the loading overlay and the pull-to-refresh spinner are ended before
                    // the status check, so they stop on any reply.
                    loadingHandler.endLoading();
                    swipeRefreshView.setRefreshing(false);
                    if (response.statusCode == 200) {

                        DataChannel dataChannel = new Gson().fromJson(response.result, new TypeToken<DataChannel>() {
                        }.getType());

                        // Example: three sub-channels give the grid; one or zero give the pager,
                        // which then has one page or none.
                        if (dataChannel.channels.size() > 1) {

                            swipeRefreshView.setVisibility(View.VISIBLE);
                            viewPager.setVisibility(View.GONE);
                            pagerIndicator.setVisibility(View.GONE);


                            if (channels != null && !channels.isEmpty()) {
                                channels.clear();
                            }
                            channels.addAll(dataChannel.channels);

                            // A new adapter is built on every successful reply and set on the
                            // RecyclerView below, replacing the previous one.
                            smartListAdapter = new ChannelsRecyclerAdapter(getActivity(), channels, R.layout.item_sub_channel_list, new ListViewItemClickListener()
                            {
                                @Override
                                public void onItemClickListener(int position) {

                                    String subChannelName = channels.get(position).name;
                                    AppConfig.AddEventINCountly("click_subChannel_" + subChannelName);
                                    // The detail screen is added, not replaced, on R.id.container
                                    // with a back-stack entry, so Back returns to this list. It
                                    // receives the parent id, banner, title and the tapped
                                    // channel's id.
                                    getActivity().
                                            getSupportFragmentManager().
                                            beginTransaction().
                                            add(R.id.container, NewSingleChannelFragment.newInstance(_id, channelBanner,channelTitle, channels.get(position).id),
                                                    "SINGLE_CHANNEL_FRAGMENT").addToBackStack("SINGLE_CHANNEL_FRAGMENT").commit();
                                }
                            });

                            recyclerView.setHasFixedSize(true);
                            // Two columns, vertical scrolling.
                            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());


                            recyclerView.setAdapter(smartListAdapter);
                        }

                        else
                            {

                            swipeRefreshView.setVisibility(View.GONE);
                            viewPager.setVisibility(View.VISIBLE);
                            // The tab strip stays hidden in both branches, though it is still
                            // attached to the pager below.
                            pagerIndicator.setVisibility(View.GONE);


                            ChannelPagerAdapter adapter = new ChannelPagerAdapter(getActivity(), getChildFragmentManager(), dataChannel.channels);
                            viewPager.setAdapter(adapter);


                            pagerIndicator.setViewPager(viewPager);
                            viewPager.setCurrentItem(0);
                            pagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {

                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });
                        }
                    } else if (response.statusCode == 201) {
                        // Status 201 only reveals the no-data text; any other status besides 200
                        // changes no views.
                        rootView.findViewById(R.id.txtNoData).setVisibility(View.VISIBLE);
                    }
                    // Set after every parsed reply, whatever its status, so a pull always repeats
                    // the request for the same _id.
                    swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {

                            getSubChannels(_id);
                        }
                    });
                } catch (Exception e) {
                    // A parse or view error is only logged; the loading indicators were already
                    // ended at the top of onResponse.
                    Log.d("test_view", "" + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.d("test_view", "" + error.getMessage());
                // Replaces the spinner with a retry control that calls getSubChannels again for
                // the same id, showing the no-network text captured when the request started.
                loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                    @Override
                    public void onRefreshClickedListener() {
                        getSubChannels(_id);
                    }
                }, finalErrorText);

            }
        })
                .addParams("parent_id", _id)
                .addCertificate(CommonUtility.getCertificate())
                .addHeaderParams(AppConfig.getAppConfig(getActivity()))
                .setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt())
                .start();

    }

    public void onDetach() {
        // Unregisters from the same LocalBroadcastManager used in onCreate, before
        // super.onDetach().
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mFeedReceiver);
        super.onDetach();
        System.gc();
    }

    public SubChannelFragment() {
        // Required empty public constructor
    }

    private BroadcastReceiver mFeedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "Close" broadcast removes this fragment through the activity's fragment manager.
            getActivity().getSupportFragmentManager().beginTransaction().remove(SubChannelFragment.this).commit();
        }
    };
}

/*
 * Builds the home screen from two authenticated POST requests that are sent when the view is
 * created. One request fills a vertical list of dashboard sections. The other fills a three-column
 * grid of channels and also replaces the contents of the static App.channelList. setViews has to
 * run first, because both request callbacks use the loading handler and the two RecyclerViews it
 * looks up. Only the dashboard request drives the loading view and offers a retry on failure, and
 * a tap in either list pushes a new fragment into R.id.container with a back-stack entry.
 */
package fragment;

import Utility.CommonUtility;

import activity.App;
import activity.AppConfig;

import adapter.ChannelsRecyclerAdapter;
import adapter.DashboardRecyclerAdapter;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

import model.Channel;
import model.DashboardItem_new;
import model.DataChannel;
import model.DataVideoObject;
import model.WebServiceResponse;
import model.WebServiceResponseObject;

import view.ViewConfig;

import webservice.OnRequestStateChange;
import webservice.WebService;
import webservice.WebServiceErrorHandler;
import webservice.WebServiceType;

public class DashboardFragment extends Fragment {
    public ImageView videos;
    private LoadingHandler loadingHandler;
    private boolean invalidateCache = false;
    private RecyclerView recyclerView;
    private RecyclerView recyclerView_channel;
    /**
     * Text that the dashboard's retry view shows on failure; it stays empty until a network check
     * before a request fails.
     */
    private String errorText = "";
    private View rootView;

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Creates the fragment without an arguments bundle, so nothing has to be restored from
     * arguments when the system recreates it.
     */
    public static DashboardFragment newInstance(int index) {
        DashboardFragment fragment = new DashboardFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setViews must come before the requests, since their callbacks read loadingHandler,
        // recyclerView and recyclerView_channel; the two requests run independently and either may
        // finish first.
        setViews(view);
            getDashboardItems();
            getChannelList();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void setViews(View view) {
        rootView = view;
        // The screen size is measured once and cached in static App fields; a width of 0 means
        // nothing has measured it yet. Display.getSize puts the width in the Point's x and the
        // height in its y.
        if (App.display_width == 0) {
            Display d = getActivity().getWindowManager().getDefaultDisplay();
            Point p = new Point();
            d.getSize(p);
            App.display_width = p.x;
            App.display_height = p.y;
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView_channel = (RecyclerView) view.findViewById(R.id.recyclerView_channelList);

        // The loading view is anchored at bottom centre of rlParent; it must exist before the
        // dashboard request's onStart calls startLoading.
        loadingHandler = new LoadingHandler(getActivity(), view.findViewById(R.id.rlParent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ViewConfig.setElevation(view.findViewById(R.id.viewShadow));
    }


    @Override
    public void onDetach() {
        try {
            // System.gc is only a hint to the runtime; the try block keeps any exception from
            // stopping super.onDetach.
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetach();
    }

    private void getDashboardItems() {
        // The network check does not stop the request, it only sets the text for the retry view.
        // For example, with no connection the request is still sent, onError runs, and the retry
        // view shows error_no_network.
        if (!AppConfig.isNetworkConnected(getActivity())) {
            invalidateCache = false;
            errorText = getResources().getString(R.string.error_no_network);
        }
        // The callback is typed to WebServiceResponseObject, so onResponse can read result.items
        // directly without a second Gson step, unlike getChannelList.
        WebService webService = new WebService<>(
                getActivity(),
                Request.Method.POST,
                CommonUtility.WEBSERVICE_GET_DASHBOARD,
                new TypeToken<WebServiceResponseObject>() {
                }.getType(),
                new OnRequestStateChange<WebServiceResponseObject>() {
                    @Override
                    public void onStart() {
                        loadingHandler.startLoading();
                    }

                    @Override
                    public void onResponse(WebServiceResponseObject response) {

                        try {
                            // Loading ends before the items are used; if result or items is null,
                            // the caught exception leaves the list without a new adapter and the
                            // loading view ended rather than in its retry state.
                            loadingHandler.endLoading();

                            Log.d("ERRR", "" + response);
                            setDashboardVideos(response.result.items);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Log.d("ERRR", "" + error);

                        // Errors without a server response (e.g. no network) carry no status code
                        if (error.networkResponse != null) {
                            // The status code goes to WebServiceErrorHandler with the
                            // dialog_unauthorized layout; that dialog's button callback logs the
                            // user out through App.logOutFromApp.
                            new WebServiceErrorHandler().onWebServiceErrorHappened(getActivity(), R.layout.dialog_unauthorized, error.networkResponse.statusCode, new DialogUnAuthorized.DialogButtonClickListener() {
                                @Override
                                public void onDialogClickListener() {
                                    App.logOutFromApp(getActivity());
                                }
                            });
                        }
                        // Puts the loading view into its retry state; a tap calls
                        // getDashboardItems again, which builds and sends a fresh request.
                        // errorText is empty here unless a network check has failed.
                        loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                            @Override
                            public void onRefreshClickedListener() {
                                getDashboardItems();
                            }
                        }, errorText);
                    }
                });

        // Certificate, header params and authorization (user id, verification code, salt) are set
        // on the builder, and start() comes last so the request goes out with all of them in
        // place.
        webService
                .addCertificate(CommonUtility.getCertificate())
                .addHeaderParams(AppConfig.getAppConfig(getActivity()))
                .setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt()).start();

    }

    private void getChannelList() {

        // Same check as in getDashboardItems; this request has no retry view, so errorText set
        // here only shows up in a later dashboard failure.
        if (!AppConfig.isNetworkConnected(getActivity())) {
            invalidateCache = false;
            errorText = getResources().getString(R.string.error_no_network);
        }

        // WEBSERVICE_RESPONSE delivers a WebServiceResponse whose result is parsed again with Gson
        // into DataChannel inside onResponse.
        WebService webService = new WebService<>(
                getActivity(),
                Request.Method.POST,
                CommonUtility.WEBSERVICE_GET_CHANNEL_LIST,
                WebServiceType.WEBSERVICE_RESPONSE,
                new OnRequestStateChange<WebServiceResponse>() {
                    // No loading view is shown for the channel grid; the dashboard request owns
                    // the loading indicator.
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResponse(WebServiceResponse response) {

                        try {

                            Gson gson = new Gson();
                            final DataChannel dataChannel = gson.fromJson(response.result,
                                    new TypeToken<DataChannel>() {
                                    }.getType());

                            // Both branches leave App.channelList holding exactly the new
                            // channels, so repeated loads do not pile up. For example, a second
                            // load of 6 channels leaves 6 entries, not 12.
                            if (App.channelList.isEmpty())
                                App.channelList.addAll(dataChannel.channels);
                            else {
                                App.channelList.clear();
                                App.channelList.addAll(dataChannel.channels);
                            }

                            // The adapter and the tap handler use this private copy, so later
                            // changes to the static App.channelList cannot shift the positions
                            // that a tap resolves against.
                            final ArrayList<Channel> channel_data = new ArrayList<>();
                            channel_data.addAll(dataChannel.channels);

                            ChannelsRecyclerAdapter recyclerAdapter = new ChannelsRecyclerAdapter<>(getActivity(), channel_data, R.layout.item_home_channel_list, new ListViewItemClickListener() {
                                @Override
                                public void onItemClickListener(int position) {

                                    // The adapter position indexes channel_data. The tapped
                                    // channel's name builds the event string, so a channel named
                                    // News gives click_channel_News.
                                    final String channelName = channel_data.get(position).name;

                                    AppConfig.AddEventINCountly("click_channel_" + channelName);

                                    // replace swaps the dashboard out of R.id.container, and
                                    // addToBackStack lets Back restore it; the new fragment gets
                                    // the channel's image, name and id.
                                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, SubChannelFragment.newInstance
                                            (channel_data.get(position).image, channelName, channel_data.get(position).id), "SUB_CHANNEL_FRAGMENT").addToBackStack("SUB_CHANNEL_FRAGMENT").commit();
                                }
                            });

                            recyclerView_channel.setHasFixedSize(true);
                            // Three cells per row, scrolling vertically; setHasFixedSize above
                            // tells RecyclerView that changes to the adapter's items do not change
                            // its own size.
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
                            recyclerView_channel.setLayoutManager(gridLayoutManager);


                            // With nested scrolling off, the grid does not pass its scroll events
                            // on to a nested-scrolling parent.
                            recyclerView_channel.setNestedScrollingEnabled(false);
                            recyclerView_channel.setItemAnimator(new DefaultItemAnimator());
                            recyclerView_channel.setAdapter(recyclerAdapter);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A failure here changes no loading view and offers no retry; only the
                        // status-code handling below runs, and only when the server answered.
                        Log.d("ERRR", "" + error);

                        // Errors without a server response (e.g. no network) carry no status code
                        if (error.networkResponse != null) {
                            new WebServiceErrorHandler().onWebServiceErrorHappened(getActivity(), R.layout.dialog_unauthorized, error.networkResponse.statusCode, new DialogUnAuthorized.DialogButtonClickListener() {
                                @Override
                                public void onDialogClickListener() {
                                    App.logOutFromApp(getActivity());
                                }
                            });
                        }
                    }
                });

        webService
                .addCertificate(CommonUtility.getCertificate())
                .addHeaderParams(AppConfig.getAppConfig(getActivity()))
                .setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt()).start();
    }


    private void setDashboardVideos(final ArrayList<DashboardItem_new> items) {
        // Each DashboardClickListener action maps one kind of dashboard entry to a screen; every
        // action except ActionChannel and ActionOutAppUrl replaces this fragment and adds a
        // back-stack entry tagged like the fragment.
        DashboardRecyclerAdapter<DataVideoObject> recyclerAdapter = new DashboardRecyclerAdapter<>(getActivity(), items)
                .addDashBoardClickListener(new DashboardRecyclerAdapter.DashboardClickListener() {
                    @Override
                    public void ActionInAppUrl(String url) {
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, ShowUrlFragment.newInstance(url), "SHOW_URL_FRAGMENT").addToBackStack("SHOW_URL_FRAGMENT").commit();
                    }

                    @Override
                    public void ActionChannel(String channelId) {
                        // This action uses add, so the dashboard's view stays in R.id.container
                        // beneath the channel screen; the three empty strings leave the other
                        // arguments blank and only channelId is supplied.
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, NewSingleChannelFragment.newInstance("", "", "", channelId), "SUB_CHANNEL_FRAGMENT").addToBackStack("SUB_CHANNEL_FRAGMENT").commit();
                    }

                    @Override
                    public void ActionSingleVideo(String id) {
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, SingleVideoFragment.newInstance(id), "SINGLE_VIDEO_FRAGMENT").addToBackStack("SINGLE_VIDEO_FRAGMENT").commit();
                    }

                    @Override
                    public void ActionVodEvent(String event_id) {
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, FestivalFragment.newInstance(event_id), "FESTIVAL_FRAGMENT").addToBackStack("FESTIVAL_FRAGMENT").commit();
                    }

                    @Override
                    public void ActionOutAppUrl(String url) {
                        // Opens the URL in an outside app; when no installed app can handle the
                        // URI, nothing opens.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            startActivity(browserIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void ActionVideoList(String id, String title) {
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, VideoListFragment.newInstance(id, title), "VIDEO_LIST_FRAGMENT").addToBackStack("VIDEO_LIST_FRAGMENT").commit();
                    }
                });
        // Every successful dashboard response, including one after a retry, reaches this point and
        // installs a fresh adapter instead of updating the old one.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(recyclerAdapter);
    }
}

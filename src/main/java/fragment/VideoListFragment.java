/*
 * Shows a vertically scrolling list of videos, fetched ten at a time from a web service, for
 * either a list id or a Tag, depending on which argument the factory put in the bundle.
 * onViewCreated picks the mode and asks for offset 0. Each response appends its parsed videos to
 * the shared videos list. The first page builds the adapter and a LazyLoader scroll listener,
 * whose callback calls the same request method again, and later pages only refresh the adapter.
 * Tapping an item logs an analytics event and opens a SingleVideoFragment on the back stack. A
 * local "Close" broadcast, listened for from onCreate until onDetach, removes the fragment, and
 * static helpers turn the screen size and density into a column count.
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
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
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
import model.Tag;
import model.VideoList;
import model.WebServiceResponse;

import report.AnalyticReports;

import view.ViewConfig;

import webservice.OnRequestStateChange;
import webservice.WebService;
import webservice.WebServiceErrorHandler;
import webservice.WebServiceType;

/**
 * Holds one list shared by both request modes, so only one of getVideoList or getTagVideos drives
 * a given instance, picked once from its arguments.
 */
public class VideoListFragment extends Fragment {

    /**
     * Shows the half-transparent loading overlay over rlParent. On error it shows a refresh action
     * that repeats the failed request with errorText.
     */
    private LoadingHandler loadingHandler;
    private RecyclerView recyclerView;
    /**
     * Created only by the response to offset 0. Later pages reuse it through notifyAdapter,
     * passing the same videos list.
     */
    private VideoListRecyclerAdapter recyclerAdapter;
    TextView txtActionBar;
    View rootView;
    /**
     * One list shared by the adapter, both request callbacks and the click listeners. Pages are
     * appended in order, so an item's position here is its adapter position, and the click handler
     * relies on that.
     */
    private ArrayList<VideoList> videos = new ArrayList<>();
    /**
     * Sent as the "listId" request parameter. It stays empty in tag mode, where getTagVideos sends
     * "tags" instead.
     */
    String listId = "";
    String listTitle = "";
    /**
     * Set by setGridViewCulomnNumber to 3 for large or xlarge screens, and to 2 for all others.
     */
    private int columne_number = 2;
    private boolean invalidateCache = false;
    /**
     * Passed to the loading handler's error view. It is only assigned when the device is offline,
     * so any other failure shows the value it already holds, which is empty at first.
     */
    private String errorText = "";
    /**
     * The Tag taken from the "TAG" argument in tag mode; it stays null in list-id mode.
     */
    private Tag selectedTag;

    /**
     * Builds a fragment in list-id mode: onViewCreated finds a non-null "id" and loads that list.
     * An empty title makes the header fall back to R.string.selected_video.
     */
    public static VideoListFragment newInstance(String id, String title) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a fragment in tag mode. No "id" key is set, so onViewCreated takes the tag branch.
     * The Tag travels in the bundle through putSerializable, so its type must be Serializable.
     */
    public static VideoListFragment newInstance(Tag tag) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putSerializable("TAG", tag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this constructor, so all startup state has to
     * travel in the arguments bundle, as both factories do.
     */
    public VideoListFragment() {
        // Required empty public constructor
    }

    /**
     * Registering here pairs with unregisterReceiver in onDetach, so the receiver stays active
     * exactly between those two callbacks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // remove this fragment when a "Close" broadcast arrives
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mFeedReceiver, new IntentFilter("Close"));
        // Records this screen in MainActivity's static currentTag field.
        MainActivity.currentTag = 9;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to container (false), because the fragment manager adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // this method is an override of support fragment.
        // can use to reference views having been inflated from the layout resource file.
        setViews(view);
        // Runs before any request, so the column count is already set when data arrives.
        setGridViewCulomnNumber();
        // the fragment is opened either with a list id or with a tag
        if (getArguments() != null) {
            // opened with a list id
            if (getArguments().getString("id") != null) {
                // "id" is checked first, so if both keys were present only the list-id branch
                // would run.
                listId = getArguments().getString("id");
                listTitle = getArguments().getString("title");
                // fall back to the default header title when none was given
                if (listTitle.equals(""))
                    listTitle = getActivity().getResources().getString(R.string.selected_video);
                // set title of header and get video list service
                txtActionBar.setText(listTitle);
                // clear previously loaded items before loading again
                if (!videos.isEmpty())
                    videos.clear();
                // get video list with page 0 ( 0-10 )
                getVideoList(0);
                // opened with a tag
            } else if (getArguments().getSerializable("TAG") != null) {
                // Casts the bundle entry back to the Tag that newInstance(Tag) stored.
                selectedTag = (Tag) getArguments().getSerializable("TAG");
                // clear previously loaded items before loading again
                if (!videos.isEmpty())
                    videos.clear();
                // get video list with page 0 ( 0-10 )
                getTagVideos(selectedTag, 0);
                // set tag name for header text
                txtActionBar.setText(selectedTag.tagName);
            }
        }
    }

    /**
     * Caches the view references that the request callbacks use later. It must run before
     * getVideoList or getTagVideos, because onStart calls loadingHandler and onResponse sets up
     * recyclerView.
     */
    private void setViews(View view) {
        rootView = view;
        txtActionBar = (TextView) view.findViewById(R.id.txtActionbarTitle);
        loadingHandler = new LoadingHandler(getActivity(), view.findViewById(R.id.rlParent), LoadingHandler.LOADING_TRANSPARENCY_HALF);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Paints the list background light grey behind the items.
        recyclerView.setBackgroundColor(Color.parseColor("#ebebeb"));
        ViewConfig.setElevation(view.findViewById(R.id.viewShadow));
    }

    /**
     * Posts one page request for listId with limit 10 and the given value as "offset". A value of
     * 0 counts as the first page and builds the list UI; any other value only appends. For
     * example, onViewCreated sends offset=0 and limit=10, and each later scroll sends whatever
     * value LazyLoader passes to onLoadMore.
     */
    private void getVideoList(final int visibleItemCount) {
        // check internet connection and generate error text if app couldn't be online
        if (!AppConfig.isNetworkConnected(getActivity())) {
            invalidateCache = false;// not gathered data from internet so don't invalidate last cached data
            // The request below is still sent when offline; this step only picks the message that
            // onError will show.
            errorText = getResources().getString(R.string.error_no_network);
        }
        // create webservice request with bellow parameters
        new WebService<>(getActivity(),
                Request.Method.POST,
                CommonUtility.WEBSERVICE_GET_VIDEO_LIST_BY_ID,
                WebServiceType.WEBSERVICE_RESPONSE,
                new OnRequestStateChange<WebServiceResponse>() {
                    // The overlay stays up from here until endLoading in onResponse or stopLoading
                    // in onError.
                    @Override
                    public void onStart() {
                        loadingHandler.startLoading();
                    }

                    @Override
                    public void onResponse(final WebServiceResponse response) {
                        loadingHandler.endLoading();
                        // convert the json result to the data model and append it to the loaded videos
                        Gson gson = new Gson();
                        // Parses the response's result JSON into DataVideoList. The anonymous
                        // TypeToken subclass gives Gson the target type.
                        DataVideoList tempDataVideos = gson.fromJson(response.result, new TypeToken<DataVideoList>() {
                        }.getType());
                        // Appends rather than replaces, so the list grows across pages: after two
                        // full pages it holds 20 items.
                        videos.addAll(tempDataVideos.videos);

                        // the first page creates the recycler adapter,
                        // later pages just update the adapter
                        if (visibleItemCount == 0) {
                            // initialse adapter and set a on click listener that open selected video in full page
                            recyclerAdapter = new VideoListRecyclerAdapter(getActivity(), videos, R.layout.item_video_list, new ListViewItemClickListener() {
                                @Override
                                public void onItemClickListener(int position) {
                                    new AnalyticReports().videoIconClick(videos.get(position).title, videos.get(position).channelName, videos.get(position).packagePrice);
                                    getActivity().getSupportFragmentManager()
                                            .beginTransaction()
                                            .replace(R.id.container, SingleVideoFragment.newInstance(videos.get(position).id), "SINGLE_VIDEO_FRAGMENT")
                                            .addToBackStack("SINGLE_VIDEO_FRAGMENT").commit();
                                }
                            });
                            // initialse recycler view
                            recyclerView.setHasFixedSize(true);
                            // A vertical, non-reversed linear layout, so each row is one item.
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                            recyclerView.setLayoutManager(linearLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            // The adapter is attached once, on the first page. Later pages reach
                            // it through notifyAdapter in the else branch.
                            recyclerView.setAdapter(recyclerAdapter);
                            // this listener is for lazy loading. it mean that when scroll down to bottom of recycler and hit end, call again webservice and gathering data with new offset
                            recyclerView.addOnScrollListener(new LazyLoader(linearLayoutManager, 10) {
                                // This scroll listener is added only with the first page's
                                // response, so later pages do not stack extra listeners. The value
                                // it receives becomes the next request's offset.
                                @Override
                                public void onLoadMore(int current_page) {
                                    // if fewer items than one page are loaded, dont call again webservice for get data
                                    if (videos.size() < 10)
                                        return;
                                    // call to get data for new offset
                                    getVideoList(current_page);
                                }
                            });
                            // this part of module update previous adapter with new added data item to main data model
                        } else {
                            // Hands the same, now longer, list back to the adapter so the new rows
                            // appear.
                            recyclerAdapter.notifyAdapter(videos);
                        }

                        // getView() returns null once the fragment's view is gone. The resulting
                        // exception is caught and printed here, so a late response does not crash.
                        try {
                            // A list size can't be negative, so this is the empty case, which
                            // shows txtNoData over the list.
                            if(videos.size()<=0){
                                getView().findViewById(R.id.txtNoData).setVisibility(View.VISIBLE);
                                videos.clear();
                                recyclerAdapter.notifyAdapter(videos);
                            }else {
                                getView().findViewById(R.id.txtNoData).setVisibility(View.GONE);
                            }
                        }catch (Exception e){e.printStackTrace();}

                    }

                    // Called on any Volley failure, with or without a server response.
                    @Override
                    public void onError(VolleyError error) {
                        // The refresh listener captures visibleItemCount, so a retry asks for the
                        // same offset that failed instead of starting over.
                        loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                            @Override
                            public void onRefreshClickedListener() {
                                getVideoList(visibleItemCount);
                            }
                        }, errorText);
                        // errors without a server response carry no status code
                        if (error.networkResponse != null) {
                            // The shared error handler gets the status code together with the
                            // unauthorized dialog layout, and that dialog's button logs the user
                            // out.
                            new WebServiceErrorHandler().onWebServiceErrorHappened(getActivity(), R.layout.dialog_unauthorized, error.networkResponse.statusCode, new DialogUnAuthorized.DialogButtonClickListener() {
                                @Override
                                public void onDialogClickListener() {
                                    // Logs out through App using the current activity.
                                    App.logOutFromApp(getActivity());
                                }
                            });
                        }
                    }
                }).addParams("listId", listId)
                .addParams("offset", visibleItemCount)
                .addParams("limit", 10)
                .addCertificate(CommonUtility.getCertificate())
                .addHeaderParams(AppConfig.getAppConfig(getActivity()))
                .setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt())
                .start();
    }

    // gets the videos of the given tag
    private void getTagVideos(final Tag tag, final int visibleItemCount) {
        // check internet connection and generate error text if app couldn't be online
        if (!AppConfig.isNetworkConnected(getActivity())) {
            // As in getVideoList, this only chooses the offline message; the request is still
            // sent.
            invalidateCache = false;// not gathered data from internet so don't invalidate last cached data
            errorText = getResources().getString(R.string.error_no_network);
        }
        // create webservice request with bellow parameters
        new WebService<>(getActivity(),
                Request.Method.POST,
                CommonUtility.WEBSERVICE_GET_VIDEO_LIST,
                WebServiceType.WEBSERVICE_RESPONSE,
                new OnRequestStateChange<WebServiceResponse>() {
                    // Shows the loading overlay for the tag request.
                    @Override
                    public void onStart() {
                        loadingHandler.startLoading();
                    }

                    // Follows the same page flow as getVideoList's response: append, build the UI
                    // on offset 0, otherwise notify, then toggle txtNoData.
                    @Override
                    public void onResponse(final WebServiceResponse response) {
                        loadingHandler.endLoading();
                        Gson gson = new Gson();
                        DataVideoList tempDataVideos = gson.fromJson(response.result, new TypeToken<DataVideoList>() {
                        }.getType());
                        // Pages from the tag request are appended to the same videos list used in
                        // list-id mode.
                        videos.addAll(tempDataVideos.videos);
                        // initialse recycler view
                        if (visibleItemCount == 0) {
                            // Clicks use the same analytics and navigation as list-id mode,
                            // reading the item from videos by adapter position.
                            recyclerAdapter = new VideoListRecyclerAdapter(getActivity(), videos, R.layout.item_video_list, new ListViewItemClickListener() {
                                @Override
                                public void onItemClickListener(int position) {
                                    new AnalyticReports().videoIconClick(videos.get(position).title, videos.get(position).channelName, videos.get(position).packagePrice);
                                    getActivity().getSupportFragmentManager()
                                            .beginTransaction()
                                            .replace(R.id.container, SingleVideoFragment.newInstance(videos.get(position).id), "SINGLE_VIDEO_FRAGMENT")
                                            .addToBackStack("SINGLE_VIDEO_FRAGMENT").commit();
                                }
                            });
                            // Sets up the list exactly as the list-id mode does, as a vertical
                            // linear layout.
                            recyclerView.setHasFixedSize(true);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                            recyclerView.setLayoutManager(linearLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(recyclerAdapter);
                            // Added once, on the first page, like the list-id listener.
                            recyclerView.addOnScrollListener(new LazyLoader(linearLayoutManager, 10) {
                                @Override
                                public void onLoadMore(int current_page) {
                                    // if item received from server smaller than minimum of max items, dont call again webservice for get data
                                    if (tempDataVideos.videos.size() < 10)
                                        return;
                                    // The size check above reads tempDataVideos from the page-0
                                    // response captured when this listener was made, while
                                    // getVideoList checks the total in videos. The captured tag
                                    // keeps each page on the same tag.
                                    getTagVideos(tag, current_page);
                                }
                            });
                        } else {
                            // Later tag pages only refresh the existing adapter.
                            recyclerAdapter.notifyAdapter(videos);
                        }
                        // Guards getView() returning null after the view is destroyed, as in
                        // getVideoList.
                        try {
                            if(videos.size()<=0){
                                getView().findViewById(R.id.txtNoData).setVisibility(View.VISIBLE);
                                videos.clear();
                                recyclerAdapter.notifyAdapter(videos);
                            }else {
                                getView().findViewById(R.id.txtNoData).setVisibility(View.GONE);
                            }
                        }catch (Exception e){e.printStackTrace();}
                    }

                    // Same error path as getVideoList, but with a retry that calls getTagVideos.
                    @Override
                    public void onError(VolleyError error) {
                        loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                            @Override
                            public void onRefreshClickedListener() {
                                // Retries the same tag at the same offset.
                                getTagVideos(tag, visibleItemCount);
                            }
                        }, errorText);
                        // errors without a server response carry no status code
                        if (error.networkResponse != null) {
                            // Only responses that came back from the server carry a status code to
                            // pass on.
                            new WebServiceErrorHandler().onWebServiceErrorHappened(getActivity(), R.layout.dialog_unauthorized, error.networkResponse.statusCode, new DialogUnAuthorized.DialogButtonClickListener() {
                                @Override
                                public void onDialogClickListener() {
                                    App.logOutFromApp(getActivity());
                                }
                            });
                        }
                    }
                }).addParams("offset", visibleItemCount)
                .addParams("limit", 10)
                .addParams("tags", tag.id)
                .addParams("sortId", 4)
                .addCertificate(CommonUtility.getCertificate())
                .addHeaderParams(AppConfig.getAppConfig(getActivity()))
                .setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt())
                .start();
    }

    /**
     * Unregisters before super.onDetach(), while getActivity() still returns the host needed to
     * reach LocalBroadcastManager.
     */
    @Override
    public void onDetach() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mFeedReceiver);
        try{
            // System.gc() only suggests a collection to the runtime; it does not force one.
            System.gc();
        }catch (Exception e){e.printStackTrace();}
        super.onDetach();
    }

    /**
     * Removes this fragment from the activity's fragment manager when a local "Close" broadcast
     * arrives. It only fires between the register call in onCreate and the unregister call in
     * onDetach.
     */
    private BroadcastReceiver mFeedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // finish fragment.
            getActivity().getSupportFragmentManager().beginTransaction().remove(VideoListFragment.this).commit();
        }
    };

    /**
     * Maps the string from differentDensityAndScreenSize to a column count: any large or xlarge
     * bucket, at any density, gives 3, and everything else, including the empty string, gives 2.
     * For example, "large-hdpi" gives 3 and "normal-xxhdpi" gives 2.
     */
    public void setGridViewCulomnNumber() {
        // Uses the application-wide App.context rather than the activity.
        String ss = differentDensityAndScreenSize(App.context);
        Log.i("sortId500", "ss is " + ss);
        // These eight strings cover every value the xlarge branch below can return, including
        // "xlarge-unknown".
        if (ss.equals("xlarge-mdpi") || ss.equals("xlarge-ldpi") || ss.equals("xlarge-hdpi")
                || ss.equals("xlarge-xhdpi") || ss.equals("xlarge-xxhdpi")
                || ss.equals("xlarge-xxxhdpi") || ss.equals("xlarge-tvdpi") || ss.equals("xlarge-unknown")) {
            columne_number = 3;
            Log.i("sortId500", "is xlarge");
        } else if (ss.equals("large-mdpi") || ss.equals("large-ldpi") || ss.equals("large-hdpi")
                || ss.equals("large-xhdpi") || ss.equals("large-xxhdpi")
                || ss.equals("large-xxxhdpi") || ss.equals("large-tvdpi") || ss.equals("large-unknown")) {
            // Large screens also get three columns, for all eight strings that the large branch
            // can return.
            columne_number = 3;
            Log.i("sortId500", "is large");
        } else {
            // Small and normal screens, or an undefined size that yields an empty string, fall
            // back to two columns.
            columne_number = 2;
            Log.i("sortId500", "is else");
        }
    }

    /**
     * Returns "<size>-<density>" built from the masked screenLayout size and densityDpi. For
     * example, a large screen at DENSITY_HIGH gives "large-hdpi". A density other than the seven
     * named constants gives "<size>-unknown", and a size outside the four buckets gives an empty
     * string.
     */
    public static String differentDensityAndScreenSize(Context context) {
        String screenType = "";

        // screenLayout packs other flags besides size, so the mask keeps only the size bits before
        // comparing them with each size constant.
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            switch (context.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    screenType = "small-ldpi";
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    screenType = "small-mdpi";
                    break;
                case DisplayMetrics.DENSITY_TV:
                    screenType = "small-tvdpi";
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    screenType = "small-hdpi";
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    screenType = "small-xhdpi";
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    screenType = "small-xxhdpi";
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    screenType = "small-xxxhdpi";
                    break;

                // Any density not matched above, such as an in-between bucket, lands here.
                default:
                    screenType = "small-unknown";
            }
        } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            switch (context.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    screenType = "normal-ldpi";
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    screenType = "normal-mdpi";
                    break;
                case DisplayMetrics.DENSITY_TV:
                    screenType = "normal-tvdpi";
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    screenType = "normal-hdpi";
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    screenType = "normal-xhdpi";
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    screenType = "normal-xxhdpi";
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    screenType = "normal-xxxhdpi";
                    break;

                default:
                    screenType = "normal-unknown";
            }
        } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            switch (context.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    screenType = "large-ldpi";
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    screenType = "large-mdpi";
                    break;
                case DisplayMetrics.DENSITY_TV:
                    screenType = "large-tvdpi";
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    screenType = "large-hdpi";
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    screenType = "large-xhdpi";
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    screenType = "large-xxhdpi";
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    screenType = "large-xxxhdpi";
                    break;

                default:
                    screenType = "large-unknown";
            }
        } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            switch (context.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    screenType = "xlarge-ldpi";
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    screenType = "xlarge-mdpi";
                    break;
                case DisplayMetrics.DENSITY_TV:
                    screenType = "xlarge-tvdpi";
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    screenType = "xlarge-hdpi";
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    screenType = "xlarge-xhdpi";
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    screenType = "xlarge-xxhdpi";
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    screenType = "xlarge-xxxhdpi";
                    break;

                default:
                    screenType = "xlarge-unknown";
            }
        }


        // Stays empty when the size matched none of the four branches.
        return screenType;
    }
}

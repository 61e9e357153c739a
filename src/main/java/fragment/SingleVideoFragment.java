/*
 * Shows one video's detail screen: title, view count, duration, description, rating, sorted tags,
 * channel header, favorite state, an optional trailer and a paged horizontal list of related
 * videos. Once the view exists, a POST for the video's details runs. Its response fills the shared
 * fields dataVideoDetail, dataChannel and videoDetail, and then setVideoInfo and trailerHandler
 * read those fields, so every later action needs that first response. The favorite, rate, visit
 * and related-video requests each build a WebService the same way and handle their own results.
 * Two broadcast receivers connect the screen to the rest of the app: one removes the fragment on
 * "Close", and one bumps the visit count after a successful visit report.
 */
package fragment;

import Utility.CommonUtility;

import activity.App;
import activity.AppConfig;
import activity.BazarPurchaseActivity;
import activity.MainActivity;

import adapter.HorizontalRecyclerAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import ixlavia.activity.PurchaseActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import demo.PlayerActivity;
import demo.Samples;

import dialog.DialogUnAuthorized;

import handler.LoadingHandler;

import helper.GlideHelper;
import helper.LazyLoader;
import helper.WrappingRecyclerViewLayoutManager;

import interfaces.LoadingRefreshClickListener;

import ir.dreamapps.mashiane.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import model.Channel;
import model.DataSingleVideoDetail;
import model.DataVideoList;
import model.Tag;
import model.VideoDetail;
import model.WebServiceResponse;

import report.AnalyticReports;

import view.CustomRatingBar;
import view.tagview.OnTagClickListener;
import view.tagview.TagView;

import webservice.OnRequestStateChange;
import webservice.WebService;
import webservice.WebServiceErrorHandler;
import webservice.WebServiceType;

/**
 * One instance serves exactly one video, whose id comes from the arguments bundle. Opening a
 * related video creates a new instance instead of reloading this one.
 */
public class SingleVideoFragment extends Fragment {

    private ImageView imgBanner, imgThumbnail, imgFavorite, imgPlayVideo;
    /**
     * Shared by all requests as the message shown on failure. It starts empty and is only ever
     * assigned the no-network string, just before a request is built.
     */
    private String errorText = "";
    private LoadingHandler loadingHandler;
    private View view;
    Typeface type;
    /**
     * Holds the favorite value the next setFavorite call sends, not the current state: 0 while the
     * video is a favorite (the next click unmarks it) and 1 while it is not.
     */
    private int sendFavorites;
    /**
     * Accumulates every page of related videos. The adapter is built over this same list, so later
     * pages appended here appear after notifyAdapter.
     */
    private DataVideoList dataVideos = new DataVideoList();
    public RecyclerView recyclerView;
    private HorizontalRecyclerAdapter recyclerAdapter;
    private TextView txtVideoTitle, txtVideoSeen, txtDuration;
    private TextView expandableTextView;
    private DataSingleVideoDetail dataSingleVideoDetail;
    private VideoDetail dataVideoDetail;
    private Channel dataChannel;
    /**
     * After the detail response this points to the same object as dataVideoDetail. setVideoInfo,
     * setRate and the visit receiver read it.
     */
    private VideoDetail videoDetail;
    private CustomRatingBar ratingBar;
    /**
     * Receiver for the global "VISIT_VIDEO" broadcast. It is created in setVideoInfo and
     * unregistered in onDetach, or before a replacement is registered.
     */
    private BroadcastReceiver receiver;
    private TagView tagView;
    private boolean invalidateCache = false;

    /**
     * Copied from hasTrailer in the detail response. trailerHandler reads it to decide whether the
     * trailer controls get wired.
     */
    Boolean Trailer = false;
    private FrameLayout flTizzer;
    private LinearLayout linPlayTizerIcon;
    private TextView txtTizzer;



    private String videoId;

    /**
     * Stores the id under "VIDEO_ID" in the arguments, and onCreate reads it back under the same
     * key. Keeping it in the arguments rather than a field lets the framework restore it when it
     * recreates the fragment.
     */
    public static SingleVideoFragment newInstance(String videoId) {
        SingleVideoFragment singleVideoFragment = new SingleVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("VIDEO_ID", videoId);
        singleVideoFragment.setArguments(bundle);
        return singleVideoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listens on the app-local bus for "Close", which makes mFeedReceiver remove this
        // fragment. onDetach undoes this registration.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mFeedReceiver, new IntentFilter("Close"));
        MainActivity.currentTag = 9;
        // Without arguments videoId stays null, and that null is then sent as the videoId
        // parameter of the detail request.
        if (getArguments() != null) {
            videoId = getArguments().getString("VIDEO_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_single_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The typeface must exist before setViews, because setViews applies it to the view-count
        // and duration texts.
        type = Typeface.createFromAsset(getActivity().getAssets(), "font/broya_regular.ttf");
        // setViews must run before getVideoDetail: the request's onStart calls loadingHandler, and
        // the response writes into the views that setViews looks up.
        setViews(view);
        getVideoDetail(videoId);
        // Sets up the shared header for this screen: back arrow on the left, channel image on the
        // right, title text shown and centre image hidden. The title and right image are filled
        // only when the detail response arrives.
        view.findViewById(R.id.imgRight).setVisibility(View.VISIBLE);
        view.findViewById(R.id.imgLeft).setVisibility(View.VISIBLE);
        view.findViewById(R.id.txtTitle).setVisibility(View.VISIBLE);
        view.findViewById(R.id.imgCenter).setVisibility(View.GONE);
        ((ImageView) view.findViewById(R.id.imgLeft)).setImageResource(R.drawable.actionbar_back);

        // Both the back arrow and the title text act as back, which pops this fragment if it was
        // added to the back stack.
        view.findViewById(R.id.imgLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        view.findViewById(R.id.txtTitle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // A click before the details arrive does nothing, because setFavorite returns early while
        // dataVideoDetail is null.
        imgFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFavorite();
            }
        });

    }

    /**
     * Looks up every view the later steps write into and keeps the root in the view field.
     * Response callbacks use that root to reach the header views.
     */
    private void setViews(View view) {
        this.view = view;
        flTizzer = (FrameLayout) view.findViewById(R.id.flTizzer);
        linPlayTizerIcon = (LinearLayout) view.findViewById(R.id.linPlayTizerIcon);
        txtTizzer = (TextView) view.findViewById(R.id.txtTizzer);
        imgPlayVideo = (ImageView) view.findViewById(R.id.imgPlayVideo);
        imgBanner = (ImageView) view.findViewById(R.id.imgBackGround);
        imgThumbnail = (ImageView) view.findViewById(R.id.imgThumbnail);
        // The loading overlay covers rlParent at half transparency. Every request here except the
        // related-videos one starts and ends it.
        loadingHandler = new LoadingHandler(getActivity(), view.findViewById(R.id.rlParent), LoadingHandler.LOADING_TRANSPARENCY_HALF);
        imgFavorite = (ImageView) view.findViewById(R.id.imgFavorite);
        txtVideoTitle = (TextView) view.findViewById(R.id.txtVideoTitle);
        txtVideoSeen = (TextView) view.findViewById(R.id.txtVideoSeen);
        txtVideoSeen.setTypeface(type);
        txtDuration = (TextView) view.findViewById(R.id.txtDuration);
        expandableTextView = (TextView) view.findViewById(R.id.txtVideoDescription);
        ratingBar = (CustomRatingBar) view.findViewById(R.id.icFavirite);
        tagView = (TagView) view.findViewById(R.id.tagView);
        txtDuration.setTypeface(type);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    String desc;

    /**
     * Sends a POST with videoId and fills the whole screen from the reply. response.result is
     * parsed with Gson into DataSingleVideoDetail, whose TotalVideoDetails carries videoData and
     * channelData. If any step throws, the exception is printed and the rest of the setup is
     * skipped, which includes the play button listener.
     */
    private void getVideoDetail(final String videoId) {

        // Only sets the message that a failure shows. The request is still sent when there is no
        // network.
        if (!AppConfig.isNetworkConnected(getActivity()))
            errorText = getResources().getString(R.string.error_no_network);

        WebService<WebServiceResponse> webService = new WebService<>(getActivity(),
                Request.Method.POST, CommonUtility.WEBSERVICE_GET_SINGLE_VIDEO_DETAIL,
                WebServiceType.WEBSERVICE_RESPONSE, new OnRequestStateChange<WebServiceResponse>() {
            @Override
            public void onStart() {
                loadingHandler.startLoading();
            }

            @Override
            public void onResponse(WebServiceResponse response) {
                try {
                    loadingHandler.endLoading();

                    // A missing TotalVideoDetails or videoData makes the field reads below throw,
                    // and the catch block ends the setup there.
                    dataSingleVideoDetail = new Gson().fromJson(response.result, new TypeToken<DataSingleVideoDetail>() {
                    }.getType());
                    dataVideoDetail = dataSingleVideoDetail.TotalVideoDetails.videoData;
                    dataChannel = dataSingleVideoDetail.TotalVideoDetails.channelData;
                    // The favorite branch right below assigns sendFavorites directly, so the flip
                    // here does not decide the final value.
                    reverseSendFavorite();
                    // Example: favorite == 1 shows the selected icon and stores 0, so the next
                    // click asks the server to unmark. Any other value shows the plain icon and
                    // stores 1.
                    if (dataVideoDetail.favorite == 1) {
                        imgFavorite.setImageResource(R.drawable.ic_favorites_selected);
                        sendFavorites = 0;
                    } else {
                        imgFavorite.setImageResource(R.drawable.ic_favorites);
                        sendFavorites = 1;
                    }

                    ((TextView) view.findViewById(R.id.txtTitle)).setText(dataChannel.name);
                    // The channel's name and image go into the shared header views, which
                    // onViewCreated made visible.
                    GlideHelper.setImageBackground(getActivity(),
                            (ImageView) view.findViewById(R.id.imgRight),
                            dataChannel.image, null);

                    GlideHelper.setImageBackground(getActivity(),
                            imgBanner,
                            dataVideoDetail.banner, null);


                    GlideHelper.setImageCircleBackground(getActivity(), imgThumbnail,
                            dataVideoDetail.thumbnail);

                    // setVideoInfo reads videoDetail and dataChannel, so both must be assigned
                    // before this call.
                    videoDetail = dataVideoDetail;
                    setVideoInfo();
                    // trailerHandler reads Trailer, so the flag must be copied first.
                    Trailer = dataVideoDetail.hasTrailer;
                    trailerHandler();


                    // The listener is only attached after a successful parse, so until then the
                    // play button does nothing. The branch is chosen from locked on the stored
                    // detail object.
                    imgPlayVideo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 0 means playable now. 1 leads to a purchase flow. Any other value
                            // makes the click do nothing.
                            if (dataVideoDetail.locked == 0) {

                                AnalyticReports analyticReports = new AnalyticReports();
                                analyticReports.watchVideo(dataVideoDetail.title, dataVideoDetail.packagePrice);
                                // The visit is reported before the player starts. Its success
                                // broadcast is what increments the count shown on this screen.
                                sendVideoVisit(dataVideoDetail.id);

                                // Assembles a Basic authorization value: "Basic " plus Base64,
                                // without line wraps, of userId + ":" + MD5 of verificationCode +
                                // ":" + salt, with the salt stored next to it under "Salt".
                                Map<String, String> headerParams = new HashMap<>();
                                String salt = AppConfig.getSalt();
                                String key = CommonUtility.getUserId() + ":" + AppConfig.getMD5EncryptedString(AppConfig.getVerificationCode() + ":" + salt);
                                String encode = Base64.encodeToString(key.getBytes(), Base64.NO_WRAP);
                                headerParams.put("Authorization", "Basic " + encode);
                                headerParams.put("Salt", salt);

                                // The stream path uses the fragment's own videoId, not
                                // dataVideoDetail.id. It is WEBSERVICE_DATA_SUFFIX +
                                // "contents/hls/" + videoId + "/master.m3u8".
                                Samples.Sample sample = new Samples.Sample(getString(com.wang.avi.R.string.app_name), CommonUtility.WEBSERVICE_DATA_SUFFIX + "contents/hls/" + videoId + "/master.m3u8", 2);

                                // The player receives the stream URI as intent data plus the
                                // sample's id, type and provider extras. Only the main video also
                                // gets "video_title".
                                Intent mpdIntent = new Intent(getActivity(), PlayerActivity.class)
                                        .setData(Uri.parse(sample.uri))
                                        .putExtra("content_id", sample.contentId)
                                        .putExtra("content_type", sample.type)
                                        .putExtra("provider", sample.provider)
                                        .putExtra("video_title", dataVideoDetail.title);

                                startActivity(mpdIntent);
                            } else if (dataVideoDetail.locked == 1) {
                                // The stored "application_name" preference picks the purchase
                                // flow. When it matches none of the three values, a locked video's
                                // click has no effect.
                                if (App.sharedPreferences.getString("application_name", "").equals("mci")) {
                                    // This flow adds the purchase fragment on top of this one in
                                    // the container and puts it on the back stack, so back returns
                                    // here. It passes both the package id and the videoId.
                                    getActivity().getSupportFragmentManager()
                                            .beginTransaction()
                                            .add(R.id.container, PurchaseFragment.newInstance(dataVideoDetail.packageId, videoId), "PURCHASE_FRAGMENT")
                                            .addToBackStack("PURCHASE_FRAGMENT")
                                            .commit();
                                } else if (App.sharedPreferences.getString("application_name", "").equals("mtn")) {
                                    // This flow and the next one open a purchase activity with
                                    // only the package id and an empty "videoId" extra.
                                    Intent intent = new Intent(getActivity(), PurchaseActivity.class);
                                    intent.putExtra("PACKAGE_ID", dataVideoDetail.packageId);
                                    intent.putExtra("videoId", "");
                                    getActivity().startActivity(intent);
                                } else if (App.sharedPreferences.getString("application_name", "").equals("bazar")) {
                                    Intent intent = new Intent(getActivity(), BazarPurchaseActivity.class);
                                    intent.putExtra("PACKAGE_ID", dataVideoDetail.packageId);
                                    intent.putExtra("videoId", "");
                                    getActivity().startActivity(intent);
                                }
                            }
                        }
                    });

                    // String.valueOf turns a null title into "null", so the event name is always
                    // built.
                    String eventName = String.valueOf(dataVideoDetail.title);
                    AppConfig.AddEventINCountly("view_videoPage_" + eventName);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Shows the retry view with errorText. Retry reruns the whole detail request with
                // the same id.
                loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                    @Override
                    public void onRefreshClickedListener() {
                        getVideoDetail(videoId);
                    }
                }, errorText);

                // no network response when the request never reached the server
                if (error.networkResponse != null) {
                    // The status code goes to the shared error handler along with the unauthorized
                    // dialog layout. That dialog's button logs the user out.
                    new WebServiceErrorHandler().onWebServiceErrorHappened(getActivity(), R.layout.dialog_unauthorized, error.networkResponse.statusCode, new DialogUnAuthorized.DialogButtonClickListener() {
                        @Override
                        public void onDialogClickListener() {
                            App.logOutFromApp(getActivity());
                        }
                    });
                }
            }
        });
        // The same four steps prepare every request here: parameters, certificate, app-config
        // headers, and authorization from the user id, verification code and salt. start() comes
        // last, after all of them.
        webService.addParams("videoId", videoId);
        webService.addCertificate(CommonUtility.getCertificate());
        webService.addHeaderParams(AppConfig.getAppConfig(getActivity()));
        webService.setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt());
        webService.start();
    }

    /**
     * Both receivers are unregistered here. The second one sits in a try because receiver is null
     * when no detail response ever arrived, and unregistering a receiver that is not registered
     * throws.
     */
    @Override
    public void onDetach() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mFeedReceiver);
        try {
            getActivity().unregisterReceiver(receiver);
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetach();

    }

    /**
     * Reports one view of the given video. On success it broadcasts "VISIT_VIDEO", and the
     * receiver from setVideoInfo catches that to raise the displayed count by one.
     */
    private void sendVideoVisit(final String videoId) {

        if (!AppConfig.isNetworkConnected(getActivity()))
            errorText = getResources().getString(R.string.error_no_network);

        WebService<WebServiceResponse> webService = new WebService<>(getActivity(),
                Request.Method.POST, CommonUtility.WEBSERVICE_SET_VIDEO_VISIT,
                WebServiceType.WEBSERVICE_RESPONSE, new OnRequestStateChange<WebServiceResponse>() {
            @Override
            public void onStart() {
                loadingHandler.startLoading();
            }

            @Override
            public void onResponse(WebServiceResponse response) {
                try {
                    // This is a global broadcast, sent through the activity, so other registered
                    // screens see it as well.
                    getActivity().sendBroadcast(new Intent("VISIT_VIDEO"));
                    loadingHandler.endLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Unlike the other requests, a failed visit report shows the retry view but opens
                // no error dialog.
                loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                    @Override
                    public void onRefreshClickedListener() {
                        sendVideoVisit(videoId);
                    }
                }, errorText);
            }
        });
        webService.addParams("videoId", videoId);
        webService.addCertificate(CommonUtility.getCertificate());
        webService.addHeaderParams(AppConfig.getAppConfig(getActivity()));
        webService.setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt());
        webService.start();
    }


    /**
     * Fills the text views, rating and tags from videoDetail, then registers the visit receiver
     * and starts loading related videos from offset 0. It runs inside the detail response's try
     * block, so a null tags list or null meta stops it there.
     */
    private void setVideoInfo() {
        txtVideoTitle.setText(videoDetail.title);
        // Concatenating with "" turns the number into text. This matters because setText with a
        // bare int would be read as a string resource id.
        txtVideoSeen.setText("" + videoDetail.visited);

        String s = videoDetail.channelName + "\n" + dataChannel.description;

        expandableTextView.setText(videoDetail.description);
        ratingBar.setRating(videoDetail.rate);
        // The names are sorted first, and then each sorted name is mapped back to the first tag
        // carrying that name. Example: [("b",7),("a",3)] becomes [("a",3),("b",7)]. If two tags
        // share a name, both entries get the first one's id.
        final ArrayList<Tag> tags = videoDetail.tags;
        final ArrayList<Tag> finalTags = new ArrayList<>();
        final ArrayList<String> tempTagList = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            tempTagList.add(tags.get(i).tagName);
        }

        // tags are shown sorted by name
        Collections.sort(tempTagList);
        for (int i = 0; i < tempTagList.size(); i++) {
            Tag tempTag = new Tag();
            for (int y = 0; y < tags.size(); y++) {
                if (tags.get(y).tagName.equals(tempTagList.get(i))) {
                    tempTag.id = tags.get(y).id;
                    tempTag.tagName = tempTagList.get(i);
                    finalTags.add(tempTag);
                    break;
                }
            }
        }

        // The tag view receives finalTags in sorted order. The click handler relies on that order
        // when it maps the clicked index back to an id.
        tagView.addTags(finalTags);

        tagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(view.tagview.Tag tag, int i) {
                Tag tagOfSearch = new Tag();
                tagOfSearch.tagName = tag.text;
                // The index from the tag view is used directly into finalTags. If the two orders
                // ever differed, the search would use another tag's id.
                tagOfSearch.id = finalTags.get(i).id;
                AppConfig.AddEventINCountly("click_tag_"+ tag.text);
                // The search fragment is added over this one and kept on the back stack, so back
                // returns to this video.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, SearchFragment.newInstance(tagOfSearch), "SEARCH_FRAGMENT")
                        .addToBackStack("SEARCH_FRAGMENT")
                        .commit();


            }
        });

        // The fromUser check means only a touch by the user sends a rating, so setting the rating
        // in code never triggers a request.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, final float rate, boolean fromUser) {
                if (fromUser)
                    setRate(rate);
            }
        });

        // A null VideoDetailMeta throws here, and that leaves the visit receiver and related
        // videos unset.
        txtDuration.setText("" + videoDetail.VideoDetailMeta.duration);
        IntentFilter filter = new IntentFilter();
        filter.addAction("VISIT_VIDEO");
        // The receiver of an earlier load of this screen goes, so a visit counts once.
        if (receiver != null) {
            try {
                getActivity().unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Each successful visit report adds one to the shown count and to the stored count.
        // Example: visited 41 shows 42, and the field becomes 42 for the next report.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                txtVideoSeen.setText("" + (videoDetail.visited + 1));
                videoDetail.visited++;
            }
        };
        getActivity().registerReceiver(receiver, filter);

        // A fresh empty list before offset 0 means a reload of this screen does not append to old
        // results.
        dataVideos.videos = new ArrayList<>();
        getRelatedVideos(videoId, 0);
    }

    /**
     * Sends sendFavorites as "setFavorite" together with the video id. On status 200 it flips
     * sendFavorites and shows the matching icon and the server's message. Example: with
     * sendFavorites 1 the request marks the video, the icon becomes selected, and the field
     * becomes 0.
     */
    private void setFavorite() {
        // Nothing to mark until the video's details are in.
        if (dataVideoDetail == null)
            return;

        // setFavorite, like the other actions, uses the shared errorText and still sends the
        // request without a network.
        if (!AppConfig.isNetworkConnected(getActivity()))
            errorText = getResources().getString(R.string.error_no_network);

        WebService<WebServiceResponse> webService = new WebService<>(getActivity(),
                Request.Method.POST, CommonUtility.WEBSERVICE_SET_VIDEO_FAVORITES,
                WebServiceType.WEBSERVICE_RESPONSE, new OnRequestStateChange<WebServiceResponse>() {
            @Override
            public void onStart() {
                loadingHandler.startLoading();
            }

            @Override
            public void onResponse(WebServiceResponse response) {
                try {
                    loadingHandler.endLoading();
                    // Any other status code in a successful response leaves the icon and
                    // sendFavorites as they were.
                    if (response.statusCode == 200) {
                        if (sendFavorites == 1) {
                            reverseSendFavorite();
                            Toast.makeText(getActivity(), response.message, Toast.LENGTH_SHORT).show();
                            imgFavorite.setImageResource(R.drawable.ic_favorites_selected);
                        } else {
                            reverseSendFavorite();
                            Toast.makeText(getActivity(), response.message, Toast.LENGTH_SHORT).show();
                            imgFavorite.setImageResource(R.drawable.ic_favorites);
                        }
                        // Sent globally so that a favorites list elsewhere can reload after the
                        // change.
                        getActivity().sendBroadcast(new Intent("refresh_fav_list"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Retry calls setFavorite again and sends the current sendFavorites, which is
                // unchanged after a failure.
                loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                    @Override
                    public void onRefreshClickedListener() {
                        setFavorite();
                    }
                }, errorText);

                if (error.networkResponse != null) {
                    new WebServiceErrorHandler().onWebServiceErrorHappened(getActivity(), R.layout.dialog_unauthorized, error.networkResponse.statusCode, new DialogUnAuthorized.DialogButtonClickListener() {
                        @Override
                        public void onDialogClickListener() {
                            App.logOutFromApp(getActivity());
                        }
                    });
                }
                Log.i("LOG", "SERVER_ERROR");
            }
        });

        // sendFavorites is read when the request is built. A second click before the reply
        // therefore sends the same value again.
        webService.addParams("setFavorite", sendFavorites);
        webService.addParams("videoId", dataVideoDetail.id);
        webService.addCertificate(CommonUtility.getCertificate());
        webService.addHeaderParams(AppConfig.getAppConfig(getActivity()));
        webService.setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt());
        webService.start();
    }

    /**
     * Posts the user's rating for videoDetail and, on status 200, records an analytics event and
     * shows the server's message. Retry resends the same rate.
     */
    private void setRate(final float rate) {

        if (!AppConfig.isNetworkConnected(getActivity()))
            errorText = getResources().getString(R.string.error_no_network);

        WebService<WebServiceResponse> webService = new WebService<>(getActivity(),
                Request.Method.POST, CommonUtility.WEBSERVICE_SET_VIDEO_RATE,
                WebServiceType.WEBSERVICE_RESPONSE, new OnRequestStateChange<WebServiceResponse>() {
            @Override
            public void onStart() {
                loadingHandler.startLoading();
            }

            @Override
            public void onResponse(WebServiceResponse response) {
                try {
                    loadingHandler.endLoading();
                    if (response.statusCode == 200) {
                        AnalyticReports analyticReports = new AnalyticReports();
                        analyticReports.setRate(videoDetail.title, videoDetail.packagePrice,rate);

                        Toast.makeText(getActivity(), response.message, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                    @Override
                    public void onRefreshClickedListener() {
                        setRate(rate);
                    }
                }, errorText);

                if (error.networkResponse != null) {
                    new WebServiceErrorHandler().onWebServiceErrorHappened(getActivity(), R.layout.dialog_unauthorized, error.networkResponse.statusCode, new DialogUnAuthorized.DialogButtonClickListener() {
                        @Override
                        public void onDialogClickListener() {
                            App.logOutFromApp(getActivity());
                        }
                    });
                }
                Log.i("LOG", "SERVER_ERROR");
            }
        });

        // Needs videoDetail, which is only set after a successful detail load. Before that the
        // rating listener is not attached at all.
        webService.addParams("videoId", videoDetail.id);
        webService.addParams("rate", rate);
        webService.addCertificate(CommonUtility.getCertificate());
        webService.addHeaderParams(AppConfig.getAppConfig(getActivity()));
        webService.setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt());
        webService.start();
    }

    /**
     * Loads up to 10 related videos starting at the given offset. Offset 0 builds the adapter and
     * list setup, and any other offset only appends and refreshes. Failures show no loading or
     * retry view, only the shared error dialog when a status code exists.
     */
    private void getRelatedVideos(final String videoId, final int visibleItemCount) {

        WebService<WebServiceResponse> webService = new WebService<>(getActivity(),
                Request.Method.POST, CommonUtility.WEBSERVICE_GET_RELATED_VIDEOS,
                WebServiceType.WEBSERVICE_RESPONSE, new OnRequestStateChange<WebServiceResponse>() {
            // Left empty on purpose of the flow: related videos load without the loading overlay.
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(WebServiceResponse response) {
                try {
                    final DataVideoList tempDataVideos = new Gson().fromJson(response.result,
                            new TypeToken<DataVideoList>() {
                            }.getType());
                    // A response with a null videos list throws here, and the outer catch logs it.
                    dataVideos.videos.addAll(tempDataVideos.videos);

                    // The "more" label appears as soon as any batch is non-empty. It is never
                    // hidden again.
                    if (!tempDataVideos.videos.isEmpty()) {
                        view.findViewById(R.id.txtMore).setVisibility(View.VISIBLE);
                    }
                    // Only the first page sets up the adapter, layout manager and scroll listener.
                    // Later pages reuse them.
                    if (visibleItemCount == 0) {
                        recyclerAdapter = new HorizontalRecyclerAdapter<>(getActivity(), R.layout.item_horizntal_list_new, dataVideos.videos, new HorizontalRecyclerAdapter.RecyclerItemClickListener() {
                            @Override
                            public void setOnItemClickListener(int position) {
                                AnalyticReports analyticReports = new AnalyticReports();
                                analyticReports.videoIconClick(dataVideos.videos.get(position).title, dataVideos.videos.get(position).channelName, dataVideos.videos.get(position).packagePrice);

                                // Replaces this fragment with a new instance for the chosen video
                                // and keeps this one on the back stack.
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.container, SingleVideoFragment.newInstance(dataVideos.videos.get(position).id), "SINGLE_VIDEO_FRAGMENT")
                                        .addToBackStack("SINGLE_VIDEO_FRAGMENT")
                                        .commit();
                            }
                        });
                        recyclerView.setHasFixedSize(true);
                        // Horizontal layout with 10-item pages. The third argument, true, is
                        // passed through to the wrapping layout manager.
                        final LinearLayoutManager linearLayoutManager = new WrappingRecyclerViewLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(recyclerAdapter);
                        // Scrolls to the last index of the list loaded so far. With 10 items that
                        // is index 9, and with an empty list it is -1.
                        recyclerView.scrollToPosition(dataVideos.videos.size() - 1);
                        // The listener is attached once, on the first page. Its closure therefore
                        // sees tempDataVideos from that first page.
                        recyclerView.addOnScrollListener(new LazyLoader(linearLayoutManager, 10) {
                            @Override
                            public void onLoadMore(int current_page) {
                                Log.i("LOG", "size is :" + dataVideos.videos.size());
                                Log.i("LOG", "index is :" + current_page);
                                // More pages are requested only if the first batch was full.
                                // Example: a first batch of 10 allows further pages at the offsets
                                // LazyLoader passes, while a first batch of 7 never triggers
                                // another request.
                                if (tempDataVideos.videos.size() >= 10) {
                                    getRelatedVideos(videoId, current_page);
                                }
                            }
                        });
                    } else {
                        // Later pages are already in dataVideos.videos, which is the adapter's own
                        // list, so the adapter is only told to refresh.
                        recyclerAdapter.notifyAdapter(dataVideos.videos);
                    }
                    try {
                        dataVideos.videos.size();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("responsss", e.getMessage() + "f");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("responsss", e.getMessage() + "s");
                }
            }

            @Override
            public void onError(VolleyError error) {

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

        // The value LazyLoader hands to onLoadMore is sent as "offset" without change. Each
        // request asks for at most 10 items.
        webService.addParams("videoId", videoId);
        webService.addParams("offset", visibleItemCount);
        webService.addParams("limit", 10);
        webService.addCertificate(CommonUtility.getCertificate());
        webService.addHeaderParams(AppConfig.getAppConfig(getActivity()));
        webService.setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt());
        webService.start();
    }

    /**
     * Registered on the local broadcast manager in onCreate. On "Close" it removes this fragment
     * from the activity's fragment manager.
     */
    private BroadcastReceiver mFeedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(SingleVideoFragment.this).commit();

        }
    };
    /**
     * Toggles between the two values sendFavorites can hold: 0 becomes 1, and anything else
     * becomes 0.
     */
    private void reverseSendFavorite() {
        if (sendFavorites == 0) {
            sendFavorites = 1;
        } else {
            sendFavorites = 0;
        }
    }

    /**
     * Does nothing when there is no trailer, so flTizzer keeps the visibility set in the layout.
     * With a trailer, it shows flTizzer and makes the frame, its icon and its text each open the
     * player with the trailer stream.
     */
    private void trailerHandler(){

        if (Trailer){
            flTizzer.setVisibility(View.VISIBLE);
            flTizzer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This handler and the two below assemble the same Basic authorization value
                    // and salt as the main play button.
                    Map<String, String> headerParams = new HashMap<>();
                    String salt = AppConfig.getSalt();
                    String key = CommonUtility.getUserId() + ":" + AppConfig.getMD5EncryptedString(AppConfig.getVerificationCode() + ":" + salt);
                    String encode = Base64.encodeToString(key.getBytes(), Base64.NO_WRAP);

                    headerParams.put("Authorization", "Basic " + encode);
                    headerParams.put("Salt", salt);

                    // The trailer path differs from the main video only in the "hls_trailer"
                    // folder, and it also uses the fragment's videoId.
                    Samples.Sample sample = new Samples.Sample(getString(com.wang.avi.R.string.app_name), CommonUtility.WEBSERVICE_DATA_SUFFIX + "contents/hls_trailer/" + videoId + "/master.m3u8", 2);

                    // Unlike the main video, the trailer intent carries no "video_title" extra.
                    Intent mpdIntent = new Intent(getActivity(), PlayerActivity.class)
                            .setData(Uri.parse(sample.uri))
                            .putExtra("content_id", sample.contentId)
                            .putExtra("content_type", sample.type)
                            .putExtra("provider", sample.provider);


                    startActivity(mpdIntent);
                }
            });

            // The icon inside the frame has its own listener with the same trailer launch, so a
            // tap on it opens the trailer too.
            linPlayTizerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> headerParams = new HashMap<>();
                    String salt = AppConfig.getSalt();
                    String key = CommonUtility.getUserId() + ":" + AppConfig.getMD5EncryptedString(AppConfig.getVerificationCode() + ":" + salt);
                    String encode = Base64.encodeToString(key.getBytes(), Base64.NO_WRAP);

                    headerParams.put("Authorization", "Basic " + encode);
                    headerParams.put("Salt", salt);

                    Samples.Sample sample = new Samples.Sample(getString(com.wang.avi.R.string.app_name), CommonUtility.WEBSERVICE_DATA_SUFFIX + "contents/hls_trailer/" + videoId + "/master.m3u8", 2);

                    Intent mpdIntent = new Intent(getActivity(), PlayerActivity.class)
                            .setData(Uri.parse(sample.uri))
                            .putExtra("content_id", sample.contentId)
                            .putExtra("content_type", sample.type)
                            .putExtra("provider", sample.provider);


                    startActivity(mpdIntent);
                }
            });

            // The caption text also opens the trailer, so all three trailer views behave the same.
            txtTizzer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> headerParams = new HashMap<>();
                    String salt = AppConfig.getSalt();
                    String key = CommonUtility.getUserId() + ":" + AppConfig.getMD5EncryptedString(AppConfig.getVerificationCode() + ":" + salt);
                    String encode = Base64.encodeToString(key.getBytes(), Base64.NO_WRAP);

                    headerParams.put("Authorization", "Basic " + encode);
                    headerParams.put("Salt", salt);

                    Samples.Sample sample = new Samples.Sample(getString(com.wang.avi.R.string.app_name), CommonUtility.WEBSERVICE_DATA_SUFFIX + "contents/hls_trailer/" + videoId + "/master.m3u8", 2);

                    Intent mpdIntent = new Intent(getActivity(), PlayerActivity.class)
                            .setData(Uri.parse(sample.uri))
                            .putExtra("content_id", sample.contentId)
                            .putExtra("content_type", sample.type)
                            .putExtra("provider", sample.provider);


                    startActivity(mpdIntent);
                }
            });
        }

    }

}

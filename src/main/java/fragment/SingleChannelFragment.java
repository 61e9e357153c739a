/*
 * Shows one channel's videos in a vertical, paged list, with a fold-down panel of the channel's
 * tags above it. When the view is created, it requests the tag list and then the first page of
 * channel videos. Each page holds at most 10 items, and later pages are requested by a scroll
 * listener that sends its page index as the offset. Tapping a tag replaces the list with that
 * tag's videos through a second paged request. The search and category icons toggle the panel
 * through showTag, which records the state in viewTag. All requests share one video list, one
 * loading overlay and the errorText message, and a local "Close" broadcast removes the fragment
 * while it is attached.
 */
package fragment;

import Utility.CommonUtility;

import activity.App;
import activity.AppConfig;
import activity.MainActivity;

import adapter.DataListAdapter;
import adapter.TagRecyclerAdapter;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dialog.DialogUnAuthorized;

import handler.LoadingHandler;

import helper.LazyLoader;
import helper.PicassoImageDownloader;

import interfaces.ListViewItemClickListener;
import interfaces.LoadingRefreshClickListener;

import ir.dreamapps.mashiane.R;

import java.util.ArrayList;
import java.util.Collections;

import model.DataTag;
import model.DataVideoList;
import model.SingleChannelData;
import model.Tag;
import model.WebServiceResponse;

import report.AnalyticReports;

import webservice.OnRequestStateChange;
import webservice.WebService;
import webservice.WebServiceErrorHandler;
import webservice.WebServiceType;

public class SingleChannelFragment extends Fragment {
    /**
     * Channel whose tags and videos are requested. onCreate reads it from the CHANNEL_ID argument,
     * and every request sends it as channelId.
     */
    private String channelID;
    private LoadingHandler loadingHandler;
    private RecyclerView recyclerView;
    private RecyclerView tagRecyclerView;
    private LinearLayout linearActionbar;
    private ImageView imgSearch;
    private EditText edtSearch;
    /**
     * Message the loading overlay shows when a request fails. It stays empty unless getAllTags or
     * getTagVideos found no network before sending. Nothing resets it, so once set it is shown for
     * every later failure as well.
     */
    private String errorText = "";
    private ProgressBar progressTag;

    private TagRecyclerAdapter tagRecyclerAdapter;
    private Tag selectedTag;

    /**
     * Raw tag list from the last tags response with status 200. Each such response replaces it.
     */
    private ArrayList<Tag> allTags = new ArrayList<Tag>();
    /**
     * Name-sorted copies of allTags. This same instance backs the tag grid adapter, is cleared and
     * refilled in place, and tag taps index into it.
     */
    private ArrayList<Tag> selectedTags = new ArrayList<Tag>();
    /**
     * Video list behind the main list. Its videos field is assigned in onViewCreated. First-page
     * responses clear and refill it, later pages append to it, and the search text watcher empties
     * it.
     */
    private DataVideoList dataVideos = new DataVideoList();
    private DataListAdapter recyclerAdapter;

    public SingleChannelFragment() {
    }

    private BroadcastReceiver mFeedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Removes this fragment from its activity's fragment manager when a local "Close"
            // broadcast arrives.
            getActivity().getSupportFragmentManager().beginTransaction().remove(SingleChannelFragment.this).commit();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDetach, so the receiver hears "Close" only between
        // those two calls.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mFeedReceiver, new IntentFilter("Close"));
        MainActivity.currentTag = 9;
        if (getArguments() != null) {
            // channelID stays null when there are no arguments or the CHANNEL_ID key is absent.
            channelID = getArguments().getString("CHANNEL_ID");
        }
    }

    public static SingleChannelFragment newInstance(Tag tags) {
        SingleChannelFragment fragment = new SingleChannelFragment();
        Bundle args = new Bundle();
        args.putSerializable("TAG", tags);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The id is stored with putSerializable, but because the value is a String, getString in
     * onCreate returns it.
     */
    public static SingleChannelFragment newInstance(String channelId) {
        SingleChannelFragment fragment = new SingleChannelFragment();
        Bundle args = new Bundle();
        args.putSerializable("CHANNEL_ID", channelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_single_channel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setViews must run first, because the next line, showTag and every request callback read
        // the views and animations it stores.
        setViews(view);
        // This is the panel's collapsed height as its layout gives it, read before the panel is
        // ever opened; showTag restores it when the panel closes.
        height = linTag.getLayoutParams().height;
        // Tags are requested before videos so that, when offline, getAllTags has already set
        // errorText before the video request can fail and show it.
        getAllTags();
        getAllVideo(0);
        // The video callbacks clear, fill and count this list, so it must be non-null by the time
        // they run.
        dataVideos.videos = new ArrayList<>();
        // The search icon does not search anything; like the category icon, it only toggles the
        // tag panel.
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTag();
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Does nothing until the first video response has created the adapter. After that,
                // every text change empties the list at once and reloads page 0, which rebuilds
                // the adapter.
                if (dataVideos.videos != null && recyclerAdapter != null) {
                    dataVideos.videos.clear();
                    recyclerAdapter.notifyDataSetChanged();
                    getAllVideo(0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action hides the keyboard. Returning false lets the default
                // handling of the action run as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                    AppConfig.hideKeyboard(getActivity(), edtSearch);
                return false;
            }
        });
        ic_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTag();
            }
        });
    }

    /**
     * Root view stored by setViews. The response callbacks and showTag look up imgRight and
     * txtNoTag through it.
     */
    View view;
    ImageView ic_category;

    private void setViews(View view) {
        this.view = view;
        imgSearch = (ImageView) view.findViewById(R.id.imgSearch);
        linearActionbar = (LinearLayout) view.findViewById(R.id.linearActionbar);
        edtSearch = (EditText) view.findViewById(R.id.edtSearch);
        progressTag = (ProgressBar) view.findViewById(R.id.progressTag);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        tagRecyclerView = (RecyclerView) view.findViewById(R.id.tagRecyclerView);
        linTag = (LinearLayout) view.findViewById(R.id.linearTag);
        ic_category = (ImageView) view.findViewById(R.id.imgCategory);
        // One overlay over rlParent, shared by all three requests: the video requests start and
        // end it, and any failure calls stopLoading with a retry action.
        loadingHandler = new LoadingHandler(getActivity(), view.findViewById(R.id.rlParent), LoadingHandler.LOADING_TRANSPARENCY_FULL);
        // The animations are loaded once here and reused by showTag on every toggle.
        slide_down = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
        slide_up = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_out);
        zoom_in = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in);
    }

    /**
     * Requests one page of up to 10 channel videos, sending visibleItemCount as the offset. An
     * offset of 0 resets the list, adapter and scroll listener; any other offset appends. For
     * example, page 2 from the scroll listener arrives here as offset 2.
     */
    private void getAllVideo(final int visibleItemCount) {
        new WebService(getActivity(), 1, CommonUtility.WEBSERVICE_GET_SINGLE_CHANNEL_DETAIL, WebServiceType.WEBSERVICE_RESPONSE, new OnRequestStateChange<WebServiceResponse>() {
            @Override
            public void onStart() {
                loadingHandler.startLoading();
            }

            @Override
            public void onResponse(WebServiceResponse response) {
                try {
                    // The overlay is ended before parsing, so it is cleared even when parsing
                    // throws into the outer catch.
                    loadingHandler.endLoading();
                    Log.d("TESSSST", "get video");
                    Gson gson = new Gson();
                    SingleChannelData singleChannelData = gson.fromJson(response.result, new TypeToken<SingleChannelData>() {
                    }.getType());

                    // imgRight is hidden while the tag panel is open, so it is made visible only
                    // when viewTag is false. showTag shows it again when the panel closes.
                    if (!viewTag) {
                        view.findViewById(R.id.imgRight).setVisibility(View.VISIBLE);
                    }
                    PicassoImageDownloader.setImageBackground(getActivity(), (ImageView) view.findViewById(R.id.imgRight), singleChannelData.data.channels.image, null);

                    if (visibleItemCount == 0) {
                        // The list is cleared in place rather than replaced, so the field keeps
                        // the same list instance that is handed to the new adapter below.
                        if (!dataVideos.videos.isEmpty()) {
                            dataVideos.videos.clear();
                        }

                        dataVideos.videos.addAll(singleChannelData.data.videos);
                        recyclerAdapter = new DataListAdapter(getActivity(), dataVideos.videos, CommonUtility.LIST_TYPE_CHANNEL, new ListViewItemClickListener() {
                            @Override
                            public void onItemClickListener(int position) {
                                // Opens the tapped video in the container and adds the transaction
                                // to the back stack, so Back returns to this channel.
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.container, SingleVideoFragment.newInstance(dataVideos.videos.get(position).id), "SINGLE_VIDEO_FRAGMENT")
                                        .addToBackStack("SINGLE_VIDEO_FRAGMENT")
                                        .commit();
                            }
                        });
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setItemViewCacheSize(20);
                        recyclerView.setDrawingCacheEnabled(true);
                        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(recyclerAdapter);
                        // A new LazyLoader, built with this layout manager and 10, is added on
                        // every first-page response. Its onLoadMore passes current_page on as the
                        // next offset.
                        recyclerView.addOnScrollListener(new LazyLoader(linearLayoutManager, 10) {
                            @Override
                            public void onLoadMore(int current_page) {
                                Log.i("LOG", "size is :" + dataVideos.videos.size());
                                Log.i("LOG", "index is :" + current_page);
                                // More pages are requested only while the list holds at least 10
                                // videos. A channel whose first page returns 6 never requests a
                                // second one.
                                if (dataVideos.videos.size() >= 10) {
                                    getAllVideo(current_page);
                                }
                            }
                        });
                    } else {
                        // Later pages are appended, and notifyAdapter hands the adapter the whole
                        // grown list; a first page of 10 plus a second of 10 gives 20 rows.
                        dataVideos.videos.addAll(singleChannelData.data.videos);
                        recyclerAdapter.notifyAdapter(dataVideos.videos);
                    }

                    try {
                        // An empty result shows txtNoData. The inner catch keeps a failure here,
                        // such as getView() returning null once the view is gone, out of the outer
                        // catch.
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
            public void onError(VolleyError error) {
                Log.i("sortId", "error");
                loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                    @Override
                    public void onRefreshClickedListener() {
                        // The retry repeats the same offset, so a failed page 3 is requested again
                        // as page 3.
                        getAllVideo(visibleItemCount);
                    }
                }, errorText);
                // Only failures that carry an HTTP response go to the error handler, which
                // receives the status code and a dialog whose button logs the user out. Errors
                // without a response show only the retry overlay.
                if (error.networkResponse != null) {
                    new WebServiceErrorHandler().onWebServiceErrorHappened(getActivity(), R.layout.dialog_unauthorized, error.networkResponse.statusCode, new DialogUnAuthorized.DialogButtonClickListener() {
                        @Override
                        public void onDialogClickListener() {
                            App.logOutFromApp(getActivity());
                        }
                    });
                }

            }
        }).addParams("channelId", channelID)
                .addParams("offset", visibleItemCount)
                .addParams("limit", 10)
                .addParams("sortId", 4)
                .addCertificate(CommonUtility.getCertificate())
                .addHeaderParams(AppConfig.getAppConfig(getActivity()))
                .setAuthorization(CommonUtility.getUserId(),
                        AppConfig.getVerificationCode(),
                        AppConfig.getSalt())
                .start();
    }

    /**
     * Fetches the channel's tags, sorts them by name and builds the three-column tag grid, whose
     * taps start getTagVideos.
     */
    private void getAllTags() {
        // Only the message is set here; the request is still sent while offline.
        if (!AppConfig.isNetworkConnected(getActivity())) {
            errorText = getResources().getString(R.string.error_no_network);
        }
        new WebService(getActivity(), 1, CommonUtility.WEBSERVICE_GET_ALL_TAGS, WebServiceType.WEBSERVICE_RESPONSE, new OnRequestStateChange<WebServiceResponse>() {
            // No overlay is started for tags. A tags failure still calls stopLoading below, which
            // shows the retry overlay.
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(WebServiceResponse response) {
                try {
                    // Responses with any other status code are ignored, and the grid keeps its
                    // previous contents.
                    if (response.statusCode == 200) {
                        Gson gson = new Gson();
                        DataTag dataTag = gson.fromJson(response.result, new TypeToken<DataTag>() {
                        }.getType());
                        // A null or empty parsed list skips the rebuild, so selectedTags and the
                        // grid keep their previous contents.
                        allTags = dataTag.tags;
                        if (allTags != null && allTags.size() > 0) {
                            // Rebuild the tag list sorted by name
                            selectedTags.clear();
                            ArrayList<Tag> tags = allTags;
                            ArrayList<Tag> finalTags = new ArrayList<>();
                            ArrayList<String> names = new ArrayList<>();
                            for (int i = 0; i < tags.size(); i++) {
                                names.add(tags.get(i).tagName);
                            }
                            // Names sort in String natural order, which is case-sensitive, so
                            // "Zoo" comes before "apple".
                            Collections.sort(names);
                            for (int i = 0; i < names.size(); i++) {
                                Tag tag = new Tag();
                                // Each sorted name is matched to the first tag that carries it and
                                // copied into a new Tag; tags {5,"b"},{7,"a"} yield
                                // {7,"a"},{5,"b"}. Two tags sharing one name both come out with
                                // the first tag's id.
                                for (int z = 0; z < tags.size(); z++) {
                                    if (tags.get(z).tagName.equals(names.get(i))) {
                                        tag.id = tags.get(z).id;
                                        tag.tagName = names.get(i);
                                        finalTags.add(tag);
                                        break;
                                    }
                                }
                            }
                            // Refilled in place, so the adapter built below and the click listener
                            // both work on this same instance.
                            selectedTags.addAll(finalTags);
                            if (selectedTags.size() > 0) {
                                tagRecyclerAdapter = new TagRecyclerAdapter(getActivity(), selectedTags, new ListViewItemClickListener() {
                                    @Override
                                    public void onItemClickListener(int position) {
                                        // Passes a copy of the tapped tag and requests its first
                                        // page. The keyboard is hidden after the request has been
                                        // started.
                                        Tag tag = new Tag();
                                        tag.tagName = selectedTags.get(position).tagName;
                                        tag.id = selectedTags.get(position).id;
                                        getTagVideos(tag, 0);
                                        AppConfig.hideKeyboard(getActivity(), edtSearch);
                                    }
                                });
                                tagRecyclerView.setHasFixedSize(true);
                                tagRecyclerView.setItemViewCacheSize(20);
                                tagRecyclerView.setDrawingCacheEnabled(true);
                                tagRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
                                // Three columns per row in the tag panel.
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
                                tagRecyclerView.setLayoutManager(gridLayoutManager);
                                tagRecyclerView.setItemAnimator(new DefaultItemAnimator());
                                tagRecyclerView.setAdapter(tagRecyclerAdapter);
                            } else {
                                view.findViewById(R.id.txtNoTag).setVisibility(View.VISIBLE);
                            }
                        }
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
                        // The retry reruns the whole tags request.
                        getAllTags();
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
                // This log line runs for every tags failure, with or without an HTTP response.
                Log.i("LOG", "SERVER_ERROR");
            }
        }).addParams("channelId", channelID)
                .addCertificate(CommonUtility.getCertificate())
                .addHeaderParams(AppConfig.getAppConfig(getActivity()))
                .setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt())
                .start();
    }

    /**
     * Requests one page of up to 10 videos for the given tag within this channel, with
     * visibleItemCount sent as the offset. As in getAllVideo, offset 0 resets the list, adapter
     * and scroll listener, and any other offset appends.
     */
    private void getTagVideos(final Tag tag, final int visibleItemCount) {
        if (!AppConfig.isNetworkConnected(getActivity())) {
            errorText = getResources().getString(R.string.error_no_network);
        }
        new WebService(getActivity(), 1, CommonUtility.WEBSERVICE_GET_VIDEO_LIST, WebServiceType.WEBSERVICE_RESPONSE, new OnRequestStateChange<WebServiceResponse>() {
            @Override
            public void onStart() {
                loadingHandler.startLoading();
            }

            @Override
            public void onResponse(WebServiceResponse response) {
                try {
                    loadingHandler.endLoading();
                    Gson gson = new Gson();

                    DataVideoList tempDataVideos = gson.fromJson(response.result, new TypeToken<DataVideoList>() {
                    }.getType());
                    if (visibleItemCount == 0) {

                        // showTag toggles, so a first page that arrives while the panel is open
                        // closes it.
                        showTag();
                        if (!dataVideos.videos.isEmpty()) {
                            dataVideos.videos.clear();
                        }

                        dataVideos.videos.addAll(tempDataVideos.videos);
                        recyclerAdapter = new DataListAdapter(getActivity(), dataVideos.videos, CommonUtility.LIST_TYPE_CHANNEL, new ListViewItemClickListener() {
                            @Override
                            public void onItemClickListener(int position) {
                                // Unlike the channel list, a tap here also reports the video's
                                // title, channel name and package price to AnalyticReports before
                                // opening the video.
                                new AnalyticReports().videoIconClick(dataVideos.videos.get(position).title, dataVideos.videos.get(position).channelName, dataVideos.videos.get(position).packagePrice);
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.container, SingleVideoFragment.newInstance(dataVideos.videos.get(position).id), "SINGLE_VIDEO_FRAGMENT")
                                        .addToBackStack("SINGLE_VIDEO_FRAGMENT")
                                        .commit();
                            }
                        });
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setItemViewCacheSize(20);
                        recyclerView.setDrawingCacheEnabled(true);
                        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(recyclerAdapter);
                        recyclerView.addOnScrollListener(new LazyLoader(linearLayoutManager, 10) {
                            @Override
                            public void onLoadMore(int current_page) {
                                Log.i("LOG", "size is :" + dataVideos.videos.size());
                                Log.i("LOG", "index is :" + current_page);
                                // The check uses the size of the first page's response, captured
                                // when this listener was built, not the current list size. A first
                                // page of 10 allows more pages; a first page of 9 never triggers
                                // one.
                                if (tempDataVideos.videos.size() >= 10) {
                                    getTagVideos(tag, current_page);
                                }
                            }
                        });
                    } else {
                        dataVideos.videos.addAll(tempDataVideos.videos);
                        recyclerAdapter.notifyAdapter(dataVideos.videos);
                    }

                    try {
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
            public void onError(VolleyError error) {
                loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                    @Override
                    public void onRefreshClickedListener() {
                        // The retry repeats the same tag and offset.
                        getTagVideos(tag, visibleItemCount);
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
        }).addParams("offset", visibleItemCount)
                .addParams("limit", 10)
                .addParams("tags", tag.id)
                .addParams("channelId", channelID)
                .addParams("sortId", 4)
                .addCertificate(CommonUtility.getCertificate())
                .addHeaderParams(AppConfig.getAppConfig(getActivity()))
                .setAuthorization(CommonUtility.getUserId(),
                        AppConfig.getVerificationCode(),
                        AppConfig.getSalt())
                .start();
    }

    /**
     * Tag panel whose size, background and animations showTag toggles.
     */
    LinearLayout linTag;
    Animation slide_down, slide_up;

    Animation zoom_in;
    /**
     * True while the tag panel is expanded. showTag reads it, and so does the channel-video
     * response when deciding whether imgRight may show.
     */
    Boolean viewTag = false;

    /**
     * Opens or closes the tag panel, depending on viewTag at the moment the posted runnable runs.
     */
    private void showTag() {
        final int width = App.display_width;
        final int heights = App.display_height;
        // The integer arithmetic runs before the conversion to double. A display height of 1920
        // gives 1080, and 1000 gives 562, because the .5 is dropped.
        double set_height = heights * 9 / 16;
        // Posted to the panel, so the toggle runs on the UI thread after pending layout, and
        // viewTag is read then rather than when showTag is called.
        linTag.post(new Runnable() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void run() {
                if (!viewTag) {
                    linTag.startAnimation(slide_down);
                    ic_category.startAnimation(slide_down);
                    // The open panel takes 9/16 of the display height and the full display width.
                    linTag.getLayoutParams().height = (int) set_height;
                    linTag.getLayoutParams().width = width;
                    linTag.requestLayout();
                    linTag.setBackground(getResources().getDrawable(R.drawable.img_tag_back));
                    view.findViewById(R.id.txtNoTag).setVisibility(View.GONE);
                    // INVISIBLE keeps the action bar's space in the layout while the panel covers
                    // it.
                    linearActionbar.setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.imgRight).setVisibility(View.INVISIBLE);
                    viewTag = true;
                } else {
                    linTag.startAnimation(slide_up);
                    ic_category.startAnimation(slide_up);
                    view.findViewById(R.id.txtNoTag).setVisibility(View.GONE);
                    linearActionbar.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.imgRight).setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    // Restore the tag panel size once the slide-up animation has run
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // height is the collapsed height saved in onViewCreated. The width
                            // stays at the display width rather than returning to the layout's own
                            // value.
                            linTag.getLayoutParams().height = height;
                            linTag.getLayoutParams().width = width;
                            linTag.requestLayout();
                            linTag.setBackground(null);
                            ic_category.startAnimation(zoom_in);
                        }
                    }, 1000);
                    // The flag flips at once, while the resize waits the 1000 ms, so the next call
                    // already treats the panel as closed.
                    viewTag = false;
                }
            }
        });

    }


    int height;
    int gridViewColumnNumber = 3;

    @Override
    public void onDetach() {
        // Pairs with the registration in onCreate, and runs before super.onDetach().
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mFeedReceiver);
        try {
            // System.gc() only asks the runtime to collect garbage; the runtime may ignore the
            // request.
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetach();
    }
}

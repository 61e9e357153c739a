/*
 * Lets the user find videos by tag. Typing at least two characters filters a tag list fetched from
 * the server into clickable chips. Choosing a chip, or opening the fragment with a tag argument,
 * requests that tag's videos ten at a time. getAllTags fills allTags, the text watcher copies the
 * matching tags into selectedTags for the TagView, and getTagVideos appends each batch to
 * dataVideos.videos, which the adapter shows. The first batch of a search builds the adapter and a
 * scroll listener that asks for later batches, and later batches only refresh that adapter.
 * Tapping the action bar switches between a title view and the search box.
 */
package fragment;

import Utility.CommonUtility;

import activity.App;
import activity.AppConfig;

import adapter.VideoListRecyclerAdapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import model.DataTag;
import model.DataVideoList;
import model.Tag;
import model.WebServiceResponse;

import report.AnalyticReports;

import view.ViewConfig;
import view.tagview.OnTagClickListener;
import view.tagview.TagView;

import webservice.OnRequestStateChange;
import webservice.WebService;
import webservice.WebServiceErrorHandler;
import webservice.WebServiceType;

/**
 * Use the {@link SearchFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SearchFragment extends Fragment {

    /**
     * Shows the loading indicator at the bottom of rlParent. On failure it shows a retry prompt
     * carrying errorText.
     */
    private LoadingHandler loadingHandler;
    /**
     * Message for the retry prompt. It is set to the no-network string only when a request starts
     * while offline, and otherwise keeps whatever it last held.
     */
    private String errorText = "";

    private RecyclerView recyclerView;
    private TagView tagView;
    private VideoListRecyclerAdapter recyclerAdapter;

    private ImageView imgSearch;
    private EditText edtSearch;
    private LinearLayout linearActionbar;
    /**
     * Every tag from the server. getAllTags replaces the whole list, and the text watcher searches
     * it.
     */
    private ArrayList<Tag> allTags = new ArrayList<>();
    /**
     * Tags matching the current search text, in the same order they were added to tagView, so a
     * chip's position is an index into this list.
     */
    private ArrayList<Tag> selectedTags = new ArrayList<>();
    private TextView txtActionbarTitle;

    /**
     * Its videos list is created in onViewCreated and handed to the adapter. Clearing or appending
     * here changes what the list shows once the adapter is notified.
     */
    private DataVideoList dataVideos = new DataVideoList();

    /**
     * Tag passed through newInstance. When it is present, the fragment opens straight onto that
     * tag's videos instead of the empty search box.
     */
    private Tag selectedTag;

    public SearchFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the bare constructor, and then
        // selectedTag stays null.
        if (getArguments() != null) {
            selectedTag = (Tag) getArguments().getSerializable("TAG");
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment SearchFragment.
     */
    public static SearchFragment newInstance(Tag tag) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        // putSerializable requires Tag to be Serializable. onCreate reads it back under the same
        // "TAG" key.
        args.putSerializable("TAG", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setViews must run first, because every later step reads the view fields it assigns.
        setViews(view);
        setGridViewCulomnNumber();
        // Tags load in the background in both modes, so later typing has something to filter.
        getAllTags();

        // The list must exist before a video response appends to it or the text watcher clears it.
        dataVideos.videos = new ArrayList<>();
        if (selectedTag != null) {
            txtActionbarTitle.setText(selectedTag.tagName + "");
            getTagVideos(selectedTag, 0);
        } else {
            // No tag was given, so the fragment starts in search mode: the title bar is hidden and
            // the focused search box is shown.
            view.findViewById(R.id.txtNoData).setVisibility(View.GONE);
            linearActionbar.setVisibility(View.INVISIBLE);
            edtSearch.setVisibility(View.VISIBLE);
            edtSearch.requestFocus();
            imgSearch.setImageResource(R.drawable.icon_search_selected);
        }

        tagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(view.tagview.Tag tag, int position) {
                // The id is looked up by position in selectedTags, since the chips were added from
                // that list in order; only the name comes from the clicked chip.
                Tag selectedTag = new Tag();
                selectedTag.tagName = tag.text;
                selectedTag.id = selectedTags.get(position).id;
                // Offset 0 tells getTagVideos this is a new search, so the response builds a new
                // adapter.
                getTagVideos(selectedTag, 0);
                AppConfig.hideKeyboard(getActivity(), edtSearch);
                AppConfig.AddEventINCountly("click_tag_" + tag.text);
            }
        });

        linearActionbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar toggles modes. From title mode it opens the search box and keyboard, and
                // from search mode it restores the title and hides the keyboard.
                if (linearActionbar.getVisibility() == View.VISIBLE) {
                    view.findViewById(R.id.txtNoData).setVisibility(View.GONE);
                    linearActionbar.setVisibility(View.INVISIBLE);
                    edtSearch.setVisibility(View.VISIBLE);
                    edtSearch.requestFocus();
                    AppConfig.showKeyboard(getActivity(), edtSearch);
                    imgSearch.setImageResource(R.drawable.icon_search_selected);
                } else {
                    linearActionbar.setVisibility(View.VISIBLE);
                    edtSearch.setVisibility(View.GONE);
                    // Clearing the text fires the watcher, which empties the results and, with
                    // fewer than two characters, hides the chips.
                    edtSearch.setText("");
                    edtSearch.requestFocus();
                    AppConfig.hideKeyboard(getActivity(), edtSearch);
                    imgSearch.setImageResource(R.drawable.icon_search);
                }
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit drops the current video results. The adapter check is needed because
                // the adapter exists only after the first video response.
                if (dataVideos.videos != null &&recyclerAdapter!=null) {
                    dataVideos.videos.clear();
                    recyclerAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering starts at two characters; with none or one, the chips and the no-data
                // text are hidden. For example, with tags "abc", "xab" and "cd", typing "ab" keeps
                // "abc" and "xab" as chips.
                if (edtSearch.getText() != null && edtSearch.getText().toString().length() > 1) {
                    if (allTags != null && allTags.size() > 0) {
                        tagView.removeAll();
                        selectedTags.clear();
                        for (int i = 0; i < allTags.size(); i++) {
                            // String.contains is a case-sensitive substring test, so "AB" would
                            // not match "abc".
                            if (allTags.get(i).tagName.contains(edtSearch.getText().toString())) {
                                selectedTags.add(allTags.get(i));
                            }
                        }
                        if (selectedTags.size() > 0) {
                            tagView.setVisibility(View.VISIBLE);
                            tagView.addTags(selectedTags);
                            view.findViewById(R.id.txtNoData).setVisibility(View.GONE);
                        } else {
                            // No tag matches, so the no-data text is shown and any listed videos
                            // are removed.
                            view.findViewById(R.id.txtNoData).setVisibility(View.VISIBLE);
                            dataVideos.videos.clear();
                            if (recyclerAdapter!=null){
                                recyclerAdapter.notifyAdapter(dataVideos.videos);
                            }
                        }
                    } else {
                        // No tags have arrived yet, so they are fetched again. The new tags are
                        // filtered only on the next edit.
                        getAllTags();
                    }
                } else {
                    tagView.setVisibility(View.GONE);
                    view.findViewById(R.id.txtNoData).setVisibility(View.GONE);
                }
            }
        });


        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard. Returning false lets the editor continue
                // its own handling of the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppConfig.hideKeyboard(getActivity(), edtSearch);
                }

                return false;
            }
        });
    }

    private void setViews(View view) {
        // The font is read from the app's assets and applied only to the search box.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "font/IRANSansMobile(FaNum).ttf");
        imgSearch = (ImageView) view.findViewById(R.id.imgSearch);
        linearActionbar = (LinearLayout) view.findViewById(R.id.linearActionbar);
        edtSearch = (EditText) view.findViewById(R.id.edtSearch);
        edtSearch.setTypeface(tf);
        txtActionbarTitle = (TextView) view.findViewById(R.id.txtActionbarTitle);
        tagView = (TagView) view.findViewById(R.id.tagView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        ViewConfig.setElevation(view.findViewById(R.id.viewShadow));
        loadingHandler = new LoadingHandler(getActivity(), view.findViewById(R.id.rlParent), Gravity.BOTTOM | Gravity.CENTER);
    }


    private void getAllTags() {
        // Only the offline message is prepared here. The request is still sent, and its failure
        // arrives in onError.
        if (!AppConfig.isNetworkConnected(getActivity()))
            errorText = getResources().getString(R.string.error_no_network);


        new WebService<WebServiceResponse>(getActivity(), Request.Method.POST, CommonUtility.WEBSERVICE_GET_ALL_TAGS, WebServiceType.WEBSERVICE_RESPONSE, new OnRequestStateChange<WebServiceResponse>() {
            @Override
            public void onStart() {
                loadingHandler.startLoading();
            }

            @Override
            public void onResponse(WebServiceResponse result) {
                try {
                    loadingHandler.endLoading();
                    // allTags is replaced only when the response body reports 200; any other
                    // status leaves the old list. Parse failures are caught and printed.
                    if (result.statusCode == 200) {
                        DataTag dataTag = new Gson().fromJson(result.result, new TypeToken<DataTag>() {
                        }.getType());
                        allTags = dataTag.tags;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // The retry button reruns the same tag request.
                loadingHandler.stopLoading(new LoadingRefreshClickListener() {
                    @Override
                    public void onRefreshClickedListener() {
                        getAllTags();
                    }
                }, errorText);

                // Connection errors and timeouts carry no HTTP response
                if (error.networkResponse != null) {
                    // Passes the HTTP status to the shared error handler, together with a dialog
                    // whose button logs the user out.
                    new WebServiceErrorHandler().onWebServiceErrorHappened(getActivity(), R.layout.dialog_unauthorized, error.networkResponse.statusCode, new DialogUnAuthorized.DialogButtonClickListener() {
                        @Override
                        public void onDialogClickListener() {
                            App.logOutFromApp(getActivity());
                        }
                    });
                }

                Log.i("LOG", "SERVER_ERROR");
            }
        })
                .addCertificate(CommonUtility.getCertificate())
                .setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt())
                .start();
    }

    /**
     * Requests one batch of up to ten videos for the tag, starting at the given offset, and
     * appends it to dataVideos.videos. Offset 0 marks a new search, and its response builds a
     * fresh adapter and scroll listener. Any other offset only notifies the existing adapter.
     */
    private void getTagVideos(final Tag tag, final int visibleItemCount) {
        if (!AppConfig.isNetworkConnected(getActivity()))
            errorText = getResources().getString(R.string.error_no_network);

        new WebService<WebServiceResponse>(getActivity(), Request.Method.POST, CommonUtility.WEBSERVICE_GET_VIDEO_LIST, WebServiceType.WEBSERVICE_RESPONSE, new OnRequestStateChange<WebServiceResponse>() {
            @Override
            public void onStart() {
                loadingHandler.startLoading();
            }

            @Override
            public void onResponse(WebServiceResponse result) {
                try {
                    loadingHandler.endLoading();
                    final DataVideoList tempDataVideos = new Gson().fromJson(result.result, new TypeToken<DataVideoList>() {
                    }.getType());
                    // The batch is appended, not swapped in, so videos already in the list stay
                    // above it.
                    dataVideos.videos.addAll(tempDataVideos.videos);

                    if (visibleItemCount == 0) {
                        recyclerAdapter = new VideoListRecyclerAdapter(getActivity(), dataVideos.videos, R.layout.item_video_list, new ListViewItemClickListener() {
                            @Override
                            public void onItemClickListener(int pos) {
                                // Logs the click, then opens the video detail fragment on the back
                                // stack so that Back returns to this search.
                                new AnalyticReports().videoIconClick(dataVideos.videos.get(pos).title,
                                        dataVideos.videos.get(pos).channelName, dataVideos.videos.get(pos).packagePrice);
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, SingleVideoFragment.newInstance(dataVideos.videos.get(pos).id), "SINGLE_VIDEO_FRAGMENT")
                                        .addToBackStack("SINGLE_VIDEO_FRAGMENT").commit();
                            }
                        });
                        recyclerView.setHasFixedSize(true);
                        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(recyclerAdapter);

                        // Asks for another batch as the user scrolls. The page value it hands back
                        // is sent as the next offset.
                        recyclerView.addOnScrollListener(new LazyLoader(linearLayoutManager, 10) {
                            @Override
                            public void onLoadMore(final int current_page) {
                                Log.i("LOG", "size is :" + dataVideos.videos.size());
                                Log.i("LOG", "index is :" + current_page);
                                // tempDataVideos is the batch from the response that created this
                                // listener, so paging continues only if that batch was a full page
                                // of ten or more.
                                if (tempDataVideos.videos.size() >= 10)
                                    getTagVideos(tag, current_page);

                            }
                        });
                    } else {
                        // Later batches reuse the adapter built for offset 0.
                        recyclerAdapter.notifyAdapter(dataVideos.videos);
                    }

                    // getView() returns null once the fragment's view is gone. This inner catch
                    // keeps that failure apart from parse errors.
                    try {
                        // An empty result shows the no-data text. Otherwise the videos take the
                        // place of the tag chips, which are removed together with selectedTags.
                        if (dataVideos.videos.size() <= 0) {
                            getView().findViewById(R.id.txtNoData).setVisibility(View.VISIBLE);
                            dataVideos.videos.clear();
                            recyclerAdapter.notifyAdapter(dataVideos.videos);
                        } else {
                            getView().findViewById(R.id.txtNoData).setVisibility(View.GONE);
                            tagView.removeAll();
                            selectedTags.clear();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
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
                        // The retry reruns the request with the same tag and offset.
                        getTagVideos(tag, visibleItemCount);
                    }
                }, errorText);

                // Connection errors and timeouts carry no HTTP response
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
                .addParams("sortId", 4)
                .addCertificate(CommonUtility.getCertificate())
                .setAuthorization(CommonUtility.getUserId(), AppConfig.getVerificationCode(), AppConfig.getSalt())
                .start();
    }

    /**
     * Set by setGridViewCulomnNumber: three on large and xlarge screens, two otherwise.
     */
    int gridViewColumnNumber = 3;

    public void setGridViewCulomnNumber() {
        // For example, a normal-size xhdpi phone gives "normal-xhdpi", which matches neither
        // group, so the count becomes 2. An empty string from an unmatched size also falls through
        // to 2.
        String ss = differentDensityAndScreenSize(App.context);
        Log.i("sortId500", "ss is " + ss);
        if (ss.equals("xlarge-mdpi") || ss.equals("xlarge-ldpi") || ss.equals("xlarge-hdpi") || ss.equals("xlarge-xhdpi") || ss.equals("xlarge-xxhdpi") || ss.equals("xlarge-xxxhdpi") || ss.equals("xlarge-tvdpi") || ss.equals("xlarge-unknown")) {
            gridViewColumnNumber = 3;
            Log.i("sortId500", "is xlarge");
        } else if (ss.equals("large-mdpi") || ss.equals("large-ldpi") || ss.equals("large-hdpi") || ss.equals("large-xhdpi") || ss.equals("large-xxhdpi") || ss.equals("large-xxxhdpi") || ss.equals("large-tvdpi") || ss.equals("large-unknown")) {
            gridViewColumnNumber = 3;
            Log.i("sortId500", "is large");
        } else {
            gridViewColumnNumber = 2;
            Log.i("sortId500", "is else");
        }
    }

    /**
     * Builds "<size>-<density>" from the screen size group and the density. A density outside the
     * seven listed groups gives "<size>-unknown", and a size other than small, normal, large or
     * xlarge returns an empty string.
     */
    public static String differentDensityAndScreenSize(Context ctx) {
        String layout = "";
        // The mask keeps only the size bits of screenLayout, which also holds other layout flags.
        if ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            switch (ctx.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW: // ldpi
                    layout = "small-ldpi";
                    break;
                case DisplayMetrics.DENSITY_MEDIUM: // mdpi
                    layout = "small-mdpi";
                    break;
                case DisplayMetrics.DENSITY_TV: // tvdpi
                    layout = "small-tvdpi";
                    break;
                case DisplayMetrics.DENSITY_HIGH: // hdpi
                    layout = "small-hdpi";
                    break;
                case DisplayMetrics.DENSITY_XHIGH: // xhdpi
                    layout = "small-xhdpi";
                    break;
                case DisplayMetrics.DENSITY_XXHIGH: // xxhdpi
                    layout = "small-xxhdpi";
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH: // xxxhdpi
                    layout = "small-xxxhdpi";
                    break;
                default:
                    layout = "small-unknown";
                    break;
            }
        } else if ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            switch (ctx.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW: // ldpi
                    layout = "normal-ldpi";
                    break;
                case DisplayMetrics.DENSITY_MEDIUM: // mdpi
                    layout = "normal-mdpi";
                    break;
                case DisplayMetrics.DENSITY_TV: // tvdpi
                    layout = "normal-tvdpi";
                    break;
                case DisplayMetrics.DENSITY_HIGH: // hdpi
                    layout = "normal-hdpi";
                    break;
                case DisplayMetrics.DENSITY_XHIGH: // xhdpi
                    layout = "normal-xhdpi";
                    break;
                case DisplayMetrics.DENSITY_XXHIGH: // xxhdpi
                    layout = "normal-xxhdpi";
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH: // xxxhdpi
                    layout = "normal-xxxhdpi";
                    break;
                default:
                    layout = "normal-unknown";
                    break;
            }
        } else if ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            switch (ctx.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW: // ldpi
                    layout = "large-ldpi";
                    break;
                case DisplayMetrics.DENSITY_MEDIUM: // mdpi
                    layout = "large-mdpi";
                    break;
                case DisplayMetrics.DENSITY_TV: // tvdpi
                    layout = "large-tvdpi";
                    break;
                case DisplayMetrics.DENSITY_HIGH: // hdpi
                    layout = "large-hdpi";
                    break;
                case DisplayMetrics.DENSITY_XHIGH: // xhdpi
                    layout = "large-xhdpi";
                    break;
                case DisplayMetrics.DENSITY_XXHIGH: // xxhdpi
                    layout = "large-xxhdpi";
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH: // xxxhdpi
                    layout = "large-xxxhdpi";
                    break;
                default:
                    layout = "large-unknown";
                    break;
            }
        } else if ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            switch (ctx.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW: // ldpi
                    layout = "xlarge-ldpi";
                    break;
                case DisplayMetrics.DENSITY_MEDIUM: // mdpi
                    layout = "xlarge-mdpi";
                    break;
                case DisplayMetrics.DENSITY_TV: // tvdpi
                    layout = "xlarge-tvdpi";
                    break;
                case DisplayMetrics.DENSITY_HIGH: // hdpi
                    layout = "xlarge-hdpi";
                    break;
                case DisplayMetrics.DENSITY_XHIGH: // xhdpi
                    layout = "xlarge-xhdpi";
                    break;
                case DisplayMetrics.DENSITY_XXHIGH: // xxhdpi
                    layout = "xlarge-xxhdpi";
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH: // xxxhdpi
                    layout = "xlarge-xxxhdpi";
                    break;
                default:
                    layout = "xlarge-unknown";
                    break;
            }
        }
        return layout;
    }

    @Override
    public void onDetach() {
        try {
            // This only asks the runtime to collect garbage, and the runtime may ignore the
            // request.
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDetach();
    }
}

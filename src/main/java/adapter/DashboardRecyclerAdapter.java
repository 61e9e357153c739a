/*
 * Turns a list of dashboard rows into a scrolling feed: each element is cast to DashboardItem_new,
 * its viewType string picks one of four layouts, and its viewData JSON is decoded with Gson into
 * the model that layout needs. getItemViewType maps the string to a number code,
 * onCreateViewHolder inflates the matching layout, the ViewHolder looks up only the views that
 * layout contains, and onBindViewHolder decodes the data and fills those views. Banner, slide,
 * tile and more-button clicks go through setAction, which dispatches on the action type to the
 * DashboardClickListener given by addDashBoardClickListener, so that listener must be set before
 * the user can click. A decoding or binding failure is caught per row and logged, leaving that row
 * partly bound.
 */
package adapter;

import activity.App;

import android.app.FragmentManager;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import helper.GlideHelper;
import helper.WrappingRecyclerViewLayoutManager;

import image_slider.SliderLayout;
import image_slider.SliderTypes.BaseSliderView;
import image_slider.SliderTypes.TextSliderView;
import image_slider.Tricks.ViewPagerEx;

import interfaces.ListViewItemClickListener;

import ir.dreamapps.mashiane.R;

import java.util.ArrayList;

import model.Action;
import model.DashboardItem_new;
import model.DataVideoList;
import model.TileBanner;
import model.TileBannerList;
import model.TileBigBanner;

import view.HorizontalRecyclerView;

/**
 * T must be DashboardItem_new at runtime, because getItemViewType and every bind case cast each
 * element to it.
 */
@SuppressWarnings("deprecation")
public class DashboardRecyclerAdapter<T> extends
        RecyclerView.Adapter<DashboardRecyclerAdapter<T>.ViewHolder> {
    /**
     * Codes returned by getItemViewType; 0 covers any viewType string that matches none of the
     * four names, and such a row gets an empty View with nothing bound.
     */
    private static final int DEFAULT_NUMBER = 0;
    private static final int TILE_SLIDER_NUMBER = 1;
    private static final int TILE_COLLECTION_NUMBER = 2;
    private static final int VIDEO_COLLECTION_NUMBER = 3;
    private static final int BIG_TILE_NUMBER = 4;
    private View view;
    /**
     * Target of every resolved action; setAction and the video item clicks call it directly, so it
     * must be set before any click reaches them.
     */
    private DashboardClickListener dashboardClickListener;
    private Context context;
    /**
     * Backing list, kept by reference; its size is the item count and positions index straight
     * into it.
     */
    private ArrayList<T> array;
    private int layoutId;
    private T item;
    private FragmentManager fragmentManager;
    /**
     * Holds the title of the row bound most recently.
     */
    String title = "";
    ListViewItemClickListener listener;


    /**
     * Stores only the context and list; the click listener is attached afterwards through
     * addDashBoardClickListener.
     */
    public DashboardRecyclerAdapter(Context _context,
                                    ArrayList<T> _array
    ) {
        this.context = _context;
        this.array = _array;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        ViewHolder viewHolder = null;
        switch (viewType) {
            case TILE_SLIDER_NUMBER:

                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_dashboard_index_banner, parent, false);
                viewHolder = new ViewHolder(view, TILE_SLIDER_NUMBER);
                break;

            case TILE_COLLECTION_NUMBER:
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_dashboard_index_4, parent, false);
                viewHolder = new ViewHolder(view, TILE_COLLECTION_NUMBER);
                break;
            case VIDEO_COLLECTION_NUMBER:
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_dashboard_index_2, parent, false);
                viewHolder = new ViewHolder(view, VIDEO_COLLECTION_NUMBER);

                break;
            case BIG_TILE_NUMBER:
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_dashboard_index_banner_2, parent, false);
                viewHolder = new ViewHolder(view, BIG_TILE_NUMBER);

                break;


            default:
                // A row of a kind this version does not know shows as an empty view.
                view = new View(parent.getContext());
                viewHolder = new ViewHolder(view, DEFAULT_NUMBER);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TILE_SLIDER_NUMBER:
                try {
                    // Slider rows decode viewData as a TileBannerList whose banners become the
                    // slides.
                    final TileBannerList dataVideoDetail = new Gson().fromJson(((DashboardItem_new) array.get(position)).viewData, new TypeToken<TileBannerList>() {
                    }.getType());

                    // sectionTitle captures this row's title for the click handlers, because the
                    // shared title field is overwritten by whichever row is bound next.
                    final String sectionTitle = title = ((DashboardItem_new) array.get(position)).viewTitle;
                    if (!title.equals("")) {
                        holder.txtTitle.setText(((DashboardItem_new) array.get(position)).viewTitle);
                        holder.txtTitle.setVisibility(View.VISIBLE);
                        holder.btnMore.setVisibility(View.VISIBLE);
                        holder.linTitle.setVisibility(View.VISIBLE);
                    } else {
                        holder.txtTitle.setVisibility(View.GONE);
                        holder.btnMore.setVisibility(View.GONE);

                        holder.linTitle.setVisibility(View.GONE);

                    }

                    // In the slider case the more button is only shown or hidden; no click handler
                    // is attached to it here.
                    initSlider(dataVideoDetail.banners,holder.mDemoSlider, sectionTitle);


                } catch (Exception e) {
                    e.printStackTrace();
                    // Concatenating an empty string turns a null message into the text null, so
                    // Log.d always receives a string.
                    Log.d("ERR", e.getMessage() + "");
                }

                break;

            case TILE_COLLECTION_NUMBER:
                try {
                    // Collection rows decode the same TileBannerList shape as sliders, but show
                    // the banners as a grid of tiles.
                    final TileBannerList dataVideoDetail = new Gson().fromJson(((DashboardItem_new) array.get(position)).viewData, new TypeToken<TileBannerList>() {
                    }.getType());

                    final String sectionTitle = title = ((DashboardItem_new) array.get(position)).viewTitle;
                    if (!title.equals("")) {
                        holder.txtTitle.setText(((DashboardItem_new) array.get(position)).viewTitle);
                        holder.txtTitle.setVisibility(View.VISIBLE);
                        holder.btnMore.setVisibility(View.VISIBLE);
                        holder.linTitle.setVisibility(View.VISIBLE);
                        // The more button opens the collection's own action; if that action's
                        // params are empty, the click hides the button instead of navigating.
                        holder.btnMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(!"".equals(dataVideoDetail.action.params)){
                                    setAction( dataVideoDetail.action, sectionTitle);
                                }else {
                                    holder.btnMore.setVisibility(View.GONE);
                                }

                            }
                        });
                    } else {
                        holder.txtTitle.setVisibility(View.GONE);
                        holder.btnMore.setVisibility(View.GONE);
                        holder.linTitle.setVisibility(View.GONE);

                    }
                    // A tile click maps its position back into the banner list to find the action
                    // to run.
                    DashboardIndexThreeRecyclerAdapter grid_adapter = new DashboardIndexThreeRecyclerAdapter(context,
                            R.layout.item_horizontal_list, dataVideoDetail.banners, new DashboardIndexThreeRecyclerAdapter.itemListener() {
                        @Override
                        public void itemClickListener(int position) {
                            setAction(dataVideoDetail.banners.get(position).action, sectionTitle);
                        }
                    });
                    holder.index2_RecyclerView.setHasFixedSize(true);
                    // Two rows of tiles scrolling horizontally; reverseLayout is true, so items
                    // fill from the end side.
                    holder.index2_RecyclerView.setLayoutManager(new GridLayoutManager(context, 2,
                            LinearLayoutManager.HORIZONTAL, true));
                    holder.index2_RecyclerView.setItemAnimator(new DefaultItemAnimator());
                    holder.index2_RecyclerView.setAdapter(grid_adapter);

                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            case VIDEO_COLLECTION_NUMBER:

                try {
                    // viewData is decoded as DataVideoList; item clicks bypass setAction and
                    // open the video id directly.
                    final DataVideoList dataVideo = new Gson().fromJson(((DashboardItem_new) array.get(position)).viewData, new TypeToken<DataVideoList>() {
                    }.getType());
                    final String sectionTitle = title = ((DashboardItem_new) array.get(position)).viewTitle;
                    if (!title.equals("")) {
                        holder.txtTitle.setText(((DashboardItem_new) array.get(position)).viewTitle);
                        holder.txtTitle.setVisibility(View.VISIBLE);
                        // Video rows have no linTitle, so only the title text and the more button
                        // are toggled.
                        holder.btnMore.setVisibility(View.VISIBLE);

                        holder.btnMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if(!"".equals(dataVideo.action.params)){
                                    setAction( dataVideo.action, sectionTitle);
                                }else {
                                    holder.btnMore.setVisibility(View.GONE);
                                }
                            }
                        });
                    } else {
                        holder.txtTitle.setVisibility(View.GONE);
                        holder.btnMore.setVisibility(View.GONE);
                    }

                    DashboardIndexTwoRecyclerAdapter recyclerAdapter = new
                            DashboardIndexTwoRecyclerAdapter(context, dataVideo.videos, new DashboardIndexTwoRecyclerAdapter.RecyclerItemClickListener() {
                        @Override
                        public void setOnItemClickListener(int position) {
                            // Item clicks skip setAction and pass the tapped video's id straight
                            // to ActionSingleVideo.
                            dashboardClickListener.ActionSingleVideo(dataVideo.videos.get(position).id);
                        }
                    });

                    holder.index2_RecyclerView.setHasFixedSize(true);
                    // Horizontal, not reversed, using the project's wrapping layout manager rather
                    // than the grid used for tile collections.
                    holder.index2_RecyclerView.setLayoutManager(new WrappingRecyclerViewLayoutManager(context,
                            LinearLayoutManager.HORIZONTAL, false));
                    holder.index2_RecyclerView.setItemAnimator(new DefaultItemAnimator());
                    holder.index2_RecyclerView.setAdapter(recyclerAdapter);
                    // Scrolls so the last video is in view when the row appears; with 8 videos
                    // this is index 7.
                    holder.index2_RecyclerView.scrollToPosition(dataVideo.videos.size()-1);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Err", e.getMessage());
                }

                break;
            case BIG_TILE_NUMBER:

                try {
                    // Big-tile rows decode a TileBigBanner whose banners field holds a single
                    // banner with one image URL and one action.
                    final TileBigBanner dataVideoDetail = new Gson().fromJson(((DashboardItem_new) array.get(position)).viewData, new TypeToken<TileBigBanner>() {
                    }.getType());
                    final String sectionTitle = title = ((DashboardItem_new) array.get(position)).viewTitle;
                    if (!title.equals("")) {
                        holder.txtTitle.setText(((DashboardItem_new) array.get(position)).viewTitle);
                        holder.txtTitle.setVisibility(View.VISIBLE);
                        holder.btnMore.setVisibility(View.VISIBLE);
                        holder.btnMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(!"".equals(dataVideoDetail.action.params)){
                                    setAction( dataVideoDetail.action, sectionTitle);
                                }else {
                                    holder.btnMore.setVisibility(View.GONE);
                                }

                            }
                        });
                    } else {
                        holder.txtTitle.setVisibility(View.GONE);
                        holder.btnMore.setVisibility(View.GONE);
                    }
                    // Loads the single banner image into imgBanner through GlideHelper.
                    GlideHelper.setImageBackground(context, holder.imgBanner, dataVideoDetail.banners.imgUrl, null);

                    // The image click is attached only if a listener is already set at bind time,
                    // since setAction calls it.
                    if (dashboardClickListener != null) {
                        holder.imgBanner.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setAction( dataVideoDetail.banners.action, sectionTitle);
                            }
                        });

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Err", e.getMessage());
                }

                break;

        }
    }

    @Override
    public int getItemViewType(int position) {

        DashboardItem_new item = (DashboardItem_new) array.get(position);
        return item.viewType.equals("tileSlider") ? TILE_SLIDER_NUMBER :
                item.viewType.equals("tileCollection") ? TILE_COLLECTION_NUMBER :
                        item.viewType.equals("videoCollection") ? VIDEO_COLLECTION_NUMBER :
                                item.viewType.equals("bigTile") ? BIG_TILE_NUMBER :
                                        DEFAULT_NUMBER;

    }

    @Override
    public int getItemCount() {
        return this.array.size();
    }

    /**
     * Stores the listener and returns this, so the call can be chained onto construction; a later
     * call replaces the earlier listener.
     */
    public DashboardRecyclerAdapter addDashBoardClickListener(DashboardClickListener _dashboardClickListener) {
        dashboardClickListener = _dashboardClickListener;
        return this;
    }

    /**
     * Holds one row's child views; which fields are filled depends on the view-type code, and the
     * rest remain null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout linearParent;
        public RelativeLayout rlWatchVideo;
        public TextView txtPackageTitle, txtPackageDescription, txtPackageAmount;
        public ImageView imgThumbnail, imgLock, imgPackageIcon;
        public TextView txtTitle, txtDescription, txtDuration;
        public RatingBar ratingBar;
        public RecyclerView recycler_view;
        public LinearLayout[] index3_linearLayouts = new LinearLayout[3];
        public ImageView[] index3_imgThumbnail = new ImageView[3];
        public ImageView[] index3_imgLock = new ImageView[3];
        public RatingBar[] index3_ratingBar = new RatingBar[3];
        public TextView[] index3_txtTitle = new TextView[3];
        public TextView[] index3_txtDescription = new TextView[3];
        public TextView[] index3_txtDuration = new TextView[3];
        public TextView[] index3_txtChannel = new TextView[3];
        public Button btnMore;
        public LinearLayout linTitle;
        public SliderLayout mDemoSlider;
        public RelativeLayout index2_Parent;
        public HorizontalRecyclerView index2_RecyclerView;
        public ImageView imgBanner;

        /**
         * Looks up only the ids present in the layout inflated for viewType, so each bind case
         * must touch only the fields set for its own type.
         */
        public ViewHolder(View view, final int viewType) {
            super(view);

            switch (viewType) {
                case TILE_SLIDER_NUMBER:
                    linTitle=(LinearLayout)view.findViewById(R.id.linTitle);
                    mDemoSlider = (SliderLayout) view.findViewById(R.id.slider);
                    txtTitle = (TextView) view.findViewById(R.id.txtTitle);
                    btnMore = (Button) view.findViewById(R.id.btnMore);
                    break;
                case TILE_COLLECTION_NUMBER:
                    linTitle=(LinearLayout)view.findViewById(R.id.linTitle);
                    txtTitle = (TextView) view.findViewById(R.id.txtTitle);
                    btnMore = (Button) view.findViewById(R.id.btnMore);
                    index2_RecyclerView = (HorizontalRecyclerView) view.findViewById(R.id.horizontalRecyclerView);
                    break;
                case VIDEO_COLLECTION_NUMBER:
                    txtTitle = (TextView) view.findViewById(R.id.txtTitle);
                    btnMore = (Button) view.findViewById(R.id.btnMore);
                    index2_RecyclerView = (HorizontalRecyclerView) view.findViewById(R.id.horizontalRecyclerView);
                    index2_Parent = (RelativeLayout) view.findViewById(R.id.rlParent);
                    break;
                case BIG_TILE_NUMBER:

                    imgBanner = (ImageView) view.findViewById(R.id.imgBanner);
                    txtTitle = (TextView) view.findViewById(R.id.txtTitle);
                    btnMore = (Button) view.findViewById(R.id.btnMore);
                    break;
            }
        }
    }



    /**
     * Sizes the slider to two thirds of the screen width, rebuilds its slides from the banners,
     * and wires each slide's click to that banner's action.
     */
    private void initSlider(final ArrayList<TileBanner> arrayList, SliderLayout mDemoSlider, final String sectionTitle) {
        int width = App.display_width;

        // The integer division happens before the conversion to double; width 1080 gives 720, and
        // width 1000 gives 666.
        double height = (width * 2) / 3;
        RelativeLayout.LayoutParams rel_btn = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) height);
        // Pins the slider to the bottom of its RelativeLayout parent.
        rel_btn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        mDemoSlider.setLayoutParams(rel_btn);

        ArrayList<String> url_maps = new ArrayList<>();
        final ArrayList<Action> url_action_class = new ArrayList<>();

        // A holder bound again starts from no slides.
        mDemoSlider.removeAllSliders();

        // Splits the banners into parallel URL and action lists that share indices, so slide i
        // runs action i.
        for (int i = 0; i < arrayList.size(); i++) {
            url_maps.add(arrayList.get(i).imgUrl);
            url_action_class.add( arrayList.get(i).action);
        }


        int index = 0;
        int max = url_maps.size();
        for (int i = 0; i < max; i++) {
            TextSliderView textSliderView = new TextSliderView(context);
            // finalIndex copies the counter so each click handler keeps its own slide's position;
            // index and i always move together.
            final int finalIndex = index;
            textSliderView
                    .description("")
                    .image(url_maps.get(i))
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            setAction(url_action_class.get(finalIndex), sectionTitle);


                        }

                    });

            mDemoSlider.addSlider(textSliderView);
            index++;
        }


        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setDuration(6000);
        // All three page-change callbacks are empty, so this listener has no effect.
        mDemoSlider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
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

    /**
     * Matches action.type exactly against six names and calls one listener method with params as
     * the id or URL; only videoListById also receives the section title. An unmatched type does
     * nothing, while a null type or a null listener throws.
     */
    private void setAction(Action action, String title) {
        String action_type = action.type;
        String action_params = action.params;
        Log.d("actioms", action_type + "----" + action_params);

        if (action_type.equals("urlInApp")) {
            dashboardClickListener.ActionInAppUrl(action_params);
        } else if (action_type.equals("urlOutApp")) {
            dashboardClickListener.ActionOutAppUrl(action_params);
        } else if (action_type.equals("singleVideo")) {
            dashboardClickListener.ActionSingleVideo(action_params);

        } else if (action_type.equals("videoListById")) {
            // Passes the title of the section the action belongs to.
            dashboardClickListener.ActionVideoList(action_params, title);
        } else if (action_type.equals("channel")) {
            dashboardClickListener.ActionChannel(action_params);
        } else if (action_type.equals("vodEvents")) {
            dashboardClickListener.ActionVodEvent(action_params);
        }
    }

    /**
     * Navigation callbacks the host implements; each receives the action's params string as its id
     * or URL.
     */
    public interface DashboardClickListener {
        void ActionSingleVideo(final String videoId);

        void ActionInAppUrl(String _url);

        void ActionOutAppUrl(String _url);

        void ActionVideoList(String _id,String _title);

        void ActionChannel(String _channelId);

        void ActionVodEvent(String _eventId);

    }

}

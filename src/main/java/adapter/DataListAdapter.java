/*
 * Shows a flat list of video entries, all in one row layout, and binds each row according to a
 * list kind fixed at construction instead of a per-row view type. For each kind the element is
 * cast to VideoList, its title and thumbnail are set, and clicks report the adapter position to a
 * ListViewItemClickListener; search rows also look up the video's channel in App.channelList to
 * show its icon. notifyAdapter swaps in a new list and redraws every row.
 */
package adapter;

import Utility.CommonUtility;

import activity.App;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import helper.GlideHelper;

import interfaces.ListViewItemClickListener;

import ir.dreamapps.mashiane.R;

import java.util.ArrayList;

import model.Channel;
import model.VideoList;

/**
 * T must be VideoList at runtime for each of the three known list kinds.
 */
@SuppressWarnings("deprecation")
public class DataListAdapter<T> extends
        RecyclerView.Adapter<DataListAdapter<T>.ViewHolder> {
    private View view;
    private Context context;
    private ArrayList<T> array;
    private T item;
    /**
     * Selects the binding case and is compared with the CommonUtility list-type constants.
     */
    private int dataType;
    /**
     * May be null; every click handler checks it before calling.
     */
    private ListViewItemClickListener listener;


    public DataListAdapter(Context _context,
                                  ArrayList<T> _array, final int _dataType, ListViewItemClickListener _listener

    ) {
        this.context = _context;
        this.array = _array;
        this.dataType = _dataType;
        this.listener = _listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // All three list types expect VideoList elements; any other dataType leaves rows unbound.
        switch (dataType) {
            case CommonUtility.LIST_TYPE_FAVRIOTE:
                try {
                    VideoList video = (VideoList) array.get(position);
                    holder.txtTitle.setText(video.title);
                    GlideHelper.setImageBackground(context, holder.imgThumbnail, video.banner, null);
                    // The position is captured at bind time, so a click reports the index the row
                    // had when it was last bound.
                    holder.rlParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onItemClickListener(position);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case CommonUtility.LIST_TYPE_CHANNEL:
                try {
                    VideoList video = (VideoList) array.get(position);
                    holder.txtTitle.setText(video.title);
                    GlideHelper.setImageBackground(context, holder.imgThumbnail, video.banner, null);
                    // Channel rows report the same position whether the icon or the row is
                    // clicked.
                    holder.imgChannelIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onItemClickListener(position);
                            }


                        }
                    });
                    holder.rlParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onItemClickListener(position);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case CommonUtility.LIST_TYPE_SEARCH:
                try {

                    VideoList video = (VideoList) array.get(position);
                    holder.txtTitle.setText(video.title);
                    ArrayList<Channel> channels = App.channelList;
                    int index = -1;
                    // Scans for the first channel whose id equals the video's chennelId; a match
                    // at index 2 loads that channel's image, and no match leaves index at -1.
                    for (int i = 0; i < channels.size(); i++) {
                        if (channels.get(i).id.equals(video.chennelId)) {
                            index = i;
                            break;
                        }
                    }
                    // With no matching channel, the icon is cleared.
                    if (index != -1) {
                        GlideHelper.setImageBackground(context, holder.imgChannelIcon, App.channelList.get(index).image, null);
                    } else {
                        holder.imgChannelIcon.setImageDrawable(null);
                    }
                    GlideHelper.setImageBackground(context, holder.imgThumbnail, video.banner, null);
                    holder.rlParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onItemClickListener(position);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

        }

    }


    @Override
    public int getItemCount() {
        return this.array.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtTitle;
        public ImageView imgThumbnail;
        public ImageView imgChannelIcon;
        public RelativeLayout rlParent;

        /**
         * All four views are looked up whatever the type, since every row uses the same layout.
         */
        public ViewHolder(View view, final int viewType) {
            super(view);

            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            imgThumbnail=(ImageView)view.findViewById(R.id.imgThumbnail) ;

            imgChannelIcon=(ImageView)view.findViewById(R.id.imgChannelIcon) ;
            rlParent=(RelativeLayout)view.findViewById(R.id.rlParent) ;
        }
    }


    /**
     * Replaces the held list reference and calls notifyDataSetChanged, so every visible row
     * rebinds against the new list.
     */
    public void notifyAdapter(ArrayList<T> _array) {
        this.array = _array;
        this.notifyDataSetChanged();
    }
}

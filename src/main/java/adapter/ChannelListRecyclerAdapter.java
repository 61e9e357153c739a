/*
 * Shows channels in a RecyclerView whose row 0 is a header sized from the display width, and whose
 * other rows show a channel's name and icon. getItemViewType picks the row kind,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder either sizes the header or
 * fills the item and wires its click. Rows map one-to-one to list indexes, so the row count equals
 * the list size and the channel at index 0 sits under the header and is never bound as an item.
 * notifyAdapter swaps in a new list and redraws every row.
 */
package adapter;

import activity.App;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import helper.GlideHelper;

import interfaces.ListViewItemClickListener;

import ir.dreamapps.mashiane.R;

import java.util.ArrayList;

import model.Channel;

public class ChannelListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<Channel> mArray;
    private View view;

    private Channel item;
    private String channelDescription;

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; the header
     * uses 0.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 0;

    private ListViewItemClickListener listener;
    private int layoutId;

    public ChannelListRecyclerAdapter(Context context, ArrayList<Channel> array, int layoutId, ListViewItemClickListener listener) {
        mContext = context;
        mArray = array;
        this.layoutId = layoutId;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only TYPE_HEADER or TYPE_ITEM, so one of the branches below
        // always assigns the holder.
        RecyclerView.ViewHolder holder = null;
        View v;
        if (viewType == TYPE_HEADER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_item, parent, false);

            holder = new VHHeader(v); //inflate your layout and pass it to view holder
        } else if (viewType == TYPE_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_channel_list, parent, false);

            holder = new VHItem(v); //inflate your layout and pass it to view holder

        }
        return holder;
    }

    class VHItem extends RecyclerView.ViewHolder {

        public LinearLayout linChannelItem;
        public ImageView imgChannelIcon;
        public TextView txtChannelTitle;

        public VHItem(View itemView) {
            super(itemView);

            linChannelItem = (LinearLayout) itemView.findViewById(R.id.linChannelItem);
            imgChannelIcon = (ImageView) itemView.findViewById(R.id.imgChannelIcon);
            txtChannelTitle = (TextView) itemView.findViewById(R.id.txtChannelTitle);

        }


    }

    class VHHeader extends RecyclerView.ViewHolder {

        LinearLayout linearLayout;

        public VHHeader(View itemView) {
            super(itemView);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linHeader);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof VHHeader) {
            //cast holder to VHHeader and set data for header.
            VHHeader VHheader = (VHHeader) holder;

            // The header is two thirds as tall as the display is wide, e.g. a width of 1080 gives
            // a height of 720.
            double height = (App.display_width * 2) / 3;
            LinearLayout.LayoutParams rel_btn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    (int) height);
            ((VHHeader) holder).linearLayout.setLayoutParams(rel_btn);

        } else if (holder instanceof VHItem) {

            VHItem VHitem = (VHItem) holder;

            // The position indexes the list directly, with the header counted, so item row 3 shows
            // mArray.get(3).
            Channel channels = mArray.get(position);

            VHitem.txtChannelTitle.setText(channels.name);
            GlideHelper.setImageBackground(mContext, VHitem.imgChannelIcon, channels.icon,null);

            VHitem.linChannelItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is the one captured when this row was bound, and it counts the
                    // header row.
                    int selected_position = position;
                    if (listener != null) {
                        listener.onItemClickListener(selected_position);
                    }
                }
            });

        }

    }

    @Override
    public int getItemViewType(int position) {

        if (isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    /**
     * Only the first row is a header; with an empty list getItemCount is 0 and no row, not even
     * the header, is shown.
     */
    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemCount() {
        return mArray.size();
    }

    /**
     * Replaces the list reference rather than copying it, then rebinds every visible row,
     * including the header.
     */
    public void notifyAdapter(ArrayList<Channel> array) {
        this.mArray = array;
        notifyDataSetChanged();
    }

}

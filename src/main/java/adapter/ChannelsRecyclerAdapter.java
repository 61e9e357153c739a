/*
 * Lists channels in a RecyclerView, inflating the caller's layout for every row and showing each
 * channel's name and a circular image. A tap on a row sends its position to the listener. Although
 * the list is typed T, onBindViewHolder casts every element to Channel, so the list must hold
 * Channel objects or binding throws ClassCastException. notifyAdapter replaces the list and
 * redraws all rows.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class ChannelsRecyclerAdapter<T> extends RecyclerView.Adapter<ChannelsRecyclerAdapter<T>.ViewHolder> {

    private Context context;
    private ArrayList<T> array;
    private View view;

    private ListViewItemClickListener listener;

    /**
     * Layout resource id inflated for every row; it must contain linChannelItem, imgChannelIcon
     * and txtChannelTitle, or the holder's fields stay null and binding fails.
     */
    private int dataType;


    public ChannelsRecyclerAdapter(Context context, ArrayList<T> array, int dataType, ListViewItemClickListener listener) {
        this.context = context;
        this.array = array;
        this.dataType = dataType;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType is not overridden, so viewType is 0 for every row and the ViewHolder
        // ignores it.
        view = LayoutInflater.from(parent.getContext()).inflate(dataType, parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        Log.d("tesssst", "--" + array.get(position));

        // Precondition: each element is a Channel, since the cast is unchecked against T.
        Channel channels = (Channel) array.get(position);

        holder.txtChannelTitle.setText(channels.name);
        GlideHelper.setImageCircleBackground(context, holder.imgChannelIcon, channels.image);

        holder.linChannelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at bind time, which matches the list index.
                int selected_position = position;
                if (listener != null) {
                    listener.onItemClickListener(selected_position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return array.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout linChannelItem;
        public ImageView imgChannelIcon;
        public TextView txtChannelTitle;

        public ViewHolder(View view, int viewType) {
            super(view);

            // itemView is the inflated row passed to super, the same view as the constructor
            // argument.
            linChannelItem = (LinearLayout) itemView.findViewById(R.id.linChannelItem);
            imgChannelIcon = (ImageView) itemView.findViewById(R.id.imgChannelIcon);
            txtChannelTitle = (TextView) itemView.findViewById(R.id.txtChannelTitle);


        }

    }

    /**
     * Swaps in the new list reference and redraws every row.
     */
    public void notifyAdapter(ArrayList<T> array) {
        this.array = array;
        notifyDataSetChanged();
    }

}

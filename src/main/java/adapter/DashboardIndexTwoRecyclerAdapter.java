/*
 * Binds VideoList items into a fixed horizontal video card showing thumbnail, title, duration,
 * price label and rating, and sends a tapped card's position to a callback. Each element is cast
 * to VideoList whatever T is. The price field doubles as a code, where 0 means free, 1 means
 * subscription and any other value is shown as an amount with the currency from videoListMeta.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import helper.GlideHelper;

import ir.dreamapps.mashiane.R;

import java.util.ArrayList;

import model.VideoList;

public class DashboardIndexTwoRecyclerAdapter<T> extends RecyclerView.Adapter<DashboardIndexTwoRecyclerAdapter<T>.ViewHolder> {

    private ArrayList<T> array;
    private Context context;

    /**
     * Callback that receives the adapter position of a tapped card.
     */
    public interface RecyclerItemClickListener {
        void setOnItemClickListener(int position);
    }

    private RecyclerItemClickListener recyclerItemClickListener;

    public DashboardIndexTwoRecyclerAdapter(Context context, ArrayList<T> array, RecyclerItemClickListener recyclerItemClickListener) {
        this.array = array;
        this.recyclerItemClickListener = recyclerItemClickListener;
        this.context = context;
    }

    @Override
    public DashboardIndexTwoRecyclerAdapter<T>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_horizontal_video_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Any exception is printed and stops binding at that step, leaving the row's later fields
        // as they were. A missing videoListMeta leaves duration and currency empty.
        try {

            VideoList videoList = (VideoList) array.get(position);

            // The lock icon is hidden on every card, whatever the item's price.
            holder.imgLock.setVisibility(View.GONE);
            GlideHelper.setImageBackground(context, holder.imgVideo, videoList.thumbnail,null);
            holder.txtTitle.setText(videoList.title);
            holder.txtDuration.setText(videoList.videoListMeta != null ? videoList.videoListMeta.duration : "");

            // Price is compared after an int cast, so any fraction is dropped first; e.g. 25000
            // shows "25000 " followed by the currency, and with no videoListMeta the currency part
            // is empty.
            if ((int) videoList.packagePrice == 0) {
                holder.txtPrice.setText(context.getResources().getString(R.string.free));
            } else if ((int) videoList.packagePrice == 1) {
                holder.txtPrice.setText(context.getResources().getString(R.string.subscription));
            } else {
                holder.txtPrice.setText((int) videoList.packagePrice + " " + (videoList.videoListMeta != null ? videoList.videoListMeta.currency : ""));
            }

            // The rating bar always shows a single star; the actual rate appears only as text with
            // one decimal, e.g. 4.56 becomes "4.6".
            holder.ratingBar.setRating(1f);
            holder.txtRate.setText(String.format("%.1f", videoList.rate));

            // The card gets no click handler when its layout lacks rlParent or no callback was
            // given.
            if (holder.rlParent != null && recyclerItemClickListener != null) {

                holder.rlParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the position captured when the card was bound.
                        recyclerItemClickListener.setOnItemClickListener(position);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return array.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgVideo;
        private ImageView imgLock;
        private TextView txtTitle;
        private TextView txtDescription;
        private TextView txtDuration;
        private TextView txtPrice;
        private TextView txtRate;
        private RatingBar ratingBar;
        private RelativeLayout rlParent;

        public ViewHolder(View view) {

            super(view);

            imgVideo = (ImageView) view.findViewById(R.id.imgThumbnail);
            imgLock = (ImageView) view.findViewById(R.id.imgLock);
            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            txtDescription = (TextView) view.findViewById(R.id.txtDescription);
            txtDuration = (TextView) view.findViewById(R.id.txtDuration);
            txtPrice = (TextView) view.findViewById(R.id.txtPrice);
            txtRate = (TextView) view.findViewById(R.id.txtRate);
            ratingBar = (RatingBar) view.findViewById(R.id.icFavirite);
            rlParent = (RelativeLayout) view.findViewById(R.id.rlParent);

        }

    }

}

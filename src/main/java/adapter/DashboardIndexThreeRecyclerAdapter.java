/*
 * Shows a row of banner images, one per TileBanner, each inflated from the caller's layout, and
 * sends the index of a tapped image to itemListener. The constructor reverses the given list in
 * place, so the banners appear in reverse order and the caller's own list is reordered too.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import helper.GlideHelper;

import ir.dreamapps.mashiane.R;

import java.util.ArrayList;
import java.util.Collections;

import model.TileBanner;

public class DashboardIndexThreeRecyclerAdapter<T> extends RecyclerView.Adapter<DashboardIndexThreeRecyclerAdapter<T>.ViewHolder> {

    Context context;
    ArrayList<T> array;
    private View view;

    int layoutId;
    itemListener listener;


    public DashboardIndexThreeRecyclerAdapter(Context context, int resource, ArrayList<T> objects, itemListener listener) {

        this.context = context;
        layoutId = resource;
        array = objects;
        this.listener = listener;

        // Reverses the caller's list itself, not a copy: [A, B, C] becomes [C, B, A], so row 0
        // shows C and click positions index the reversed order.
        Collections.reverse(array);


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // A failed cast or a failed bind step is printed and the row keeps whatever it showed
        // before.
        try {

            TileBanner video = (TileBanner) array.get(position);
            GlideHelper.setImageBackground(context, holder.imgVideo, video.imgUrl, null);

            holder.imgVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The position indexes the reversed list, not the order the caller first
                    // passed in.
                    listener.itemClickListener(position);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        return array.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imgVideo;

        public ViewHolder(View view) {
            super(view);

            // The row layout must contain an imgThumbnail ImageView.
            imgVideo = (ImageView) view.findViewById(R.id.imgThumbnail);

        }


    }

    /**
     * Receives the list index of a tapped banner.
     */
    public interface itemListener {

        void itemClickListener(int position);

    }

}

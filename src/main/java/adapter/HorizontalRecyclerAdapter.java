/*
 * Binds a horizontal strip of video thumbnails whose list elements are VideoList objects, each
 * shown as a circular image through GlideHelper. The layout id passed to the constructor selects
 * the layout. View creation, the holder's view lookup and binding each switch on it, and only
 * item_horizntal_list_new is handled. Row taps go to the nested RecyclerItemClickListener with the
 * row's position.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import helper.GlideHelper;

import ir.dreamapps.mashiane.R;

import java.util.ArrayList;

import model.VideoList;

public class HorizontalRecyclerAdapter<T> extends RecyclerView.Adapter<HorizontalRecyclerAdapter<T>.ViewHolder> {

    private Context context;
    private ArrayList<T> array;
    private RecyclerItemClickListener recyclerItemClickListener;
    private View view;
    private int layoutId;

    public HorizontalRecyclerAdapter(Context _context, int _layoutId,ArrayList<T> _array, RecyclerItemClickListener listener) {
        array = _array;
        recyclerItemClickListener = listener;
        layoutId = _layoutId;
        context=_context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same layoutId switch appears in the holder constructor and in onBindViewHolder, so a
        // new layout needs a case in all three places.
        switch (layoutId) {
            case R.layout.item_horizntal_list_new:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_horizntal_list_new, parent, false);
                break;
        }
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        switch (layoutId) {
            case R.layout.item_horizntal_list_new:
            	// A wrong element type or an out-of-range position is caught and printed, and the
            	// thumbnail and click handler are then not set for this bind.
            	try{
                VideoList video = (VideoList) array.get(position);
                GlideHelper.setImageCircleBackground(context,holder.imageView, video.thumbnail);
                holder.rlParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (recyclerItemClickListener != null) {
                            recyclerItemClickListener.setOnItemClickListener(position);
                            Log.d("ER!","clickItem : "+position);
                        }
                    }
                });
            	}catch(Exception e){
            		e.printStackTrace();
            	}
                break;
        }
    }

    @Override
    public int getItemCount() {
        return array.size();
    }

    public void notifyAdapter(ArrayList<T> _array) {
        array = _array;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public RelativeLayout rlPakage;
        public ImageView imgThumbnail;
        public TextView txtTitle, txtDescription;
        private RelativeLayout rlParent;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            switch (layoutId) {
                case R.layout.item_horizntal_list_new:
                    // The view with id imgThumbnail is stored in imageView, which is the field
                    // onBindViewHolder loads the thumbnail into.
                    imageView = (ImageView) itemView.findViewById(R.id.imgThumbnail);
                    rlParent = (RelativeLayout) itemView.findViewById(R.id.rlParent);
                    break;
            }
        }
    }

    /**
     * Callback for a tapped row; it receives the adapter position captured when the row was bound.
     */
    public interface RecyclerItemClickListener {
        void setOnItemClickListener(int position);
    }
}

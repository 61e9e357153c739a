/*
 * Displays a grid of festival user contents, with FestivalUserContent elements in
 * item_gridview_challange cells chosen by the constructor's layout id. Each cell shows a title, a
 * description and a thumbnail loaded through PicassoImageDownloader, plus a play icon for video
 * content only. The constructor's flag decides whether the edit/delete label gets a delete
 * handler. Taps on the cell or the play icon go to onItemClickListener, and taps on that label go
 * to onDeleteClickListener of the nested UserContentItemClickListener.
 */
package adapter;

import activity.AppConfig;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import helper.PicassoImageDownloader;

import ir.dreamapps.mashiane.R;

import java.util.ArrayList;

import model.FestivalUserContent;

public class UserContentRecyclerAdapter<T> extends RecyclerView.Adapter<UserContentRecyclerAdapter<T>.ViewHolder> {

    private T item;
    private Context context;
    private ArrayList<T> array;
    private UserContentItemClickListener listener;
    private View view;
    private int layoutId;
	/**
	 * Unboxed in onBindViewHolder; a null value throws there and is caught, so the thumbnail and
	 * the cell click are not set.
	 */
	private Boolean flag;

    public UserContentRecyclerAdapter(Context _context, ArrayList<T> _array,Boolean _flag ,int _layoutId, UserContentItemClickListener _listener) {
        context = _context;
        array = _array;
        layoutId = _layoutId;
        listener = _listener;
		flag=_flag;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only item_gridview_challange is handled, here, in the holder constructor and in
        // onBindViewHolder, so the three switches must stay in step.
        switch (layoutId){
            case R.layout.item_gridview_challange:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_gridview_challange, parent, false);
                break;

        }

        return new UserContentRecyclerAdapter.ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {
        switch (layoutId) {
            case R.layout.item_gridview_challange:
            	try{
                    FestivalUserContent userContents = (FestivalUserContent) array.get(position);
                    holder.txtsenttitle.setText(userContents.title);
                    holder.txtContent.setText(userContents.desc);
                    // contentType must equal the exact string "video" for the play icon to show;
                    // any other value hides it, and a null value throws and is caught below.
                    if(userContents.contentType.equals("video"))
                    {
                        holder.imgPlay.setVisibility(View.VISIBLE);
                    }else holder.imgPlay.setVisibility(View.GONE);

                    // The play icon and the whole cell report the same position to
                    // onItemClickListener.
                    holder.imgPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onItemClickListener(position);
                            }
                        }
                    });

					// When flag is false, no delete handler is attached to the label in this bind.
					if(flag) {
						holder.txteditNdel.setVisibility(View.VISIBLE);
						holder.txteditNdel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (listener != null) {
									listener.onDeleteClickListener(position);
								}
							}
						});
					}
                    PicassoImageDownloader.setImageBackground(context,holder.imgchallange , AppConfig.checkURL(userContents.thumbnailUrl),null);
            		holder.rlPakage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener!=null) {
                                listener.onItemClickListener(position);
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

        public RelativeLayout rlPakage;
        public ImageView imgchallange;
        public TextView txtsenttitle,txtContent, txteditNdel;
        public ImageView imgPlay;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            switch (layoutId) {
                case R.layout.item_gridview_challange:
                    rlPakage = (RelativeLayout) itemView.findViewById(R.id.rlPakage);
                    imgchallange = (ImageView) itemView.findViewById(R.id.imgChallange);
                    imgPlay = (ImageView) itemView.findViewById(R.id.imgPlay);
                    txtContent = (TextView) itemView.findViewById(R.id.txtContent);
                    txtsenttitle = (TextView) itemView.findViewById(R.id.txtSentTitle);
                    txteditNdel = (TextView) itemView.findViewById(R.id.txtEditNDel);

                    break;

            }
        }
    }

    /**
     * Position arguments are the adapter positions captured when the cell was bound.
     */
    public interface UserContentItemClickListener {
        void onItemClickListener(int position);
        void onDeleteClickListener(int position);
    }
}

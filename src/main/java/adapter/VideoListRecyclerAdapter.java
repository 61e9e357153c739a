/*
 * Shows a list in a RecyclerView using one of two row layouts, chosen once by the layoutId passed
 * to the constructor. The same layoutId switch runs in three places: onCreateViewHolder inflates
 * the row, the ViewHolder constructor looks up its child views, and onBindViewHolder casts each
 * item to Festival or VideoList and fills the row. Row taps go to the listener with the adapter
 * position, and notifyAdapter swaps in a new list and redraws it.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import helper.GlideHelper;
import helper.PicassoImageDownloader;

import interfaces.ListViewItemClickListener;

import ir.dreamapps.mashiane.R;

import java.util.ArrayList;

import model.Festival;
import model.VideoList;

import view.ViewConfig;

/**
 * T must match the layout: Festival items for item_user_challange and VideoList items for
 * item_video_list, because onBindViewHolder casts each element to that class.
 */
public class VideoListRecyclerAdapter<T> extends RecyclerView.Adapter<VideoListRecyclerAdapter<T>.ViewHolder> {

	private Context context;
	/**
	 * Holds the row most recently inflated in onCreateViewHolder, which hands it straight to the
	 * new ViewHolder; its value is not read anywhere else.
	 */
	private View itemView;
	private T item;
	private ArrayList<T> array;
	private int layoutId;
	private ListViewItemClickListener listener;
	/**
	 * Loaded once per adapter and applied to the rate and duration texts of video rows when each
	 * ViewHolder is built.
	 */
	public Typeface typeface;


	public VideoListRecyclerAdapter(Context _context, ArrayList<T> _array, int _layoutId, ListViewItemClickListener _listener) {
		this.context = _context;
		this.array = _array;
		this.layoutId = _layoutId;
		this.listener = _listener;
		this.typeface = Typeface.createFromAsset(context.getAssets(), "font/broya_regular.ttf");
	}

	// Create new views (invoked by the layout manager)
	@Override
	public VideoListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType is not consulted, so every row of one adapter uses the same layout.
		switch (layoutId){
			case R.layout.item_user_challange:
				itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_challange, parent, false);
				break;
			case R.layout.item_video_list:
				itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_list, parent, false);
				break;
		}

		return new ViewHolder(itemView, viewType);
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		switch (layoutId){
			case R.layout.item_user_challange:
				try {
					// If the list holds another type, this cast throws; the catch below logs it
					// and leaves the row as it was.
					Festival festival = (Festival) array.get(position);
					PicassoImageDownloader.setImageBackground(context, holder.poster, festival.bannerUrl, null);
					// The click reports the position captured at bind time; the null check lets
					// the adapter be built with no listener.
					holder.poster.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(listener!=null)
								listener.onItemClickListener(position);
						}
					});
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case R.layout.item_video_list:
				try {

					VideoList video = (VideoList) array.get(position);
					holder.txtTitle.setText(video.title);
					holder.txtDescription.setText(video.description);
					holder.txtDuration.setText(video.videoListMeta.duration);
					// One decimal place in the device's default locale, e.g. a rate of 4.56 shows
					// as "4.6" and 3.0 as "3.0".
					holder.txtRate.setText(String.format("%.1f", video.rate));
					GlideHelper.setImageCircleBackground(context, holder.imgThumbnail, video.thumbnail);
					holder.rlParent.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(listener!=null)
								listener.onItemClickListener(position);
						}
					});
					ViewConfig.setElevation(holder.setShadow);

					// Even positions (0, 2, 4) get gray_number_one and odd ones get
					// gray_number_two; both branches set a color, so a recycled row never keeps
					// its old background.
					if ((position % 2) == 0)
						holder.rlParent.setBackgroundColor(context.getResources().getColor(R.color.gray_number_one));
					else
						holder.rlParent.setBackgroundColor(context.getResources().getColor(R.color.gray_number_two));


				}catch (Exception e){
					e.printStackTrace();
				}
				break;
		}
	}

	// pass layout to viewHolder
	public class ViewHolder extends RecyclerView.ViewHolder {

		//Challange
		public ImageView poster;

		//Video List
		public TextView txtTitle, txtDuration, txtRate, txtDescription;
		public View setShadow;
		public ImageView imgThumbnail;
		public RelativeLayout rlParent;

		/**
		 * As an inner class, the holder reads the enclosing adapter's layoutId, so it must be
		 * created by this adapter.
		 */
		public ViewHolder(View view, int viewType) {
			//Access view components.
			super(view);
			switch (layoutId){
				case R.layout.item_user_challange:
					poster = (ImageView) view.findViewById(R.id.img_poster);
					break;
				case R.layout.item_video_list:
					txtTitle = (TextView) view.findViewById(R.id.txtTitle);
					setShadow = view.findViewById(R.id.viewShadow);
					txtDescription = (TextView) view.findViewById(R.id.txtDescription);
					txtRate = (TextView) view.findViewById(R.id.txtRate);
					// The typeface is set here once per holder, not on every bind.
					txtRate.setTypeface(typeface);
					txtDuration = (TextView) view.findViewById(R.id.txtDuration);
					txtDuration.setTypeface(typeface);
					imgThumbnail = (ImageView) view.findViewById(R.id.imgThumbnail);
					rlParent = (RelativeLayout) view.findViewById(R.id.rlParent);
					break;
			}
		}
	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		return array.size();
	}

	//Notify Recycler
	public void notifyAdapter(ArrayList<T> _array) {
		// Keeps the caller's list object itself and redraws every row, with no per-item change
		// animations.
		array = _array;
		notifyDataSetChanged();
	}

}

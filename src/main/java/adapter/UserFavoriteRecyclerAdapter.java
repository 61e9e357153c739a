/*
 * Lists a user's favourite videos as item_list rows, where every element is a VideoList and the
 * constructor's dataType chooses how rows are bound. Type 1 shows the title and banner. Type 2
 * does the same and also makes the channel icon clickable. Type 3 also finds the video's channel
 * in the shared App.channelList and loads that channel's image into the icon. Each row tap, and
 * the icon tap in type 2, sends the position to the ListViewItemClickListener, and notifyAdapter
 * swaps in a new list.
 */
package adapter;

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

public class UserFavoriteRecyclerAdapter<T> extends RecyclerView.Adapter<UserFavoriteRecyclerAdapter<T>.ViewHolder> {

    private T item;
    private Context context;
    private ArrayList<T> array;
    private ListViewItemClickListener listener;
    private View view;
    private int dataType;

    public UserFavoriteRecyclerAdapter(Context _context, ArrayList<T> _array, int _dataType, ListViewItemClickListener _listener) {
        context = _context;
        array = _array;
        dataType = _dataType;
        listener = _listener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list, parent, false);
        return new UserFavoriteRecyclerAdapter.ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {
        // Any dataType other than 1, 2 or 3 leaves the row unbound.
        switch (dataType) {

            case 1:
                try{
                    // Each case catches its own exceptions, such as a cast failure on a
                    // non-VideoList element, prints them and skips the rest of that case.
                    VideoList video = (VideoList)array.get(position);
                    holder.txtTitle.setText(video.title);
                    GlideHelper.setImageBackground(context,holder.imgThumbnail,video.banner,null);
                    holder.rlParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener!=null) {
                                listener.onItemClickListener(position);
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try{
                    VideoList video = (VideoList) array.get(position);
                    holder.txtTitle.setText(video.title);
                    GlideHelper.setImageBackground(context,holder.imgThumbnail,video.banner,null);
                    // In this type an icon tap reports the same position as a row tap; the icon
                    // image itself is not loaded here.
                    holder.imgChannelIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener!=null) {
                                listener.onItemClickListener(position);
                            }
                        }
                    });
                    holder.rlParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener!=null) {
                                listener.onItemClickListener(position);
                            }
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    VideoList video = (VideoList) array.get(position);
                    holder.txtTitle.setText(video.title);

                    // Linear scan for the first channel whose id equals the video's chennelId.
                    // With channel ids "5", "8", "12" and chennelId "8", the loop stops at i = 1.
                    // A null App.channelList or null channel id throws and is caught below.
                    ArrayList<Channel> channels = App.channelList;
                    // -1 marks no match. The icon is then cleared because holders are recycled and
                    // would otherwise keep a previous row's channel image.
                    int selectedIndex = -1;
                    for (int i = 0; i < channels.size(); i++) {
                        if(channels.get(i).id.equals(video.chennelId))
                        {
                            selectedIndex = i;
                            break;
                        }
                    }

                    // With no match the icon is cleared.
                    if(selectedIndex != -1)
                        GlideHelper.setImageBackground(context,holder.imgChannelIcon, App.channelList.get(selectedIndex).image,null);
                    else
                        holder.imgChannelIcon.setImageDrawable(null);

                    // The banner loads after the channel lookup, so an exception in that lookup
                    // skips the banner too.
                    GlideHelper.setImageBackground(context,holder.imgThumbnail,video.banner,null);
                    holder.rlParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener!=null) {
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
        return array.size();
    }

    /**
     * Stores the given list reference and rebinds all rows; dataType stays as set in the
     * constructor.
     */
    public void notifyAdapter(ArrayList<T> _array) {
        array = _array;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtTitle;
        public ImageView imgThumbnail, imgChannelIcon;
        public RelativeLayout rlParent;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);

            // All four views are looked up for every row whatever the dataType, since all three
            // types share the single item_list layout.
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            imgThumbnail = (ImageView) itemView.findViewById(R.id.imgThumbnail);
            imgChannelIcon = (ImageView) itemView.findViewById(R.id.imgChannelIcon);
            rlParent = (RelativeLayout) itemView.findViewById(R.id.rlParent);


        }


    }
}

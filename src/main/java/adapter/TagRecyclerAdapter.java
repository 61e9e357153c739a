/*
 * Shows tags as item_tag_list rows; each element is a Tag, and its tagName fills the row's text.
 * Tapping the text reports the row position to the ListViewItemClickListener, and notifyAdapter
 * swaps the list and redraws all rows.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import interfaces.ListViewItemClickListener;

import ir.dreamapps.mashiane.R;

import java.util.ArrayList;

import model.Tag;

public class TagRecyclerAdapter<T> extends RecyclerView.Adapter<TagRecyclerAdapter<T>.ViewHolder> {

    private T item;
    private Context context;
    private ArrayList<T> array;
    private ListViewItemClickListener listener;
    private View view;

    public TagRecyclerAdapter(Context _context, ArrayList<T> _array, ListViewItemClickListener _listener) {
        context = _context;
        array = _array;
        listener = _listener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tag_list, parent, false);
        return new TagRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {

    	// A non-Tag element or other failure is caught and printed, so that row gets no new text
    	// or click handler but the list still draws.
    	try{
            Tag tags = (Tag) array.get(position);
            holder.txtTag.setText(tags.tagName);
            // The listener sits on the text view, not the whole row, so only taps on the tag text
            // report the position.
            holder.txtTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClickListener(position);
                    }
                }
            });
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

    @Override
    public int getItemCount() {
        return array.size();
    }

    /**
     * Replaces the list reference and rebinds every row, since no finer-grained change notice is
     * sent.
     */
    public void notifyAdapter(ArrayList<T> _array) {
        array = _array;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTag;
        public ViewHolder(View itemView) {
            super(itemView);
            txtTag = (TextView) itemView.findViewById(R.id.txtTag);

        }


    }
}

/*
 * Shows a list of experts in a RecyclerView, one item_expert_list row per element. The caller
 * passes a list whose elements are Expert objects. onBindViewHolder casts each one and fills the
 * skill, name and expertise texts and a circular avatar through GlideHelper. A tap on a row
 * reports its position to the ListViewItemClickListener, and notifyAdapter swaps in a new list and
 * redraws every row.
 */
package adapter;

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

import model.Expert;

public class ExpertRecyclerAdapter<T> extends RecyclerView.Adapter<ExpertRecyclerAdapter<T>.ViewHolder> {

    private Context context;
    private ArrayList<T> array;
    private ListViewItemClickListener listener;
    private View view;
    private int dataType;

    public ExpertRecyclerAdapter(Context _context, ArrayList<T> _array, int _dataType, ListViewItemClickListener _listener) {
        context = _context;
        array = _array;
        dataType = _dataType;
        listener = _listener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the field only keeps
        // the most recently inflated row.
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_expert_list, parent, false);
        return new ExpertRecyclerAdapter.ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The cast assumes every element of the list is an Expert; any other type throws
        // ClassCastException here.
        Expert expert = (Expert) array.get(position);

        holder.txtExpert.setText(expert.skill);
        holder.txtName.setText(expert.name);
        holder.txtExpertField.setText(expert.expertise);

        GlideHelper.setImageCircleBackground(context,holder.imgExpert,expert.avatar);

        holder.rlExpert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the position captured when the row was bound, so the listener gets the
                // index the row had at its last bind.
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

    /**
     * The given list reference is stored, not copied, so later changes to that list show up on the
     * next bind.
     */
    public void notifyAdapter(ArrayList<T> _array) {
        array = _array;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rlExpert;
        public ImageView imgExpert;
        public TextView txtExpert, txtName, txtExpertField;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);

            // Views are looked up once per inflated row, so binding does not search the layout
            // again.
            rlExpert = (RelativeLayout) itemView.findViewById(R.id.rlExpert);
            imgExpert = (ImageView) itemView.findViewById(R.id.imgExpert);
            txtExpert = (TextView) itemView.findViewById(R.id.txtExpert);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtExpertField = (TextView) itemView.findViewById(R.id.txtExpertField);

        }


    }
}

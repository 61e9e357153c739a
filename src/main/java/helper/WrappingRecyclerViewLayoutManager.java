package helper;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A linear layout manager for lists whose height wraps their rows, such as a horizontal strip
 * inside a scrolling page (the support library measures such a list by its rows).
 */
public class WrappingRecyclerViewLayoutManager extends LinearLayoutManager {

    public WrappingRecyclerViewLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setAutoMeasureEnabled(true);
    }
}

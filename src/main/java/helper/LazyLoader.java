package helper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when a list has been scrolled to its last row. Pages are counted from 0
 * (the first load, made by the caller); onLoadMore gets 1, 2, ... and is not called again until
 * the page asked for has added rows.
 */
public abstract class LazyLoader extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;
    private final int pageSize;
    private int currentPage = 0;
    private int rowsWhenAsked = -1;

    public LazyLoader(LinearLayoutManager layoutManager, int pageSize) {
        this.layoutManager = layoutManager;
        this.pageSize = pageSize;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int rows = layoutManager.getItemCount();
        // Only a list that holds every page asked for so far has a next page.
        if (rows > rowsWhenAsked && rows >= (currentPage + 1) * pageSize
                && layoutManager.findLastVisibleItemPosition() >= rows - 1) {
            rowsWhenAsked = rows;
            currentPage++;
            onLoadMore(currentPage);
        }
    }

    public abstract void onLoadMore(int current_page);
}

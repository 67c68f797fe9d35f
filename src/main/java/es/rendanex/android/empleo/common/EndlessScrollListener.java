package es.rendanex.android.empleo.common;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled to its end. Pages count from 1: the caller
 * fetches page 1 itself and, when it arrives, calls setTotalPages, which starts the count again.
 * No page beyond the total is asked for, and only one at a time, until the list grows.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;
    private int currentPage = 1;
    private int totalPages = 1;
    private int previousTotal = 0;
    private boolean loading = false;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int totalItemCount = layoutManager.getItemCount();
        // The page asked for has arrived once the list holds more rows than when it was asked.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
        }
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // The next page is asked for once the last row comes into view.
        if (!loading && currentPage < totalPages && totalItemCount > 0
                && lastVisibleItem == totalItemCount - 1) {
            loading = true;
            previousTotal = totalItemCount;
            currentPage++;
            onLoadMore(currentPage);
        }
    }

    /**
     * Set from the first page's info; the next page asked for is then page 2.
     */
    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
        currentPage = 1;
        previousTotal = 0;
        loading = false;
    }

    public abstract void onLoadMore(int page);
}

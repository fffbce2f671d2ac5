package com.ElneZa.MemberSuite.utility;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells when a list scrolls far enough down (onHide) or up (onShow) to hide or show the controls
 * over it, and asks for more rows (loadMore) when a scroll down brings its last row into view.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
    private static final int HIDE_THRESHOLD = 20;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0))
            scrolledDistance += dy;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (dy > 0 && manager instanceof LinearLayoutManager && manager.getItemCount() > 0
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= manager.getItemCount() - 1)
            loadMore();
    }

    public abstract void onHide();

    public abstract void onShow();

    public void loadMore() {
    }
}

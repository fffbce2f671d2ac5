package com.ElneZa.MemberSuite.utility;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells a list's screen when the user scrolls down far enough to hide its bars (onHide), back up
 * (onShow), and when it reaches the end of the list while scrolling down (loadMore).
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
        if (controlsVisible && dy > 0 || !controlsVisible && dy < 0)
            scrolledDistance += dy;
        if (dy > 0 && !recyclerView.canScrollVertically(1))
            loadMore();
    }

    public abstract void onHide();

    public abstract void onShow();

    public void loadMore() {
    }
}

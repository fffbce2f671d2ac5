/*
 * A SwipeRefreshLayout that adds no behaviour of its own; the two-argument constructor lets layout
 * XML inflate it.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The app's pull-to-refresh container.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

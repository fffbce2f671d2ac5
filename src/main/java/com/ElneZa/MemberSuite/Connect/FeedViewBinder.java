package com.ElneZa.MemberSuite.Connect;

import com.ElneZa.MemberSuite.bean.FeedInfo;

/**
 * A forum post shown on the dashboard.
 */
public class FeedViewBinder {
    /**
     * The post last opened from the dashboard; its detail writes its changes back into it.
     */
    public static FeedInfo selectedFeedInfo;
}

package com.ElneZa.MemberSuite.utility;

import com.ElneZa.MemberSuite.ShowWebViewActivity;

/**
 * The organisation's Twitter feed page, shown in the web view.
 */
public class TwitterFeeds extends ShowWebViewActivity {

    public MainFragment newInstance(String feedUrl) {
        return newInstance(feedUrl, "");
    }
}

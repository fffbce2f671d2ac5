/*
 * Builds one dashboard row view for a forum post, filling in the title, the author followed by how
 * long ago the post was made, and the message rendered from HTML; the fragment argument is not
 * kept.
 */
package com.ElneZa.MemberSuite.Connect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;

import java.util.Date;

/**
 * A forum post's row on a dashboard: title, author and time, text.
 */
public class FeedViewBinder {
    /**
     * The post last opened from a row; the post's detail screen copies its changes into it.
     */
    public static FeedInfo selectedFeedInfo;
    private final Context context;
    private final FeedInfo feedInfo;

    public FeedViewBinder(Context context, MainFragment fragment, FeedInfo feedInfo) {
        this.context = context;
        this.feedInfo = feedInfo;
    }

    public View bindData() {
        // The row is inflated with no parent, so the caller must add the returned view to its own
        // container.
        View view = LayoutInflater.from(context).inflate(R.layout.dashboard_row, null, false);
        ((TextView) view.findViewById(R.id.txt_title)).setText(feedInfo.getPOST_TITLE());
        // CREATED_ON is parsed with this exact pattern and compared with the current time to give
        // the readable age shown after the user name.
        String time = CommonFunctions.getReadableDate(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", feedInfo.getCREATED_ON()), new Date());
        ((TextView) view.findViewById(R.id.txt_date)).setText(feedInfo.getUSER_NAME() + "  " + time);
        // A null message becomes an empty string before fromHtml, so a post without text shows an
        // empty description instead of failing.
        String message = feedInfo.getMESSAGE() == null ? "" : feedInfo.getMESSAGE();
        ((TextView) view.findViewById(R.id.txt_desc)).setText(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY));
        return view;
    }
}

/*
 * Shows one social post through NewsDetail.detailView: the poster's name in the title slot, the
 * creation time in the date slot, the message rendered as HTML and the link, which is hidden when
 * empty. newInstance must set "item" first.
 */
package com.ElneZa.MemberSuite.Social;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ElneZa.MemberSuite.News.NewsDetail;
import com.ElneZa.MemberSuite.bean.SocialDetail;
import com.ElneZa.MemberSuite.utility.MainFragment;

/**
 * One social media post: who wrote it, when, the text and its link.
 */
public class SocialItemDetailActivity extends MainFragment {

    public MainFragment newInstance(SocialDetail item) {
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SocialDetail item = (SocialDetail) getArguments().getSerializable("item");
        // A null message shows as empty text, because detailView replaces null with "".
        return NewsDetail.detailView(this, inflater, item.USER_NAME, item.CREATED_ON, item.MESSAGE, item.LINK);
    }
}

package com.ElneZa.MemberSuite.News;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.FetchNews;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;

/**
 * A news article from a news feed: title, date, text and a link to the whole article.
 */
public class NewsDetail extends MainFragment {

    /**
     * fromPush is kept for the callers' form; every caller passes false.
     */
    public MainFragment newInstance(FetchNews news, String header, boolean fromPush) {
        Bundle args = new Bundle();
        args.putSerializable("news", news);
        args.putString("header", header);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FetchNews news = (FetchNews) getArguments().getSerializable("news");
        if (CommonFunctions.HasValue(getArguments().getString("header")))
            setHeader(getArguments().getString("header"));
        return detailView(this, inflater, news.TITLE, news.PUB_DATE, news.DESCRIPTION, news.LINK);
    }

    /**
     * The text screen that the detail screens share; the link, when there is one, opens in the
     * web view.
     */
    public static View detailView(final MainFragment screen, LayoutInflater inflater, final String title, String date, String text, final String link) {
        View view = inflater.inflate(R.layout.detail_text, null);
        ((TextView) view.findViewById(R.id.txt_title)).setText(title);
        ((TextView) view.findViewById(R.id.txt_date)).setText(date);
        ((TextView) view.findViewById(R.id.txt_desc)).setText(HtmlCompat.fromHtml(text == null ? "" : text, HtmlCompat.FROM_HTML_MODE_LEGACY));
        TextView txtLink = view.findViewById(R.id.txt_link);
        txtLink.setText(link);
        txtLink.setTextColor(MainFragment.brandcolor);
        txtLink.setVisibility(CommonFunctions.HasValue(link) ? View.VISIBLE : View.GONE);
        txtLink.setOnClickListener(v -> screen.openURLInWebView(link, title));
        return view;
    }
}

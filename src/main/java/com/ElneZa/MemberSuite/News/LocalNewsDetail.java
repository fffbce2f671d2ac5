package com.ElneZa.MemberSuite.News;

import com.ElneZa.MemberSuite.bean.LocalFetchNews;
import com.ElneZa.MemberSuite.utility.MainFragment;

/**
 * A news article of the organisation itself, shown like a feed's article.
 */
public class LocalNewsDetail extends NewsDetail {

    public MainFragment newInstance(LocalFetchNews news, String header, boolean fromPush) {
        return super.newInstance(news, header, fromPush);
    }
}

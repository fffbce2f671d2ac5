/*
 * Declares an empty listener type and a constructor that takes a context, news feed rows, an
 * organisation, a listener and a search listener, none of which it keeps.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;

import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.utility.SearchListner;
import java.util.List;

/**
 * Named by ClientMappingProxyClass; no job of this app uses it.
 */
public class NewsFeedsAdapter {

    public interface ItemClickListener {
    }

    public NewsFeedsAdapter(Context context, List<NewsFeedInfo> newsFeedInfos, OrganizationInfo organizationInfo, ItemClickListener listener, SearchListner searchListner) {
    }
}

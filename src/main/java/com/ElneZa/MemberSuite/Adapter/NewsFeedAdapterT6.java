package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;

import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import java.util.List;

/**
 * Named by ClientMappingProxyClass; no job of this app uses it.
 */
public class NewsFeedAdapterT6 {

    public interface ItemClickListener {
    }

    public NewsFeedAdapterT6(Context context, List<NewsFeedInfo> newsFeedInfos, ItemClickListener listener) {
    }
}

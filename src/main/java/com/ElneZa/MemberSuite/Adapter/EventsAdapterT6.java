package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;

import com.ElneZa.MemberSuite.bean.NewEventInfo;
import java.util.List;

/**
 * Named by ClientMappingProxyClass; no job of this app uses it.
 */
public class EventsAdapterT6 {

    public interface ItemClickListener {
    }

    public EventsAdapterT6(Context context, List<NewEventInfo> newEventInfos, ItemClickListener listener) {
    }
}

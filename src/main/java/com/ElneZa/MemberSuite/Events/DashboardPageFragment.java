/*
 * One page of events: the list passed in through the arguments bundle becomes rows built by
 * EventViewBinder, stacked in a scrolling column.
 */
package com.ElneZa.MemberSuite.Events;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.utility.MainFragment;

import java.util.ArrayList;

/**
 * One page of the events module: its events as rows.
 */
public class DashboardPageFragment extends MainFragment {
    public static final String EVENTS = "events";

    /**
     * This is an instance method: it sets this fragment's arguments and returns it. It is used as
     * new DashboardPageFragment().newInstance(list) before the fragment is added.
     */
    public DashboardPageFragment newInstance(ArrayList<EventMoreDetail> events) {
        Bundle args = new Bundle();
        args.putSerializable(EVENTS, events);
        setArguments(args);
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getContext());
        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        // EventViewBinder takes a NewEventInfo, so each EventMoreDetail is a NewEventInfo.
        for (EventMoreDetail event : (ArrayList<EventMoreDetail>) getArguments().getSerializable(EVENTS))
            rows.addView(new EventViewBinder(getContext(), this, event).bindData());
        scroll.addView(rows);
        return scroll;
    }
}

/*
 * Builds the screen for one event. newInstance stores the event in this fragment's arguments, and
 * onCreateView reads it back, joins the address parts and the description into one text, and
 * passes the title, dates, text and web site to NewsDetail.detailView. When the event has an
 * exhibitor order, a button that opens the exhibitors list is appended to the view. onDestroy
 * clears the "EventCode" that HomeScreen.showEvent stores before it pushes this screen.
 */
package com.ElneZa.MemberSuite.Events;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.News.NewsDetail;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;

/**
 * An event opened from the dashboard, the events module or a link: its dates, place and
 * description, and its web site. While it is open its code is the event in progress
 * (AppSharedPref "EventCode").
 */
public class NewEventsActivity extends MainFragment {

    /**
     * Returns this same instance rather than a new one, and must run before onCreateView, which
     * reads "event" back from these arguments.
     */
    public MainFragment newInstance(NewEventInfo event) {
        Bundle args = new Bundle();
        args.putSerializable("event", event);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without newInstance the arguments are null and this line throws.
        NewEventInfo event = (NewEventInfo) getArguments().getSerializable("event");
        StringBuilder text = new StringBuilder();
        // A separator is added only once text already holds a part, so skipped empty parts leave
        // no stray commas: "1 Main St", empty city, "CA", "US" gives "1 Main St, CA, US".
        for (String part : new String[]{event.ADDRESS_1, event.CITY, event.STATE_PROVINCE, event.COUNTRY})
            if (CommonFunctions.HasValue(part))
                text.append(text.length() > 0 ? ", " : "").append(part);
        // With no address part at all, the text starts with the two breaks.
        if (CommonFunctions.HasValue(event.DESCRIPTION))
            text.append("<br><br>").append(event.DESCRIPTION);
        View view = NewsDetail.detailView(this, inflater, event.TITLE, EventViewBinder.dates(event), text.toString(), event.WEBSITE);
        // An event with an exhibitor order has exhibitors.
        if (CommonFunctions.HasValue(event.SORT_EXBS)) {
            Button exhibitors = new Button(getContext());
            exhibitors.setText(getMessage(getContext(), "APP_Exhibitors"));
            exhibitors.setOnClickListener(v -> ShowDetailView(ClientMappingProxyClass.getExhibitorsListActivity(), exhibitors.getText().toString(), true));
            ((ViewGroup) ((ViewGroup) view).getChildAt(0)).addView(exhibitors);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Runs before the superclass teardown, so the code is cleared whether this screen was
        // popped or its activity closed.
        AppSharedPref.remove("EventCode");
        super.onDestroy();
    }
}

/*
 * Builds the dashboard_row view of one event: title, dates in the app's date format, and a place
 * joined from city, state and country. A tap calls getEventInfoFromServer on the fragment's home
 * instance with the event's MEETING_CODE.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * An event's row: title, dates and place; a tap opens the event.
 */
public class EventViewBinder {
    private final Context context;
    private final MainFragment fragment;
    private final NewEventInfo event;

    public EventViewBinder(Context context, MainFragment fragment, NewEventInfo event) {
        this.context = context;
        this.fragment = fragment;
        this.event = event;
    }

    public View bindData() {
        // Inflated without a parent; the caller adds the row.
        View view = LayoutInflater.from(context).inflate(R.layout.dashboard_row, null, false);
        ((TextView) view.findViewById(R.id.txt_title)).setText(event.TITLE);
        ((TextView) view.findViewById(R.id.txt_date)).setText(dates(event));
        StringBuilder place = new StringBuilder();
        // Empty parts are skipped, and ", " goes only between parts: "Austin", "", "USA" give
        // "Austin, USA".
        for (String part : new String[]{event.CITY, event.STATE_PROVINCE, event.COUNTRY})
            if (CommonFunctions.HasValue(part))
                place.append(place.length() > 0 ? ", " : "").append(part);
        ((TextView) view.findViewById(R.id.txt_desc)).setText(place);
        view.setOnClickListener(v -> fragment.getHomeInstance().getEventInfoFromServer(event.MEETING_CODE, true, true));
        return view;
    }

    /**
     * Begin and end date in the app's date format, one date for an event of one day.
     */
    public static String dates(NewEventInfo event) {
        if (event.BEGIN_DATE == null)
            return "";
        // Locale.US keeps month names in one language whatever the device's language is. The
        // format pattern is read from AppSharedPref on each call.
        SimpleDateFormat format = new SimpleDateFormat(AppSharedPref.getAppDateFormat(), Locale.US);
        String begin = format.format(event.BEGIN_DATE), end = event.END_DATE == null ? begin : format.format(event.END_DATE);
        // The dates are compared after formatting, so a begin and end on the same day show as one
        // date.
        return begin.equals(end) ? begin : begin + " - " + end;
    }
}

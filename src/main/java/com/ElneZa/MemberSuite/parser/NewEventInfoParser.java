/*
 * Reads stored events from the table keyed by EVENT_ID and turns rows into NewEventInfo or
 * EventMoreDetail beans. Every query swallows its errors and closes its cursor through
 * cursorDeactivate, so callers get an empty list, null or "" instead of an exception. Dates are
 * compared and parsed as text in one fixed pattern, so the "not over yet" filter and the ordering
 * depend on that pattern sorting the same way as time.
 */
package com.ElneZa.MemberSuite.parser;

import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.bean.NewEventInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The organisation's events (GetEvents), stored in the dashboard's events table. Dates are
 * "yyyy-MM-dd'T'HH:mm:ss" in the event's own time.
 */
public class NewEventInfoParser extends MainDB {
    /**
     * Fields are zero-padded and ordered from most to least significant, so plain string
     * comparison in SQL orders these dates by time; for example "…T09:00:00" sorts before
     * "…T17:30:00".
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

    public NewEventInfoParser(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        tblTable = "tblEvents";
        PrimaryKey.add("EVENT_ID");
    }

    public ArrayList<NewEventInfo> fetchDashboardT9Data() {
        // Copies the detailed events into a list of the base type, with the same rows in the same
        // order as fetchEvents.
        return new ArrayList<NewEventInfo>(fetchEvents());
    }

    /**
     * The events not over yet, the soonest first.
     */
    public ArrayList<EventMoreDetail> fetchEvents() {
        ArrayList<EventMoreDetail> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Now is formatted in the device's default time zone and compared as text, so an event
            // ending at 10:00:00 is still listed at 09:59:59 and drops out at 10:00:01.
            cursor = DBtracker.rawQuery("select * from " + tblTable + " where END_DATE>=? order by BEGIN_DATE",
                    new String[]{new SimpleDateFormat(DATE_PATTERN, Locale.US).format(new Date())});
            while (cursor.moveToNext())
                list.add(read(cursor, new EventMoreDetail()));
        } catch (Exception ignored) {
        }
        // Runs after the try even when the query failed, in which case cursor may still be null.
        cursorDeactivate(cursor);
        return list;
    }

    /**
     * null when no event with that code is stored.
     */
    public NewEventInfo getEvent(String meetingCode) {
        Cursor cursor = null;
        NewEventInfo event = null;
        try {
            cursor = DBtracker.rawQuery("select * from " + tblTable + " where MEETING_CODE=?", new String[]{meetingCode});
            if (cursor.moveToFirst())
                event = read(cursor, new NewEventInfo());
        } catch (Exception ignored) {
        }
        cursorDeactivate(cursor);
        return event;
    }

    /**
     * The stored event's value of field, "" when the event or the field is unknown.
     */
    public String getString(String meetingCode, String field) {
        Cursor cursor = null;
        String value = "";
        try {
            cursor = DBtracker.rawQuery("select * from " + tblTable + " where MEETING_CODE=?", new String[]{meetingCode});
            if (cursor.moveToFirst())
                value = getString(cursor, field);
        } catch (Exception ignored) {
        }
        cursorDeactivate(cursor);
        return value;
    }

    public String getLastUpdatedDate() {
        Cursor cursor = ExecuteRawQuery("select max(LAST_UPDATED) from " + tblTable);
        // max over an empty table gives one row holding NULL, and that becomes "".
        String date = cursor != null && cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
        cursorDeactivate(cursor);
        return date;
    }

    private static <T extends NewEventInfo> T read(Cursor cursor, T event) {
        fill(cursor, event);
        // fill sets the text columns, and then the two dates are parsed separately because the
        // beans hold them as Date.
        event.BEGIN_DATE = date(getString(cursor, "BEGIN_DATE"));
        event.END_DATE = date(getString(cursor, "END_DATE"));
        return event;
    }

    private static Date date(String value) {
        try {
            // Uses a new formatter on each call. Text that does not match the pattern gives a null
            // date.
            return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}

/*
 * Keeps the dashboard's events in tblEvents, keyed on EVENT_ID; removeAllEvents deletes every row
 * but keeps the table.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.Context;

/**
 * The events downloaded for the dashboard.
 */
public class EventsDB extends MainDB {

    public EventsDB(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        tblTable = "tblEvents";
        PrimaryKey.add("EVENT_ID");
    }

    public void removeAllEvents() {
        // The existence check is needed because the table is only created once data arrives.
        if (Table_exists(tblTable))
            DBtracker.delete(tblTable, null, null);
    }
}

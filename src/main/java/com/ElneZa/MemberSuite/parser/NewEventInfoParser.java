package com.ElneZa.MemberSuite.parser;

import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;

/**
 * The events the data service sends (GetEvents), one row per MEETING_CODE with the event's
 * fields and settings.
 */
public class NewEventInfoParser extends MainDB {

    public NewEventInfoParser(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        tblTable = "tblEventInfo";
        PrimaryKey.add("MEETING_CODE");
    }

    /**
     * The stored event's value of field, "" when the event or the field is unknown.
     */
    public String getString(String eventCode, String field) {
        Cursor cursor = FetchFromID(eventCode);
        String value = cursor != null && cursor.moveToFirst() ? getString(cursor, field) : "";
        cursorDeactivate(cursor);
        return value;
    }
}

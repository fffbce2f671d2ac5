package com.ElneZa.MemberSuite.Databases;

import android.content.Context;

/**
 * The signed-in user's notes of the current event (AppSharedPref "EventCode"), one table per
 * event: TYPE (EXHIBITOR, ...), ITEMID (the item's id), ID (the user), NOTES, IS_ENCRYPTED (NOTES
 * in Base64). MyNotes holds the plain text that ExhibitorDB's search writes and matches.
 */
public class NotesDB_16 extends MainDB {

    public NotesDB_16(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        tblTable = GetTableName(GetEventCode());
        PrimaryKey.add("NOTE_ID");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"MyNotes"};
    }

    public static String GetTableName(String EventCode) {
        return "Notes_" + EventCode.replaceAll("-", "").replaceAll(" ", "");
    }

    public static int GetRecordsCount(String table, Context context) {
        return new MainDB(context, table).GetCount();
    }
}

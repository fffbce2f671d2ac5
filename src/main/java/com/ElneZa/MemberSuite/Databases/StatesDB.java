package com.ElneZa.MemberSuite.Databases;

import android.content.Context;
import android.database.Cursor;

/**
 * States of the countries that have them (table tblStates: COUNTRY, STATE_CODE, STATE_NAME).
 */
public class StatesDB extends MainDB {

    public StatesDB(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        tblTable = "tblStates";
        PrimaryKey.add("COUNTRY");
        PrimaryKey.add("STATE_CODE");
    }

    /**
     * The code of the state of that name, null when none is stored.
     */
    public String GetStateCode(String state) {
        Cursor cursor = null;
        try {
            cursor = DBtracker.rawQuery("select STATE_CODE from " + tblTable + " where STATE_NAME=? collate nocase", new String[]{state.trim()});
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        } finally {
            cursorDeactivate(cursor);
        }
    }
}

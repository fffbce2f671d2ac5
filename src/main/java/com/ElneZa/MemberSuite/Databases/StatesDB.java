package com.ElneZa.MemberSuite.Databases;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * The states of the countries that have them (GetStates): code, name and the country's name.
 */
public class StatesDB extends MainDB {

    public StatesDB(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        tblTable = "tblStates";
        PrimaryKey.add("STATE_ID");
    }

    private ArrayList<String> column(String query, String value) {
        ArrayList<String> values = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = DBtracker.rawQuery(query, new String[]{value == null ? "" : value.trim()});
            while (cursor.moveToNext())
                values.add(cursor.getString(0));
        } catch (Exception e) {
            // no states stored yet
        }
        cursorDeactivate(cursor);
        return values;
    }

    public int GetStateCount(String country) {
        return GetStates(country).length;
    }

    /**
     * Names of the country's states in alphabetical order.
     */
    public String[] GetStates(String country) {
        return column("select STATE_NAME from " + tblTable + " where COUNTRY_NAME = ? COLLATE NOCASE order by STATE_NAME COLLATE NOCASE", country).toArray(new String[0]);
    }

    /**
     * Name of the state with this code, null when there is none.
     */
    public String GetState(String code) {
        ArrayList<String> names = column("select STATE_NAME from " + tblTable + " where STATE_CODE = ? COLLATE NOCASE", code);
        return names.isEmpty() ? null : names.get(0);
    }

    /**
     * Code of the state with this name, null when there is none.
     */
    public String GetStateCode(String name) {
        ArrayList<String> codes = column("select STATE_CODE from " + tblTable + " where STATE_NAME = ? COLLATE NOCASE", name);
        return codes.isEmpty() ? null : codes.get(0);
    }
}

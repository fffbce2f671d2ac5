package com.ElneZa.MemberSuite.Databases;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * The countries the data service offers (GetCountries), for the address and filter pickers.
 */
public class CountriesDB extends MainDB {

    public CountriesDB(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        tblTable = "tblCountries";
        PrimaryKey.add("COUNTRY_CODE");
    }

    /**
     * Country names in alphabetical order.
     */
    public String[] GetCountries() {
        ArrayList<String> names = new ArrayList<>();
        Cursor cursor = ExecuteRawQuery("select COUNTRY_NAME from " + tblTable + " order by COUNTRY_NAME COLLATE NOCASE");
        while (cursor != null && cursor.moveToNext())
            names.add(cursor.getString(0));
        cursorDeactivate(cursor);
        return names.toArray(new String[0]);
    }
}

package com.ElneZa.MemberSuite.Databases;

import android.content.Context;
import android.database.Cursor;

/**
 * The dashboard's rows as the data service sends them (GetDashboard): SECTION IMAGE (the T8
 * slides), WIDGETS (the T9 widgets in order) and AD.
 */
public class DashboardDB extends MainDB {

    public DashboardDB(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        tblTable = "tblDashboard";
        PrimaryKey.add("ITEM_ID");
    }

    /**
     * The rows of one section in ITEM_NUMBER order; null before the first download.
     */
    public Cursor FetchItems(String section) {
        try {
            return DBtracker.rawQuery("select * from " + tblTable + " where SECTION=? order by cast(ITEM_NUMBER as integer)", new String[]{section});
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Queues screen and click records in tblAnalytics until they are uploaded. Each insert adds a row
 * with SYNCED 0, and updateEndDate fills END_DATE on rows that lack one. GetAnalyticsDataReq turns
 * every row into JSON and flags all rows SYNCED 1, and DeleteAllSynced then removes them. Each
 * public method first creates the table if it is missing, so none depends on another having run.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen and click records kept until they are uploaded to the data service.
 */
public class AnalyticsDB extends MainDB {
    /**
     * The order matters: InsertAnalytics pairs values with these names by index, and SYNCED must
     * stay last because the JSON export leaves out the final field.
     */
    private static final String[] FIELDS = {"MODULE", "CATEGORY", "ITEM_NAME", "SUB_CATEGORY", "ACTION", "ITEM_ID",
            "START_DATE", "END_DATE", "SOURCE", "SEARCH_TEXT", "FILTER", "SCREEN", "SYNCED"};

    public AnalyticsDB(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        tblTable = "tblAnalytics";
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = FIELDS;
    }

    public void InsertAnalytics(String module, String category, String itemName, String subCategory, String action, String itemId,
                                String startDate, String endDate, String source, String searchText, String filter, String screen) {
        // "0" marks the record as not yet sent. Nulls are stored as empty strings, which
        // updateEndDate's empty test then treats as having no end date.
        String[] values = {module, category, itemName, subCategory, action, itemId, startDate, endDate, source, searchText, filter, screen, "0"};
        ContentValues row = new ContentValues();
        for (int i = 0; i < FIELDS.length; i++)
            row.put(FIELDS[i], values[i] == null ? "" : values[i]);
        createTable();
        DBtracker.insert(tblTable, null, row);
    }

    private void createTable() {
        StringBuilder cols = new StringBuilder();
        for (String field : FIELDS)
            cols.append(field).append(" text,");
        // Every column is text, plus an autoincrement _rowid; "if not exists" leaves an existing
        // table unchanged.
        DBtracker.execSQL("create table if not exists " + tblTable + " (" + cols + "_rowid integer primary key autoincrement)");
    }

    /**
     * Stamps the end of the session on the records that have none.
     */
    public void updateEndDate(String endDate) {
        createTable();
        ContentValues row = new ContentValues();
        row.put("END_DATE", endDate);
        DBtracker.update(tblTable, row, "END_DATE is null or END_DATE=''", null);
    }

    /**
     * The stored records as a JSON array ("" when there are none); they are marked as sent.
     */
    public String GetAnalyticsDataReq() {
        createTable();
        JSONArray rows = new JSONArray();
        Cursor cursor = ExecuteRawQuery("select * from " + tblTable);
        try {
            while (cursor != null && cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                // The loop stops one field short, so SYNCED is not part of the uploaded record.
                for (int i = 0; i < FIELDS.length - 1; i++)
                    row.put(FIELDS[i], getString(cursor, FIELDS[i]));
                rows.put(row);
            }
        } catch (Exception ignored) {
        }
        cursorDeactivate(cursor);
        ContentValues synced = new ContentValues();
        synced.put("SYNCED", "1");
        // There is no where clause, so every row is flagged, and a later DeleteAllSynced empties
        // the whole table.
        DBtracker.update(tblTable, synced, null, null);
        return rows.length() > 0 ? rows.toString() : "";
    }

    public void DeleteAllSynced() {
        createTable();
        DBtracker.delete(tblTable, "SYNCED='1'", null);
    }
}

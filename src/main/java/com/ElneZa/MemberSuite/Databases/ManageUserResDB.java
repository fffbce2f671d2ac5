package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The signed-in user's favourite and download records as the data service keeps them
 * (ManageUserResources, table tblManageUserRes). A record changed here (UPLOADED 0) is sent with
 * the next upload.
 */
public class ManageUserResDB extends MainDB {

    public ManageUserResDB(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        tblTable = "tblManageUserRes";
        PrimaryKey.add("RESOURCE_ID");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"USER_ID", "FAVOURITE", "DOWNLOADED", "ISNEW", "LAST_UPDATED", "UPLOADED"};
        CreateTable();
    }

    /**
     * Records that arrive from the data service are already there.
     */
    @Override
    public void InsertDefaultValues(ContentValues valToSave) {
        valToSave.put("UPLOADED", "1");
    }

    /**
     * The user the stored records belong to, "" when none is stored.
     */
    public String getUserIdFromDB() {
        Cursor cursor = DBtracker.query(tblTable, new String[]{"USER_ID"}, "ifnull(USER_ID,'')<>''", null, null, null, null, "1");
        String userId = cursor.moveToFirst() ? getString(cursor, "USER_ID") : "";
        cursorDeactivate(cursor);
        return userId;
    }

    public void DeleteUserRecords() {
        DBtracker.delete(tblTable, null, null);
    }

    /**
     * The user's changed records as an array for ManageUserResources, "" when there are none.
     */
    public String FetchNotUploadedFavResForUser() {
        Cursor cursor = DBtracker.query(tblTable, null, "UPLOADED='0' and USER_ID=?", new String[]{GetUserID()}, null, null, null);
        JSONArray records = new JSONArray();
        try {
            while (cursor.moveToNext()) {
                JSONObject record = new JSONObject();
                for (String field : new String[]{"RESOURCE_ID", "FAVOURITE", "DOWNLOADED", "ISNEW"})
                    record.put(field, getString(cursor, field));
                records.put(record);
            }
        } catch (Exception ignored) {
        }
        cursorDeactivate(cursor);
        return records.length() > 0 ? records.toString() : "";
    }

    /**
     * The newest LAST_UPDATED stored, "1900-01-01" when nothing is stored.
     */
    public String GetLastUpdatedDate() {
        Cursor cursor = ExecuteRawQuery("select max(LAST_UPDATED) as LAST from " + tblTable);
        String last = cursor != null && cursor.moveToFirst() ? getString(cursor, "LAST") : "";
        cursorDeactivate(cursor);
        return last.isEmpty() ? "1900-01-01" : last;
    }

    /**
     * The user has seen the resource's current version.
     */
    public void updateISNEW(String resourceId) {
        ContentValues values = new ContentValues();
        values.put("ISNEW", "0");
        values.put("UPLOADED", "0");
        DBtracker.update(tblTable, values, "RESOURCE_ID=?", new String[]{resourceId});
    }

    public void updateUploadedOnServerField() {
        ContentValues values = new ContentValues();
        values.put("UPLOADED", "1");
        DBtracker.update(tblTable, values, "UPLOADED='0'", null);
    }
}

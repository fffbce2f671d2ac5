package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.GetResLib;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The resources the All tab and the folder view show (table tblGetResLib), as GetResLib answers
 * them, page after page. A resource's file is kept in the library's folder of the app.
 */
public class GetResLibDB extends MainDB {
    static final String[] FIELDS = {"RESOURCE_ID", "TITLE", "DESCRIPTION", "CATEGORY_ID", "RESOURCE_TYPE", "RESOURCE_URL", "THUMBNAIL",
            "FILE_SIZE", "PUBLISH_DATE", "IS_LOCKED", "FAVOURITE", "DOWNLOADED", "ISNEW", "ROW_NUM", "TOTAL_COUNT", "LOCAL_FILE_PATH"};
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    public GetResLibDB(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        tblTable = "tblGetResLib";
        PrimaryKey.add("RESOURCE_ID");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = FIELDS;
        CreateTable();
    }

    /**
     * Every stored resource, ordered by title (sortType 0), resource type (1) or publish date (2),
     * ascending (sortBy 0) or descending (1), then in the order the service sent them.
     */
    public ArrayList<GetResLib> getResources(int sortType, int sortBy) {
        return getResources(null, null, sortType, sortBy);
    }

    ArrayList<GetResLib> getResources(String where, String[] args, int sortType, int sortBy) {
        String order = sortType == 0 ? "TITLE collate nocase" : sortType == 1 ? "RESOURCE_TYPE collate nocase" : "PUBLISH_DATE";
        Cursor cursor = DBtracker.query(tblTable, null, where, args, null, null, order + " " + getSortBy(sortBy) + ", cast(ROW_NUM as integer)");
        ArrayList<GetResLib> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            GetResLib res = fill(cursor, new GetResLib());
            try {
                res.PUBLISH_DATE = new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(getString(cursor, "PUBLISH_DATE"));
            } catch (Exception e) {
                res.PUBLISH_DATE = null;
            }
            res.RESOURCE_PATH = createFilePath(getString(cursor, "LOCAL_FILE_PATH"), res.RESOURCE_ID + "_" + new File(res.RESOURCE_URL).getName());
            list.add(res);
        }
        cursorDeactivate(cursor);
        return list;
    }

    /**
     * The file of a resource in the library's folder: its stored local name, else defaultName.
     */
    public File createFilePath(String localFilePath, String defaultName) {
        File folder = new File(context.getFilesDir(), "ResourceLibrary");
        return new File(folder, CommonFunctions.HasValue(localFilePath) ? localFilePath : defaultName);
    }

    /**
     * Sets field (FAVOURITE or DOWNLOADED) of the resource to status; returns the rows changed.
     */
    public int updateStatus(String resourceId, String status, String field) {
        ContentValues values = new ContentValues();
        values.put(field, status);
        return DBtracker.update(tblTable, values, "RESOURCE_ID=?", new String[]{resourceId});
    }

    public void updateISNEW(String resourceId) {
        updateStatus(resourceId, "0", "ISNEW");
    }

    public void updateLocalFilePath(String resourceId, String localFilePath) {
        updateStatus(resourceId, localFilePath, "LOCAL_FILE_PATH");
    }
}

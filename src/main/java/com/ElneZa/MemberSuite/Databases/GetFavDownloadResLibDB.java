package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.GetResLib;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The signed-in user's favourite and downloaded resources (table tblFavDownloadResLib), with the
 * name of each downloaded file.
 */
public class GetFavDownloadResLibDB extends GetResLibDB {

    public GetFavDownloadResLibDB(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        tblTable = "tblFavDownloadResLib";
        PrimaryKey.add("RESOURCE_ID");
    }

    /**
     * The favourites (tab 1) or downloads (tab 2) whose title or description holds search, in
     * subCategory, else in category (-1: any), in the sort order of GetResLibDB.
     */
    public ArrayList<GetResLib> getResources(int tab, int sortType, int sortBy, String search, int category, int subCategory) {
        StringBuilder where = new StringBuilder(tab == 2 ? "DOWNLOADED='1'" : "FAVOURITE='1'");
        ArrayList<String> args = new ArrayList<>();
        if (CommonFunctions.HasValue(search)) {
            where.append(" and (TITLE like ? or DESCRIPTION like ?)");
            args.add("%" + search + "%");
            args.add("%" + search + "%");
        }
        int categoryId = subCategory != -1 ? subCategory : category;
        if (categoryId != -1) {
            where.append(" and CATEGORY_ID=?");
            args.add(Integer.toString(categoryId));
        }
        return getResources(where.toString(), args.toArray(new String[0]), sortType, sortBy);
    }

    public Cursor getResourceIdCursor(String resourceId) {
        return FetchFromID(resourceId);
    }

    /**
     * Stores a resource that has no row yet, with its current favourite and download state.
     */
    public void insertResource(GetResLib res) {
        ContentValues values = new ContentValues();
        for (Field field : GetResLib.class.getFields()) {
            try {
                Object value = field.get(res);
                if (value instanceof Boolean)
                    value = (Boolean) value ? "1" : "0";
                else if (value instanceof java.util.Date)
                    value = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(value);
                if (value != null && !(value instanceof File))
                    values.put(field.getName(), value.toString());
            } catch (IllegalAccessException ignored) {
            }
        }
        DBtracker.insert(tblTable, null, values);
    }

    /**
     * Carries the local file names kept with the All tab's rows over to this table, which a
     * reload of that tab does not empty.
     */
    public void insertLocalFilePathFromOldTable(Context context) {
        new GetResLibDB(context).close();
        ExecuteQuery("update " + tblTable + " set LOCAL_FILE_PATH=(select r.LOCAL_FILE_PATH from tblGetResLib r where r.RESOURCE_ID="
                + tblTable + ".RESOURCE_ID) where ifnull(LOCAL_FILE_PATH,'')='' and RESOURCE_ID in (select RESOURCE_ID from tblGetResLib where ifnull(LOCAL_FILE_PATH,'')<>'')");
        String fields = android.text.TextUtils.join(",", FIELDS);
        ExecuteQuery("insert into " + tblTable + " (" + fields + ") select " + fields + " from tblGetResLib where ifnull(LOCAL_FILE_PATH,'')<>''"
                + " and RESOURCE_ID not in (select RESOURCE_ID from " + tblTable + ")");
    }

    /**
     * Deletes the files of the resources (ids joined with commas) from folder (the library's
     * folder when null) and marks them not downloaded. Returns the change for the data service:
     * an array of the resources with DOWNLOADED 0.
     */
    public String deleteDownloadedFiles(File folder, String resourceIds) {
        StringBuilder param = new StringBuilder();
        for (String id : resourceIds.split(",")) {
            Cursor cursor = FetchFromID(id.trim());
            if (cursor != null && cursor.moveToFirst()) {
                String name = getString(cursor, "LOCAL_FILE_PATH");
                if (!CommonFunctions.HasValue(name))
                    name = id.trim() + "_" + new File(getString(cursor, "RESOURCE_URL")).getName();
                (folder != null ? new File(folder, name) : createFilePath(name, "")).delete();
                updateStatus(id.trim(), "0", "DOWNLOADED");
                updateLocalFilePath(id.trim(), "");
                param.append(param.length() > 0 ? "," : "").append(CommonFunctions.getResourceUpdateParam(id.trim(), getString(cursor, "FAVOURITE"), "0"));
            }
            cursorDeactivate(cursor);
        }
        return "[" + param + "]";
    }
}

/*
 * Stores news posts in tblNewsFeed keyed by POST_ID and maps rows to NewsFeedInfo with
 * MainDB.fill. Posts can be cleared, listed in _rowid order or read one by id, and a post is
 * written back onto its row from NewsFeedInfo's public fields by reflection.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.NewsFeedInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * The news posts downloaded for the dashboard (GetNewsFeedPosts), in the order the service sent them.
 */
public class NewsFeedDB extends MainDB {

    public NewsFeedDB(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        tblTable = "tblNewsFeed";
        PrimaryKey.add("POST_ID");
    }

    public void DeleteAll() {
        // Skipped when the table has not been created yet, since nothing is stored then.
        if (Table_exists(tblTable))
            DBtracker.delete(tblTable, null, null);
    }

    public ArrayList<NewsFeedInfo> getNewsFeedList() {
        ArrayList<NewsFeedInfo> list = new ArrayList<>();
        Cursor cursor = ExecuteRawQuery("select * from " + tblTable + " order by _rowid");
        while (cursor != null && cursor.moveToNext())
            list.add(fill(cursor, new NewsFeedInfo()));
        cursorDeactivate(cursor);
        return list;
    }

    /**
     * null when the post is not stored.
     */
    public NewsFeedInfo getNewsFeedPost(String postId) {
        Cursor cursor = FetchFromID(postId);
        // A null cursor or no matching row gives null.
        NewsFeedInfo post = cursor != null && cursor.moveToFirst() ? fill(cursor, new NewsFeedInfo()) : null;
        cursorDeactivate(cursor);
        return post;
    }

    /**
     * Stores the post's values over its row; fields the service never sent stay out.
     */
    public void updateNewsPost(NewsFeedInfo post) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : NewsFeedInfo.class.getFields()) {
                Object value = field.get(post);
                // Static fields are skipped, and null fields are left out so the row keeps its
                // stored value. Fields with no matching column are left out too, as SQLite rejects
                // an update that names an unknown column. A Boolean is stored as "1" or "0" and
                // anything else as its text, e.g. 5 as "5".
                if (!Modifier.isStatic(field.getModifiers()) && value != null && field_exists(tblTable, field.getName()))
                    values.put(field.getName(), value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
            }
        } catch (IllegalAccessException ignored) {
        }
        // SQLiteDatabase refuses an update with empty values, so in that case none is run.
        if (values.size() > 0)
            DBtracker.update(tblTable, values, "POST_ID=?", new String[]{post.getPOST_ID()});
    }
}

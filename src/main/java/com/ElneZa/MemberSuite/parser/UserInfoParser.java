package com.ElneZa.MemberSuite.parser;

import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.UserInfo;

/**
 * Signed-in users' records, as the data service sends them (table tblUserInfo).
 */
public class UserInfoParser extends MainDB {

    public UserInfoParser(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        tblTable = "tblUserInfo";
        PrimaryKey.add("ID");
    }

    /**
     * null when no record of that user is stored.
     */
    public UserInfo getUserFromID(String id) {
        Cursor cursor = FetchFromID(id);
        UserInfo user = cursor != null && cursor.moveToFirst() ? fill(cursor, new UserInfo()) : null;
        cursorDeactivate(cursor);
        return user;
    }
}

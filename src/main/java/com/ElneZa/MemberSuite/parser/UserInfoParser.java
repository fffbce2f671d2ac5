package com.ElneZa.MemberSuite.parser;

import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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
        // Dates come as "yyyy-MM-dd'T'HH:mm:ss"; an empty one stays null.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        for (Field field : user == null ? new Field[0] : UserInfo.class.getFields())
            try {
                if (field.getType() == Date.class)
                    field.set(user, format.parse(getString(cursor, field.getName())));
            } catch (Exception ignored) {
            }
        cursorDeactivate(cursor);
        return user;
    }

    /**
     * Fetches the signed-in user's record from the data service into the table, then runs done.
     */
    public static void refreshUser(Context context, RunnableResponse done) {
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", done, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody("GetUserInfo", "", ""));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(new UserInfoParser(context));
        WSResponce responce = new WSResponce(context);
        responce.AddRequest(request);
        responce.StartInBackGround();
    }
}

/*
 * Gives every activity texts and settings from the local database: texts come from tblMessages
 * through a static cache, and settings are read from tblSettings on each call. GetOrganisationInfo
 * fills those tables, plus the organisation and menu tables, from the master service. Its final
 * callback clears the text cache, so the next getMessage reads the new texts. Permission checks go
 * through the application instance, so they need no activity.
 */
package com.ElneZa.MemberSuite.utility;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.BuildConfig;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's activities: the organisation download and the texts it brings.
 */
public class CommonActivity extends AppCompatActivity {
    /**
     * Key-to-text cache, built on first use. It is rebuilt when the application context differs,
     * or after GetOrganisationInfo sets it to null. Access is guarded by the class lock, which
     * getMessage holds because it is static synchronized.
     */
    private static Map<String, String> messages;
    private static Context messagesContext;

    /**
     * The organisation's text for key in the app language, "" when it has none.
     */
    public static synchronized String getMessage(Context context, String key) {
        // Compared by identity, so lookups through any activity of the same process share one
        // cache.
        if (messages == null || messagesContext != context.getApplicationContext()) {
            messages = new HashMap<>();
            messagesContext = context.getApplicationContext();
            MainDB db = new MainDB(context, "tblMessages", "KEY");
            Cursor cursor = db.Fetch();
            // A null cursor leaves the map empty, so every key then gives "" until the cache is
            // cleared.
            while (cursor != null && cursor.moveToNext())
                messages.put(MainDB.getString(cursor, "KEY"), MainDB.getString(cursor, "VALUE"));
            db.cursorDeactivate(cursor);
        }
        String message = messages.get(key);
        return message == null ? "" : message;
    }

    private static boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(MosaicApplication.getInstance(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * From Android 10 on the app's own folders need no storage permission.
     */
    public static boolean isStorageGranted() {
        // Below Android 10 the write permission must have been granted at runtime.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isLocationGranted() {
        // Either fine or coarse location is enough.
        return isGranted(Manifest.permission.ACCESS_FINE_LOCATION) || isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public String getCurrentHourFormat() {
        return AppSharedPref.getAppHourFormat();
    }

    /**
     * Downloads the organisation, its menu, its texts and its settings from the master service,
     * stores them, then runs done.
     */
    public void GetOrganisationInfo(String orgPrefix, boolean showProgress, final RunnableResponse done) {
        // A blank or "null" prefix falls back to the build's own prefix.
        String prefix = CommonFunctions.HasValue(orgPrefix) ? orgPrefix : BuildConfig.Org_Prefix;
        WSResponce responce = new WSResponce(this);
        // Each row holds the request name, its filter, the table to store into and that table's
        // key column.
        String[][] parts = {{"GetOrganization", "Org_Prefix=" + prefix, "tblOrganization", "Org_ID"},
                {"GetMenu", "", "tblMainMenu", "MENU_ID"},
                {"GetMessages", "LANGUAGE=" + AppSharedPref.getAppLanguage(), "tblMessages", "KEY"},
                {"GetSettings", "", "tblSettings", "NAME"}};
        for (int i = 0; i < parts.length; i++) {
            // The menu, in the second row, uses its own table class. The other rows use the
            // generic table with the row's name and key.
            MainDB table = i == 1 ? new MainMenuDB(this) : new MainDB(this, parts[i][2], parts[i][3]);
            table.DeleteAllBeforeInsert = true;
            // Only the last of the four requests carries the callback; the others pass null.
            WSRequest request = new WSRequest(BuildConfig.MASTER_URL + "/GetData", "", i < parts.length - 1 ? null : new RunnableResponse() {
                @Override
                public void run() {
                    synchronized (CommonActivity.class) {
                        // Cleared under the same lock getMessage holds. The next lookup then
                        // reloads tblMessages, which now holds the texts just downloaded in the
                        // app language.
                        messages = null;
                    }
                    OrganzationController.getCurrentOrganization(CommonActivity.this);
                    done.run();
                }
            }, WSResponce.METHOD_POST);
            request.AddParameters("request body", CommonFunctions.getRequestBody(parts[i][0], parts[i][1], ""));
            request.SetUploadJsonResponce(true);
            request.SetdatabaseObj(table);
            responce.AddRequest(request);
        }
        responce.showProgressDialog(showProgress);
        responce.Start();
    }

    /**
     * The organisation's setting of that name (tblSettings), "" when it has none.
     */
    public static String getSetting(Context context, String name) {
        MainDB settings = new MainDB(context, "tblSettings", "NAME");
        Cursor cursor = settings.FetchFromID(name);
        // A null cursor or a missing row gives "".
        String value = cursor != null && cursor.moveToFirst() ? MainDB.getString(cursor, "VALUE") : "";
        settings.cursorDeactivate(cursor);
        return value;
    }
}

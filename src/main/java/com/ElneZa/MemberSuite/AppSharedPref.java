/*
 * Static wrapper around one private SharedPreferences file named by Constants.Org_Group, holding
 * user identity, display formats, feed timestamps, layout margins and notification flags.
 * Inisialize must run before any other method, because every accessor reads the static sp field.
 * Typed getters pair each key constant with a fixed default. The put and remove methods write
 * through a fresh editor and commit synchronously, so a value is on disk when the call returns.
 * Forum notification content is stored as one JSON string and rebuilt as a map on load.
 */
package com.ElneZa.MemberSuite;

import android.content.Context;
import android.content.SharedPreferences;

import com.ElneZa.MemberSuite.utility.Constants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AppSharedPref
{
    /**
     * Null until Inisialize is called; shared by every method of the class.
     */
    static SharedPreferences sp;

    /**
     * These are key names, not values; each getter passes its key to sp together with its own
     * default.
     */
    public static String UserID = "USER_ID", Admin_UserID = "ADMIN_USER_ID";
    public static String AppLanguage="Language", AppHourFormat="HourFormat", AppHourDisplayFormat="HourDisplayFormat";
    public static String AppDateFormat = "DateFormat", AppDateDisplayFormat = "DateDisplayFormat";
    public static String AppNotification="Notification";
    public static String showAdds="ShowAdds";

    public static String HL_UNREAD_MESSAGE_COUNT = "HL_UNREAD_MESSAGE_COUNT", HL_REQUEST_COUNT = "HL_REQUEST_COUNT";
    public static String REG_PAYMENT_DONE="REG_PAYMENT_DONE";

    public static String NEWS_FEED_WS_TIME="NEWS_FEED_WS_TIME", EVENTS_WS_TIME = "EVENTS_WS_TIME", JOBS_FEED_WS_TIME = "JOBS_FEED_WS_TIME", LOCATION_WS_TIME = "LOCATION_WS_TIME";
    public static String REFRESH_DASHBOARD ="REFRESH_DASHBOARD";
    public static String SELECTED_MENU = "SELECTED_MENU";
    public static String SELECTED_TIME_ZONE = "SELECTED_TIME_ZONE";
    public static String STATUS_BAR_MARGIN = "STATUS_BAR_MARGIN";
    public static String NAVIGATION_BAR_MARGIN = "NAVIGATION_BAR_MARGIN";

    public static final String QA_NOTIFICATION = "QA_NOTIFICATION";
    public static final String SHOW_FORUM_INSTR_POPUP = "SHOW_FORUM_INSTR_POPUP";
    public static final String FORUM_NOTIFICATION_CONTENT = "FORUM_NOTIFICATION_CONTENT";

    public static final String LOCATION_LATITUDE = "LOCATION_LATITUDE";
    public static final String LOCATION_LONGITUDE = "LOCATION_LONGITUDE";
    public static final String LOCATION_DONT_ASK_GPS = "LOCATION_DONT_ASK_GPS";

    static Context act;

    /**
     * Keeps the context and opens the preferences file; calling it again rebinds both static
     * fields.
     */
    public static void Inisialize(Context c)
    {
        act = c;
        sp = c.getSharedPreferences(Constants.Org_Group, Context.MODE_PRIVATE);
    }

    public static String getUserID()
    {
        return sp.getString(UserID, "");
    }
    public static String getAdmin_UserID()
    {
        return sp.getString(Admin_UserID, "");
    }
    /**
     * Defaults to "MM/dd/yyyy" when unset, while the display-format getter below defaults to
     * "MM/DD/YYYY".
     */
    public static String getAppDateFormat()
    {
        return sp.getString(AppDateFormat, "MM/dd/yyyy");
    }
    public static String getAppDateDisplayFormat()
    {
        return sp.getString(AppDateDisplayFormat, "MM/DD/YYYY");
    }
    public static String getAppHourFormat()
    {
        return sp.getString(AppHourFormat, "");
    }
    public static String getAppHourDisplayFormat()
    {
        return sp.getString(AppHourDisplayFormat, "");
    }
    public static String getAppLanguage()
    {
        return sp.getString(AppLanguage, "");

    }

    public static String getNewsFeedWsTime(){ return sp.getString(NEWS_FEED_WS_TIME, ""); }
    public static String getEventsWsTime(){ return sp.getString(EVENTS_WS_TIME, ""); }
    public static String getLocationWsTime(){ return sp.getString(LOCATION_WS_TIME, ""); }
    public static String getJobsFeedWsTime(){ return sp.getString(JOBS_FEED_WS_TIME, ""); }

    public static String getHLUnReadMessageCount()
    {
        return sp.getString(HL_UNREAD_MESSAGE_COUNT, "");

    }
    public static String getHlRequestCount()
    {
        return sp.getString(HL_REQUEST_COUNT, "");

    }

    public static boolean getRegPaymentDone()
    {
        return sp.getBoolean(REG_PAYMENT_DONE, false);

    }
    public static boolean shouldRefreshDashboard()
    {
        return sp.getBoolean(REFRESH_DASHBOARD, false);
    }
    public static String getSelectedMenu()
    {
        return sp.getString(SELECTED_MENU, "");
    }
    public static String getSelectedTimeZone() {
        return sp.getString(SELECTED_TIME_ZONE, "");
    }
    /**
     * Falls back to 60 when no margin has been stored, while the navigation bar margin falls back
     * to 0. LoadWebview applies these as the header's top margin and the main layout's bottom
     * margin.
     */
    public static int getStatusBarMargin()
    {
        return sp.getInt(STATUS_BAR_MARGIN, 60);
    }
    public static int getNavigationBarMargin()
    {
        return sp.getInt(NAVIGATION_BAR_MARGIN, 0);
    }
    /**
     * Both notifications and ads default to enabled when the key is absent.
     */
    public static Boolean getAppNotification()
    {
        return sp.getBoolean(AppNotification, true);
    }
    public static Boolean getShowAdds()
    {
        return sp.getBoolean(showAdds, true);
    }


    public static String getString(String key)
    {
        return sp.getString(key, "");
    }
    /**
     * The second argument is the default returned when the key is absent, not a value to store.
     */
    public static String getString(String key, String value)
    {
        return sp.getString(key, value);
    }
    /**
     * commit writes synchronously and its success result is discarded; every put and remove method
     * here follows this pattern.
     */
    public static void putString(String key, String value)
    {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static int getInt(String key, int value) {
        return sp.getInt(key, value);
    }
    public static void putInt(String key, int value)
    {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static boolean getBoolean(String key, boolean value)
    {
        return sp.getBoolean(key, value);
    }
    public static void putBoolean(String key, boolean value)
    {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static long getLong(String key) {
        return sp.getLong(key, 0);
    }

    public static long getLong(String key, Long value)
    {
        return sp.getLong(key, value);
    }

    public static void putLong(String key, Long value)
    {
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void remove(String key)
    {
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }



    /**
     * Wipes every key in the file, including the user ID.
     */
    public static void Clear()
    {
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * The key is suffixed with the current user ID, so each user gets a separate flag that
     * defaults to true. With no stored user, the bare QA_NOTIFICATION key is used.
     */
    public static Boolean getQANotification() {
        return sp.getBoolean(QA_NOTIFICATION + getUserID(), true);
    }
    public static void setQANotification(boolean value) {
        putBoolean(QA_NOTIFICATION + getUserID(), value);
    }

    public static Boolean showForumInstrPopup() {
        return sp.getBoolean(SHOW_FORUM_INSTR_POPUP, true);
    }
    public static void setShowForumInstrPopup(boolean value) {
        putBoolean(SHOW_FORUM_INSTR_POPUP, value);
    }

    /**
     * The map is serialised to a JSON string. The old entry is removed and committed first, then
     * the new string is written in a second commit.
     */
    public static void saveForumNotificationContent(Map<String,String> map) {
        JSONObject obj=new JSONObject(map);
        SharedPreferences.Editor prefs = sp.edit();
        prefs.remove(FORUM_NOTIFICATION_CONTENT).commit();
        prefs.putString(FORUM_NOTIFICATION_CONTENT,obj.toString());
        prefs.commit();
    }

    public static HashMap<String,String> loadForumNotificationContent() {
        HashMap<String,String> outputMap = new HashMap<>();
        try {
            // Defaults to the text of an empty JSONObject, so a missing entry yields an empty map
            // rather than a parse error.
            String strJson = sp.getString(FORUM_NOTIFICATION_CONTENT,new JSONObject().toString());
            JSONObject obj = new JSONObject(strJson);
            Iterator<String> keysItr = obj.keys();
            while(keysItr.hasNext()) {
                String k = keysItr.next();
                // Every value is converted with toString, so numbers or nested objects come back
                // in their string form.
                String v = obj.get(k).toString();
                outputMap.put(k,v);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return outputMap;
    }


}

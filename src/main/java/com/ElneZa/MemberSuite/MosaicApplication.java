/*
 * Sets up app-wide state when the process starts, sends screen, share, login, logout, sign-up and
 * link events to Firebase Analytics, and uploads locally stored analytics records as the whole app
 * moves between foreground and background. onCreate stores the instance, fills Globals and shared
 * preferences, then registers with the process lifecycle so the ON_START and ON_STOP handlers
 * drive the upload. The static flag Constants.isSyncAnalytics is shared by syncAnalytics, both
 * lifecycle handlers and the response callback to stop a new upload starting while one is pending,
 * except that coming to the foreground clears it first.
 */
package com.ElneZa.MemberSuite;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Globals;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

public class MosaicApplication extends MultiDexApplication implements LifecycleObserver {

    /**
     * Set in onCreate, so getInstance returns null if called before onCreate has run.
     */
    private static MosaicApplication mInstance;
    private final String TAG = MosaicApplication.class.getSimpleName();

    private FirebaseAnalytics mFirebaseAnalytics;

    public static synchronized MosaicApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        mInstance = this;
        FirebaseApp.initializeApp(this);

        Globals.FOLDER_NAME = "Mosaic 365";
        // getExternalCacheDir returns null when shared storage is not available, so the folder
        // global can be null.
        Globals.FOLDER_MAIN_DIR = getExternalCacheDir();
        AndroidLog.setPrefix();
        Globals.DEBUG = false;
        AndroidLog.deleteLogfile();
        AppSharedPref.Inisialize(this);

        // ProcessLifecycleOwner reports ON_START when the first activity starts and ON_STOP a
        // short delay after the last one stops, so the handlers below follow the app as a whole,
        // not single activities.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }


    /**
     * Logs VIEW_ITEM with the screen name as ITEM_NAME, then tags the user with ID and MEMBER_TYPE
     * when a user is logged in; nothing is sent on an emulator, and the tracking methods below
     * follow the same pattern.
     */
    public void trackScreenView(String screenName) {
        if (!CommonFunctions.isEmulator()) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

            // Reads the user from the database on every tracked event, so each call costs a
            // lookup.
            UserInfo user = getLoggedInUser();
            if (user != null) {
                if (CommonFunctions.HasValue(user.ID))
                    mFirebaseAnalytics.setUserProperty("ID", user.ID);
                if (CommonFunctions.HasValue(user.MEMBER_TYPE))
                    mFirebaseAnalytics.setUserProperty("MEMBER_TYPE", user.MEMBER_TYPE);
            }
        }
    }

    public void trackEvent(String category, String action, String label) {

    }

    public void trackException(Exception e) {
    }

    /**
     * SHARE is logged with an empty bundle; only the user properties add context.
     */
    public void trackAppShare() {
        if (!CommonFunctions.isEmulator()) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

            UserInfo user = getLoggedInUser();
            if (user != null) {
                if (CommonFunctions.HasValue(user.ID))
                    mFirebaseAnalytics.setUserProperty("ID", user.ID);
                if (CommonFunctions.HasValue(user.MEMBER_TYPE))
                    mFirebaseAnalytics.setUserProperty("MEMBER_TYPE", user.MEMBER_TYPE);
            }
        }
    }

    /**
     * The passed itemId goes out as the LOGIN event's ITEM_ID.
     */
    public void trackLoginApp(String itemId) {
        if (!CommonFunctions.isEmulator()) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);

            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);

            UserInfo user = getLoggedInUser();
            if (user != null) {
                if (CommonFunctions.HasValue(user.ID))
                    mFirebaseAnalytics.setUserProperty("ID", user.ID);
                if (CommonFunctions.HasValue(user.MEMBER_TYPE))
                    mFirebaseAnalytics.setUserProperty("MEMBER_TYPE", user.MEMBER_TYPE);
            }
        }
    }

    /**
     * Uses the ID and member type passed in rather than getLoggedInUser, and logs a custom
     * "logout" event carrying the ID as "user_id".
     */
    public void trackLogoutApp(String userId, String sMemberType) {
        if (!CommonFunctions.isEmulator()) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString("user_id", userId);
            mFirebaseAnalytics.logEvent("logout", bundle);

            if (CommonFunctions.HasValue(userId))
                mFirebaseAnalytics.setUserProperty("ID", userId);
            if (CommonFunctions.HasValue(sMemberType))
                mFirebaseAnalytics.setUserProperty("MEMBER_TYPE", sMemberType);
        }
    }

    /**
     * Logs SIGN_UP only; no user properties are set here.
     */
    public void trackSignupApp() {
        if (!CommonFunctions.isEmulator()) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
        }
    }

    public void trackLinkOpen(String linkName) {
        if (!CommonFunctions.isEmulator()) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString("link_name", linkName);
            mFirebaseAnalytics.logEvent("link_open", bundle);

            UserInfo user = getLoggedInUser();
            if (user != null) {
                if (CommonFunctions.HasValue(user.ID))
                    mFirebaseAnalytics.setUserProperty("ID", user.ID);
                if (CommonFunctions.HasValue(user.MEMBER_TYPE))
                    mFirebaseAnalytics.setUserProperty("MEMBER_TYPE", user.MEMBER_TYPE);
            }
        }
    }

    /**
     * Returns null when MainDB holds no user ID; otherwise looks the user up by that ID through a
     * parser that is closed before returning.
     */
    public UserInfo getLoggedInUser() {
        UserInfo user = null;
        if (CommonFunctions.HasValue(MainDB.GetUserID())) {
            UserInfoParser parser = new UserInfoParser(this);
            user =  parser.getUserFromID(MainDB.GetUserID());
            parser.close();
        }
        return user;
    }


    /**
     * Stamps the current GMT time, formatted as yyyy-MM-dd'T'HH:mm:ss, as the analytics end date,
     * then tries an upload unless one is flagged as pending.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackground() {
        AndroidLog.e(TAG, "onAppBackground");
        AnalyticsDB db = new AnalyticsDB(this);
        db.updateEndDate(CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
        db.close();
        if (!Constants.isSyncAnalytics)
            syncAnalytics();
    }


    /**
     * Clears the flag before syncing, so a flag left true by an upload whose callback never ran
     * cannot block uploads for the rest of the process.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForegrounded() {
        AndroidLog.e(TAG, "onAppForegrounded");
        Constants.isSyncAnalytics = false;
        syncAnalytics();
        // Asks the visible MainFragment to refresh its analytics: the top fragment of the tab
        // stack is used when present, otherwise the home screen's mf field.
        if (Constants.HomeInstance != null) {
            AndroidLog.e(TAG, "instance available");
            if (Constants.HomeInstance.mTabStacker != null && Constants.HomeInstance.mTabStacker.getCurrentTopFragment() != null) {
                Fragment frag = Constants.HomeInstance.mTabStacker.getCurrentTopFragment();
                if (frag instanceof MainFragment)
                    ((MainFragment) frag).updateAnalytics();
            } else if (Constants.HomeInstance.mf != null) {
                Fragment frag = Constants.HomeInstance.mf;
                if (frag instanceof MainFragment)
                    ((MainFragment) frag).updateAnalytics();
            }
        }
    }

    /**
     * The flag is set before the database read, so a second call during the upload returns at
     * once; with no pending data it is dropped straight away, otherwise it stays set until
     * runAnalytics runs.
     */
    private void syncAnalytics() {
        if (!Constants.isSyncAnalytics) {
            Constants.isSyncAnalytics = true;
            //sync analytics
            AnalyticsDB db = new AnalyticsDB(this);
            String analyticsData = db.GetAnalyticsDataReq();
            db.close();
            if (CommonFunctions.HasValue(analyticsData)) {
                WSResponce ws = new WSResponce(this);
                // The pending records are wrapped into one request body and posted to
                // InsertUpdateRecord with no progress dialog, since this runs in the background.
                String postData = CommonFunctions.getRequestBody(getString(R.string.InsertAnalytic), "", "", analyticsData);
                WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runAnalytics, WSResponce.METHOD_POST);
                req.AddParameters("request body", postData);
                req.SetUploadJsonResponce(true);
                ws.AddRequest(req);
                ws.showProgressDialog(false);
                ws.Start();
            } else Constants.isSyncAnalytics = false;
        }
    }

    /**
     * Clears the flag whatever the result, but deletes the synced rows only when the response is
     * non-empty, so records stay for the next upload after an empty reply.
     */
    private RunnableResponse runAnalytics = new RunnableResponse() {
        @Override
        public void run() {
            Constants.isSyncAnalytics = false;
            if (CommonFunctions.HasValue(Response)) {
                AnalyticsDB db = new AnalyticsDB(MosaicApplication.this);
                db.DeleteAllSynced();
                db.close();
            }
        }

    };

}

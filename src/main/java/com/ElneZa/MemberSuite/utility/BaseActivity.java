package com.ElneZa.MemberSuite.utility;

import android.app.Dialog;
import android.content.Intent;

import com.ElneZa.MemberSuite.Member.LogInActivity;

/**
 * Base of the app's screens after the splash.
 */
public class BaseActivity extends CommonActivity {
    /**
     * Module number and name of the menu entry the user is in.
     */
    public static int CurrentModule = 0;
    public static String CurrentModuleName = "";

    // ---- issue 3: sign in/out, analytics ----

    /**
     * Opens the sign-in screen; onActivityResult gets request 2013.
     */
    public void startLoginActivityForResult() {
        startActivityForResult(new Intent(this, LogInActivity.class), 2013);
    }

    public void ShowAlert(String message) {
        new CustomDialog().showAlert(this, getMessage(this, "alertTitle"), message, getMessage(this, "APP_OK"), Dialog::dismiss);
    }

    /**
     * Records that this screen is being viewed.
     */
    public void updateAnalytics() {
    }

    // ---- issue 4: resource library ----

    // ---- issue 5: forum ----

    // ---- issue 6: dashboards, news, web view ----

    // ---- issue 7: member card, profile ----

    // ---- issue 8: membership checkout ----

    // ---- issue 9: jobs filter, exhibitors ----
}

package com.ElneZa.MemberSuite.utility;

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

    // ---- issue 4: resource library ----

    // ---- issue 5: forum ----

    // ---- issue 6: dashboards, news, web view ----

    // ---- issue 7: member card, profile ----

    // ---- issue 8: membership checkout ----

    // ---- issue 9: jobs filter, exhibitors ----
}

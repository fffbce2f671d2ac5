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
}

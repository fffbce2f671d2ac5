package com.ElneZa.MemberSuite.utility;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.LoadWebview;
import com.ElneZa.MemberSuite.Member.LogInActivity;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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
    public boolean isTablet;

    /**
     * Lets a screen move its header clear of a see-through status bar; runs once its views exist.
     */
    public void updateStatusBar() {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        updateStatusBar();
    }

    /**
     * Gives the screen's texts the organisation's font size, except those tagged
     * "donotchangefont".
     */
    public void changeFontSize(BaseActivity activity) {
        OrganizationInfo org = OrganzationController.getCurrentOrganization(activity);
        if (org != null)
            setFontSize(activity.findViewById(android.R.id.content), isTablet ? org.TABLET_FONT_SIZE : org.FONT_SIZE);
    }

    private static void setFontSize(View view, int size) {
        if (view instanceof TextView && !"donotchangefont".equals(view.getTag()))
            ((TextView) view).setTextSize(size);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                setFontSize(((ViewGroup) view).getChildAt(i), size);
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public void LoadFragment(int containerId, MainFragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    public void openURLInWebView(String url, String header) {
        Intent intent = new Intent(this, LoadWebview.class).putExtra("Data", url);
        if (CommonFunctions.HasValue(header))
            intent.putExtra("HeaderText", header);
        startActivity(intent);
    }

    public void ShowAlert(String message) {
        new CustomDialog().showAlert(this, "", message, getMessage(this, "APP_OK"), Dialog::dismiss);
    }

    public void startLoginActivityForResult() {
        startActivityForResult(new Intent(this, LogInActivity.class), 2013);
    }

    /**
     * Whether the day stored under key (storeCurrentDay) is not today, as on the first call.
     */
    public boolean isNextDay(String key) {
        return !today().equals(AppSharedPref.getString(key));
    }

    public void storeCurrentDay(String key) {
        AppSharedPref.putString(key, today());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    // ---- issue 7: member card, profile ----

    // ---- issue 8: membership checkout ----

    // ---- issue 9: jobs filter, exhibitors ----
}

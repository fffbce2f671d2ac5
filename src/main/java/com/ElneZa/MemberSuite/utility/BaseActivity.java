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

    public boolean isTablet;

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

    /**
     * True from onCreate until a screen's first start clears it.
     */
    public boolean isCreated;
    /**
     * Whether onCreate plays the opening animation; a screen that plays its own sets it false
     * before super.onCreate.
     */
    public boolean UseActivityAnimation = true;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
        if (UseActivityAnimation)
            overridePendingTransition(com.ElneZa.MemberSuite.R.anim.push_right_in, com.ElneZa.MemberSuite.R.anim.push_left_out);
    }

    @Override
    protected void onPostCreate(android.os.Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        updateStatusBar();
    }

    /**
     * Places the header below the status bar once the layout is set.
     */
    public void updateStatusBar() {
    }

    /**
     * Called when the neutral button of an alert is pressed.
     */
    public void onNeutralButtonClick() {
    }

    public void setHeader(String title) {
        android.widget.TextView header = findViewById(com.ElneZa.MemberSuite.R.id.txtHeader);
        if (header != null)
            header.setText(title);
    }

    /**
     * Sets the organisation's font size (TABLET_FONT_SIZE on tablets, else FONT_SIZE) on the
     * screen's text views, except those tagged "donotchangefont".
     */
    public void changeFontSize(BaseActivity activity) {
        com.ElneZa.MemberSuite.bean.OrganizationInfo org = com.ElneZa.MemberSuite.Databases.OrganzationController.getCurrentOrganization(activity);
        if (org != null)
            changeFontSize(activity.findViewById(android.R.id.content),
                    activity.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? org.TABLET_FONT_SIZE : org.FONT_SIZE);
    }

    private static void changeFontSize(android.view.View view, int size) {
        if (view instanceof android.widget.TextView && !"donotchangefont".equals(view.getTag()))
            ((android.widget.TextView) view).setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, size);
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                changeFontSize(((android.view.ViewGroup) view).getChildAt(i), size);
    }

    public void ShowAlertSingleButton(String title, String message, String button, CustomDialog.AlertButtonListener listener) {
        new CustomDialog().showAlert(this, title, message, button, listener);
    }

    public void showAlertWithTwoButton(String title, String message, String positive, String negative, CustomDialog.AlertTwoButtonListener listener) {
        new CustomDialog().showAlertWithTwoButton(this, title, message, positive, negative, listener);
    }

    public void ChangeHeaderColor() {
        android.view.View header = findViewById(com.ElneZa.MemberSuite.R.id.headerId);
        if (header != null)
            header.setBackgroundColor(Constants.brandcolor);
    }

    /**
     * Shows the stored countries to pick from; screens with a country field override it.
     */
    public void ShowCountries() {
    }

    /**
     * Shows the chosen country's states to pick from; screens with a state field override it.
     */
    public void ShowStates() {
    }

    /**
     * Downloads the countries and their states from the data service at url into CountriesDB and
     * StatesDB, then shows the states (showStates) or the countries; an alert if it fails.
     */
    public void startGetCountryListThread(String url, final boolean showStates) {
        com.ElneZa.MemberSuite.InternetCall.WSResponce responce = new com.ElneZa.MemberSuite.InternetCall.WSResponce(this);
        com.ElneZa.MemberSuite.Databases.MainDB[] tables = {new com.ElneZa.MemberSuite.Databases.CountriesDB(this), new com.ElneZa.MemberSuite.Databases.StatesDB(this)};
        int[] requests = {com.ElneZa.MemberSuite.R.string.GetCountries, com.ElneZa.MemberSuite.R.string.GetStates};
        for (int i = 0; i < tables.length; i++) {
            com.ElneZa.MemberSuite.InternetCall.WSRequest request = new com.ElneZa.MemberSuite.InternetCall.WSRequest(url + "/GetData", "", i < tables.length - 1 ? null : new com.ElneZa.MemberSuite.InternetCall.RunnableResponse() {
                @Override
                public void run() {
                    if (isFinishing())
                        return;
                    if (!isSuccess)
                        ShowAlert(getMessage(BaseActivity.this, "serverError"));
                    else if (showStates)
                        ShowStates();
                    else
                        ShowCountries();
                }
            }, com.ElneZa.MemberSuite.InternetCall.WSResponce.METHOD_POST);
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(requests[i]), "", ""));
            request.SetUploadJsonResponce(true);
            request.SetdatabaseObj(tables[i]);
            responce.AddRequest(request);
        }
        responce.Start();
    }
}

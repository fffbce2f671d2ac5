package com.ElneZa.MemberSuite.utility;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.GetResLib;
import com.google.android.material.tabs.TabLayout;

/**
 * Base of the screens with tabs over a list: the current tab, the search text, alerts, the
 * storage permission and analytics of the items opened.
 */
public abstract class BaseTabFragment extends MainFragment {
    private static final int STORAGE_REQUEST = 301;

    public int CurrentTab = 0;
    public boolean Tabclicked = false;
    public String Search = "";
    /**
     * Analytics code of the item last opened.
     */
    public String SubCode = "";
    /**
     * The header's menu button, when the screen has one.
     */
    public View imgMenu;

    public abstract LinearLayout GetTabView();

    public abstract LinearLayout GetListParantView();

    public abstract void PerformListSearch(String text, boolean isForced);

    public abstract void OnTabClick(int position);

    public abstract void oncancel();

    public abstract void onDismiss();

    /**
     * The analytics code of a resource: its ID.
     */
    public String getSubCodeValue(GetResLib resource, String resourceId) {
        return CommonFunctions.HasValue(resourceId) ? resourceId : "";
    }

    /**
     * Records an event about the item last opened (SubCode).
     */
    public void SendAnalytic(String eventName, String itemName, String itemType) {
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), eventName, itemName, itemType, "CLICK", SubCode,
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", Header);
        analyticsDB.close();
    }

    /**
     * The tab's text in the bold font when it is selected, else in the regular one.
     */
    public void setTabTextStyle(TabLayout.Tab tab) {
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), getString(tab.isSelected() ? R.string.bold : R.string.regular));
        for (int i = 0; i < tab.view.getChildCount(); i++)
            if (tab.view.getChildAt(i) instanceof TextView)
                ((TextView) tab.view.getChildAt(i)).setTypeface(typeface);
    }

    public void showAlertWithTwoButton(String message, CustomDialog.AlertTwoButtonListener listener) {
        showAlertWithTwoButton(getMessage(getContext(), "alertTitle"), message, getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), listener);
    }

    public void showAlertWithTwoButton(String title, String message, String positive, String negative, CustomDialog.AlertTwoButtonListener listener) {
        new CustomDialog().showAlertWithTwoButton(getContext(), title, message, positive, negative, listener);
    }

    public void requestStoragePermission() {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != STORAGE_REQUEST)
            return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            PerformStoragePermissionGrant();
        else
            ShowAlert(getMessage(getContext(), "APP_StoragePermDenny"));
    }

    /**
     * Runs the action that asked for storage access, once it is granted.
     */
    public void PerformStoragePermissionGrant() {
    }
}

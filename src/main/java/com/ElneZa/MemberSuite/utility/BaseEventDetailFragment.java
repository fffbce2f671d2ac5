package com.ElneZa.MemberSuite.utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentActivity;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.FeedDetailFragment;
import com.ElneZa.MemberSuite.Databases.EventsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.Member.LogInActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;

import java.io.File;

/**
 * Base of the forum's screens (and of an event's): the event the user is in, the header's
 * buttons, sign-in, sharing, picking and opening files.
 */
public class BaseEventDetailFragment extends MainFragment {
    /**
     * The detail shown beside the list on a tablet's 50/50 view.
     */
    public FeedDetailFragment detail;
    public boolean is5050View, isTablet;
    public String LastID = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        brandcolor = Constants.brandcolor;
        isTablet = context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (ChangeFontSize) {
            OrganizationInfo org = OrganzationController.getCurrentOrganization(getContext());
            if (org != null)
                applyFontSize(view, isTablet ? org.TABLET_FONT_SIZE : org.FONT_SIZE);
        }
    }

    /**
     * The organisation's text size, on every text but those tagged "donotchangefont".
     */
    private void applyFontSize(View view, int size) {
        if (view instanceof TextView && !"donotchangefont".equals(view.getTag()))
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                applyFontSize(((ViewGroup) view).getChildAt(i), size);
    }

    /**
     * Gives this screen's texts the organisation's text size when its view is made.
     */
    public void changeFontSize(FragmentActivity activity) {
        ChangeFontSize = true;
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        toggleEventButtons();
    }

    /**
     * The header's back button shows when the tab holds more than one screen; the post menu
     * button shows only where a screen asks for it.
     */
    public void toggleEventButtons() {
        HomeScreen home = getHomeInstance();
        if (home.mTabStacker.getCurrentTabSize() > 1)
            home.ShowBackButton();
        else
            home.HideBackButton();
        home.findViewById(R.id.imgSort).setVisibility(View.GONE);
    }

    /**
     * Called when the event the screen shows changes.
     */
    public void goEventBind() {
    }

    public void PerformLogin() {
    }

    public void onShowKeyboard(int height) {
    }

    public void onHideKeyboard() {
    }

    public void onBackPressed() {
        getHomeInstance().onBackPressed();
    }

    public int getColor(int color) {
        return ContextCompat.getColor(getContext(), color);
    }

    public String GetEventCode() {
        return AppSharedPref.getString("EventCode");
    }

    /**
     * The stored event the user is in; an empty one when there is none.
     */
    public NewEventInfo getEventInfo() {
        NewEventInfo info = new NewEventInfo();
        EventsDB db = new EventsDB(getContext());
        if (db.Table_exists(db.tblTable) && db.field_exists(db.tblTable, "MEETING_CODE")) {
            Cursor cursor = db.DBtracker.query(db.tblTable, null, "MEETING_CODE=?", new String[]{GetEventCode()}, null, null, null);
            if (cursor.moveToFirst())
                MainDB.fill(cursor, info);
            db.cursorDeactivate(cursor);
        }
        db.close();
        return info;
    }

    public boolean isHigherLogicLicenced() {
        return isLicenced(getContext(), "HIGHER_LOGIC");
    }

    /**
     * Whether the organisation's settings (tblSettings) turn the licensed feature on ("1").
     */
    public static boolean isLicenced(Context context, String feature) {
        MainDB db = new MainDB(context, "tblSettings", "NAME");
        boolean on = false;
        if (db.Table_exists(db.tblTable)) {
            Cursor cursor = db.DBtracker.query(db.tblTable, null, "NAME=?", new String[]{feature}, null, null, null);
            on = cursor.moveToFirst() && "1".equals(MainDB.getString(cursor, "VALUE"));
            db.cursorDeactivate(cursor);
        }
        return on;
    }

    public void Set5050View() {
        HomeScreen.LLTabDetail.setVisibility(isTablet && is5050View ? View.VISIBLE : View.GONE);
        getHomeInstance().ResetListDetailWidth();
    }

    public void setCompoundDrawables(CheckBox checkBox, boolean checked) {
        checkBox.setButtonTintList(ColorStateList.valueOf(checked ? brandcolor : getColor(R.color.btn_disable)));
    }

    public void shareFeedPost(FeedInfo info) {
        String text = HtmlCompat.fromHtml(info.getMESSAGE() == null ? "" : info.getMESSAGE(), HtmlCompat.FROM_HTML_MODE_COMPACT).toString();
        if (CommonFunctions.HasValue(info.getCAPTION()))
            text += "\n\n" + HtmlCompat.fromHtml(info.getCAPTION(), HtmlCompat.FROM_HTML_MODE_COMPACT);
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, info.getPOST_TITLE())
                .putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(share, info.getPOST_TITLE()));
    }

    /**
     * Lets the user pick a file to attach; the pick comes back to onActivityResult as 127.
     */
    public void showFileChooser() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), 127);
    }

    /**
     * Opens the sign-in screen; its answer comes back to onActivityResult as 2013.
     */
    public void startLoginActivityForResult() {
        startActivityForResult(new Intent(getContext(), LogInActivity.class), 2013);
    }

    /**
     * Opens a downloaded file in an app for its type, which url (where it came from) names.
     */
    public void openFile(File file, String url) {
        Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, CommonFunctions.getMimeType(url))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ShowAlert(getMessage(getContext(), "APP_No_app_found"));
        }
    }
}

package com.ElneZa.MemberSuite;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Databases.EventsDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Item;
import com.ElneZa.MemberSuite.utility.MainFragment;

import java.util.ArrayList;

/**
 * The main screen: the organisation's menu along the bottom, the module it opens above, one
 * stack of screens per menu entry.
 */
public class HomeScreen extends BaseActivity {
    public static View LLTabList, LLTabDetail;

    public TabStacker mTabStacker;
    /**
     * The module shown when no tab stack is in use.
     */
    public Fragment mf;
    private TextView txtHeader;
    private View llBottomMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Constants.HomeInstance = this;
        OrganzationController.getCurrentOrganization(this);
        LLTabList = findViewById(R.id.LLTabList);
        LLTabDetail = findViewById(R.id.LLTabDetail);
        txtHeader = findViewById(R.id.txtHeader);
        llBottomMenu = findViewById(R.id.llBottomMenu);
        mTabStacker = new TabStacker(getSupportFragmentManager(), R.id.frameContainer);

        MainMenuDB menuDB = new MainMenuDB(this);
        ArrayList<Item> items = menuDB.getMenuItems();
        menuDB.close();
        LinearLayout llMenu = findViewById(R.id.llMenu);
        for (final Item item : items) {
            TextView entry = (TextView) getLayoutInflater().inflate(R.layout.menu_item, llMenu, false);
            entry.setText(item.mTitle);
            entry.setOnClickListener(v -> openMenuItem(item));
            llMenu.addView(entry);
        }
        if (!items.isEmpty())
            openMenuItem(items.get(0));
    }

    /**
     * Shows the menu entry's module in its own tab.
     */
    public void openMenuItem(Item item) {
        CurrentModule = item.mModule;
        CurrentModuleName = item.mModuleName;
        AppSharedPref.putString(AppSharedPref.SELECTED_MENU, item.mTitle);
        txtHeader.setText(item.mTitle);
        MainFragment fragment = getModuleFragment(item.mModule, item.mModuleName);
        if (fragment != null)
            mTabStacker.switchTab(item.mModuleName, fragment);
    }

    /**
     * The first screen of a module, or null for a module this app does not have.
     */
    public MainFragment getModuleFragment(int module, String moduleName) {
        // module of issue 4: resource library

        // module of issue 5: forum, connect
        if (module == 14)
            return new ConnectFeedFragment();

        // module of issue 6: dashboards, news

        // module of issue 7: member card, profile

        // module of issue 8: membership checkout

        // module of issue 9: jobs, exhibitors

        return null;
    }

    public void hideBottomNavigation() {
        llBottomMenu.setVisibility(View.GONE);
    }

    public void showBottomNavigation() {
        llBottomMenu.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        Fragment top = mTabStacker.getCurrentTopFragment();
        if (top instanceof MainFragment && ((MainFragment) top).performBack())
            return;
        if (mTabStacker.getCurrentTabSize() > 1)
            mTabStacker.pop(1, true);
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (Constants.HomeInstance == this)
            Constants.HomeInstance = null;
        super.onDestroy();
    }

    // ---- issue 3: sign in/out, analytics ----

    // ---- issue 4: resource library ----

    // ---- issue 5: forum ----
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    public void ShowBackButton() {
        TextView back = findViewById(R.id.txtBack);
        back.setText(getMessage(this, "APP_Back"));
        back.setOnClickListener(v -> onBackPressed());
        back.setVisibility(View.VISIBLE);
    }

    public void HideBackButton() {
        findViewById(R.id.txtBack).setVisibility(View.GONE);
    }

    /**
     * The list pane takes the whole width again.
     */
    public void ResetListDetailWidth() {
        LLTabList.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * The connect screen (forum and connect tabs) among the fragments shown, or null.
     */
    public ConnectFeedFragment getConnectFragmentFromStack() {
        for (Fragment fragment : getSupportFragmentManager().getFragments())
            if (fragment instanceof ConnectFeedFragment)
                return (ConnectFeedFragment) fragment;
        return null;
    }

    /**
     * Tells the screen on top when the soft keyboard opens (with its height) or closes.
     */
    public void attachKeyboardListeners() {
        if (keyboardListener != null)
            return;
        final View root = findViewById(android.R.id.content);
        keyboardListener = () -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int keyboard = root.getRootView().getHeight() - visible.bottom;
            Fragment top = mTabStacker.getCurrentTopFragment();
            if (!(top instanceof BaseEventDetailFragment))
                return;
            if (keyboard > CommonFunctions.convertDpToPixel(150, this))
                ((BaseEventDetailFragment) top).onShowKeyboard(keyboard);
            else
                ((BaseEventDetailFragment) top).onHideKeyboard();
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    public void removeKeyboardListeners() {
        if (keyboardListener != null)
            findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        keyboardListener = null;
    }

    /**
     * Fetches the event a link names (its meeting code, e.g. a sponsor's ad) into the stored
     * events.
     */
    public void getEventInfoFromServer(String eventCode, boolean showProgress, boolean fromAd) {
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetEvents), "MEETING_CODE=" + eventCode, ""));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(new EventsDB(this));
        WSResponce responce = new WSResponce(this);
        responce.AddRequest(request);
        responce.showProgressDialog(showProgress);
        responce.Start();
    }

    // ---- issue 6: dashboards, news, web view ----

    // ---- issue 7: member card, profile ----

    // ---- issue 8: membership checkout ----

    // ---- issue 9: jobs filter, exhibitors ----
}

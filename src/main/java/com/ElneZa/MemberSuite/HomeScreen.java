/*
 * Hosts the organisation's bottom menu and a TabStacker whose tabs are keyed by module name.
 * onCreate registers this activity as Constants.HomeInstance, builds one menu entry per MainMenuDB
 * item and opens the first one. openMenuItem asks getModuleFragment for a module's first screen
 * and switches to its tab. Back presses go first to the top screen, then pop the current tab.
 * getEventInfoFromServer fetches or reuses a stored event and pushes its screen onto the current
 * tab. Keyboard listeners and the header back button work on whatever screen is on top of the
 * current tab.
 */
package com.ElneZa.MemberSuite;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.Events.NewEventsActivity;
import com.ElneZa.MemberSuite.Home.DashboardT8Weather;
import com.ElneZa.MemberSuite.Home.DashboardT9Widgets;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.News.NewsFeedListFragment;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.jobs.JobsFilter;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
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
    /**
     * Static, so they hold the views of the most recently created activity and are reached without
     * an instance.
     */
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
        // Set early so other screens can reach this activity; onDestroy clears it only while it
        // still points here, so a newer instance keeps its entry.
        Constants.HomeInstance = this;
        OrganzationController.getCurrentOrganization(this);
        LLTabList = findViewById(R.id.LLTabList);
        LLTabDetail = findViewById(R.id.LLTabDetail);
        txtHeader = findViewById(R.id.txtHeader);
        llBottomMenu = findViewById(R.id.llBottomMenu);
        mTabStacker = new TabStacker(getSupportFragmentManager(), R.id.frameContainer);

        // The database is closed as soon as the items are read; entries keep their Item objects
        // for later taps.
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
        // With an empty menu nothing opens and the frame stays blank.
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
        // For a null fragment the header text still changes, but the shown tab stays as it was.
        MainFragment fragment = getModuleFragment(item.mModule, item.mModuleName);
        if (fragment != null) {
            fragment.Header = item.mTitle;
            // Two entries with the same module name share one tab.
            mTabStacker.switchTab(item.mModuleName, fragment);
        }
    }

    /**
     * The first screen of a module, or null for a module this app does not have.
     */
    public MainFragment getModuleFragment(int module, String moduleName) {
        // Module numbers are checked before names, so module 3 named "PROFILE" gets the event
        // fragment. Module 1 gets the weather dashboard when the organisation's DASHBOARD_TYPE is
        // "T8" in any case, and the widgets dashboard otherwise.
        if (module == 1)
            return "T8".equalsIgnoreCase(getOrg("DASHBOARD_TYPE")) ? new DashboardT8Weather() : new DashboardT9Widgets();
        if (module == 3)
            return ClientMappingProxyClass.getDashboardEventFragment();
        if (module == 7)
            return new NewsFeedListFragment();
        if (module == 14)
            return ClientMappingProxyClass.getConnectFeedFragment();
        if ("RESOURCE_LIB".equalsIgnoreCase(moduleName))
            return ClientMappingProxyClass.getResourceLibActivityFragment();
        if ("MEMBER_CARD".equalsIgnoreCase(moduleName))
            return ClientMappingProxyClass.getShowCardFragment();
        if ("PROFILE".equalsIgnoreCase(moduleName))
            return ClientMappingProxyClass.getUserProfileFragment();
        // The jobs filter is a screen of its own.
        if ("JOBS".equalsIgnoreCase(moduleName))
            startActivity(new Intent(this, JobsFilter.class));
        // "JOBS" also ends here after starting its activity, so no tab is switched for it.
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
        // A MainFragment whose performBack returns true has handled the press itself.
        if (top instanceof MainFragment && ((MainFragment) top).performBack())
            return;
        // Pops one screen while the tab holds more than one; on a tab's first screen the
        // activity's default back handling runs.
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

    @Override
    protected void onResume() {
        super.onResume();
        TextView login = findViewById(R.id.txtLogin);
        // Re-read on every resume, so the label follows a sign-in or sign-out done elsewhere.
        login.setText(getMessage(this, CommonFunctions.HasValue(MainDB.GetUserID()) ? "APP_Logout" : "APP_Login"));
        login.setOnClickListener(v -> startLoginActivityForResult());
    }

    /**
     * A sign-in or sign-out started from this activity (2013) lets the open screen reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment top = mTabStacker.getCurrentTopFragment();
        // Only a MainFragment on top is told; any other top screen gets nothing.
        if (requestCode == 2013 && top instanceof MainFragment)
            ((MainFragment) top).PerformLoginLogout();
    }

    /**
     * A field of the stored organisation, by name in any letter case ("" when it has none).
     */
    public String getOrg(String field) {
        // Only the first row is read. When several columns match in letter case, the last non-null
        // one wins, and a null value keeps "". For example, "dashboard_type" matches a column
        // "DASHBOARD_TYPE".
        android.database.Cursor cursor = OrganzationController.table(this).Fetch();
        String value = "";
        if (cursor != null && cursor.moveToFirst())
            for (int i = 0; i < cursor.getColumnCount(); i++)
                if (cursor.getColumnName(i).equalsIgnoreCase(field) && cursor.getString(i) != null)
                    value = cursor.getString(i);
        if (cursor != null)
            cursor.close();
        return value;
    }

    /**
     * Null while no listener is registered; attach and remove use it to avoid double registration.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    /**
     * The list pane takes the whole width again.
     */
    public void ResetListDetailWidth() {
        // Width 0 with weight 1 lets the LinearLayout hand out the width by weight.
        LLTabList.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * The connect screen (forum and connect tabs) among the fragments shown, or null.
     */
    public ConnectFeedFragment getConnectFragmentFromStack() {
        // Searches only fragments held directly by the support fragment manager and returns the
        // first match.
        for (Fragment fragment : getSupportFragmentManager().getFragments())
            if (fragment instanceof ConnectFeedFragment)
                return (ConnectFeedFragment) fragment;
        return null;
    }

    /**
     * Tells the screen on top when the soft keyboard opens (with its height) or closes.
     */
    public void attachKeyboardListeners() {
        // A second call does nothing while a listener is attached.
        if (keyboardListener != null)
            return;
        final View root = findViewById(android.R.id.content);
        keyboardListener = () -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            // Height of the root view minus the bottom of the visible frame: a root of 1920 px
            // with the visible area ending at 1100 gives 820 px.
            int keyboard = root.getRootView().getHeight() - visible.bottom;
            Fragment top = mTabStacker.getCurrentTopFragment();
            // Fires on every global layout, so a BaseEventDetailFragment can get onHideKeyboard
            // many times in a row; other screens are skipped.
            if (!(top instanceof BaseEventDetailFragment))
                return;
            // Any gap up to 150 dp, converted to pixels for this screen, counts as closed.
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
        // Cleared even when nothing was registered, so attachKeyboardListeners can register again.
        keyboardListener = null;
    }

    /**
     * The header's back button; on a tab's first screen it only hides itself.
     */
    public void ShowBackButton() {
        final View back = findViewById(R.id.llBackButton);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(v -> {
            // Goes through onBackPressed, so the top screen still gets its own performBack first.
            if (mTabStacker.getCurrentTabSize() > 1)
                onBackPressed();
            else
                HideBackButton();
        });
    }

    public void HideBackButton() {
        findViewById(R.id.llBackButton).setVisibility(View.GONE);
    }

    /**
     * Opens the event with that code in the current tab: the stored one when useStored and it is
     * stored, else after the data service sent it. An unknown code opens nothing.
     */
    public void getEventInfoFromServer(final String eventCode, boolean useStored, boolean showProgress) {
        // The parser reads stored events and also serves as the request's database object, so the
        // answer is stored before the callback runs.
        NewEventInfoParser events = new NewEventInfoParser(this);
        if (useStored && events.getEvent(eventCode) != null) {
            showEvent(eventCode);
            return;
        }
        // Runs whether or not the request succeeded; showEvent reads the stored copy, so a failed
        // or empty answer opens nothing.
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", new RunnableResponse() {
            @Override
            public void run() {
                showEvent(eventCode);
            }
        }, WSResponce.METHOD_POST);
        // The event is asked for by MEETING_CODE.
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetEvents), "MEETING_CODE=" + eventCode, ""));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(events);
        WSResponce responce = new WSResponce(this);
        responce.AddRequest(request);
        // The progress dialog appears only when the caller asks for it.
        responce.showProgressDialog(showProgress);
        responce.Start();
    }

    private void showEvent(String eventCode) {
        NewEventInfo event = new NewEventInfoParser(this).getEvent(eventCode);
        // The callback can arrive while the activity is closing, so nothing is pushed then.
        if (event == null || isFinishing())
            return;
        // Stored before the screen is pushed; NewEventsActivity removes it in its onDestroy.
        AppSharedPref.putString("EventCode", eventCode);
        MainFragment screen = new NewEventsActivity().newInstance(event);
        screen.Header = event.TITLE;
        // Pushed onto the current tab, not switched to a tab of its own, so back returns to the
        // screen below it.
        mTabStacker.push(screen);
        txtHeader.setText(event.TITLE);
        ShowBackButton();
    }
}

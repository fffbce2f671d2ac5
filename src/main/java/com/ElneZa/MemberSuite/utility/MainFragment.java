package com.ElneZa.MemberSuite.utility;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.Member.LogInActivity;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.UserInfo;

/**
 * Base of the screens shown inside HomeScreen's tabs.
 */
public class MainFragment extends Fragment {

    @Override
    public FragmentActivity getContext() {
        return getActivity();
    }

    public HomeScreen getHomeInstance() {
        return getActivity() instanceof HomeScreen ? (HomeScreen) getActivity() : Constants.HomeInstance;
    }

    public String getMessage(Context context, String key) {
        return CommonActivity.getMessage(context, key);
    }

    /**
     * Called when this fragment becomes the top of its tab.
     */
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
    }

    /**
     * Records that this screen is being viewed.
     */
    public void updateAnalytics() {
    }

    /**
     * Handles back itself when it returns true.
     */
    public boolean performBack() {
        return false;
    }

    /**
     * Opens the sign-in screen; onActivityResult gets request 2013.
     */
    public void startLoginActivityForResult() {
        startActivityForResult(new Intent(getContext(), LogInActivity.class), 2013);
    }

    /**
     * Called when the user signed in or out, for what depends on the user to reload.
     */
    public void PerformLoginLogout() {
    }

    /**
     * The organisation's brand colour.
     */
    public static int brandcolor = Constants.brandcolor;
    public boolean ChangeFontSize = true;
    /**
     * Title of this screen.
     */
    public String Header = "";

    public void trackView(String screenName) {
        com.ElneZa.MemberSuite.MosaicApplication.getInstance().trackScreenView(screenName);
    }

    public com.ElneZa.MemberSuite.bean.OrganizationInfo getCurrentOrganisazion() {
        return com.ElneZa.MemberSuite.Databases.OrganzationController.getCurrentOrganization(getContext());
    }

    public String GetUserID() {
        return com.ElneZa.MemberSuite.Databases.MainDB.GetUserID();
    }

    /**
     * The signed-in user's ENID, "" when nobody is signed in.
     */
    public String GetUserENID() {
        com.ElneZa.MemberSuite.bean.UserInfo user = com.ElneZa.MemberSuite.MosaicApplication.getInstance().getLoggedInUser();
        return user == null || user.ENID == null ? "" : user.ENID;
    }

    public void ShowAlert(String message) {
        new CustomDialog().showAlert(getContext(), getMessage(getContext(), "alertTitle"), message, getMessage(getContext(), "APP_OK"), android.app.Dialog::dismiss);
    }

    public void HideKeyBoard() {
        android.view.inputmethod.InputMethodManager manager = (android.view.inputmethod.InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        android.view.View focus = getContext().getCurrentFocus();
        if (manager != null)
            manager.hideSoftInputFromWindow((focus != null ? focus : getContext().getWindow().getDecorView()).getWindowToken(), 0);
    }

    /**
     * As GetDrawable, on a copy that other users of the resource do not share.
     */
    public android.graphics.drawable.Drawable GetDrawableMutate(int resId, int colour) {
        android.graphics.drawable.Drawable drawable = androidx.core.content.ContextCompat.getDrawable(getContext(), resId).mutate();
        drawable.setColorFilter(colour, android.graphics.PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * Sets up the Home screen's header for this screen: the base hides the buttons of the
     * modules; a screen shows its own after calling it.
     */
    public void ShowButtons() {
        HomeScreen home = getHomeInstance();
        if (home == null)
            return;
        for (int id : new int[]{com.ElneZa.MemberSuite.R.id.imgFilter, com.ElneZa.MemberSuite.R.id.imgSort, com.ElneZa.MemberSuite.R.id.imgSearch,
                com.ElneZa.MemberSuite.R.id.imgEdit, com.ElneZa.MemberSuite.R.id.LLSearch, com.ElneZa.MemberSuite.R.id.txtCancelSearch})
            home.findViewById(id).setVisibility(android.view.View.GONE);
    }

    public void ShowBackButtonInBoth() {
        getHomeInstance().ShowBackButton();
    }

    public void performOncreate() {
    }

    /**
     * A screen shown again (its tab chosen, or the screen above it closed) sets up the header.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isAdded())
            ShowButtons();
    }

    /**
     * Whether setHeader also shows the title in the Home screen's header.
     */
    public boolean setHeader = true;

    public void setHeader(String title) {
        Header = title;
        TextView txtHeader = getActivity() == null ? null : getActivity().findViewById(R.id.txtHeader);
        if (setHeader && title != null && txtHeader != null)
            txtHeader.setText(title);
    }

    /**
     * Opens fragment (a MainFragment) over this screen in the current tab, with title in the
     * header and, with showBack, the back button.
     */
    public void ShowDetailView(Object fragment, String title, boolean showBack) {
        if (!(fragment instanceof MainFragment))
            return;
        HomeScreen home = getHomeInstance();
        ((MainFragment) fragment).Header = title;
        ((TextView) home.findViewById(R.id.txtHeader)).setText(title);
        home.mTabStacker.push((Fragment) fragment);
        if (showBack)
            home.ShowBackButton();
    }

    public void ShowDetailView(NewMemberProfile fragment, String title) {
        ShowDetailView(fragment, title, true);
    }

    public String getResourceString(int id, MainFragment fragment) {
        return fragment.getString(id);
    }

    public Drawable GetDrawable(int id) {
        return ContextCompat.getDrawable(getContext(), id);
    }

    public Drawable GetDrawable(int id, int color) {
        Drawable drawable = GetDrawable(id);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public void openURLInWebView(String url, String header) {
        ((BaseActivity) getContext()).openURLInWebView(url, header);
    }

    /**
     * The menu's title for the module, "" when the menu has no such entry. Asked of a fragment
     * before it is shown.
     */
    public String getHeader(String moduleName) {
        MainMenuDB menu = new MainMenuDB(MosaicApplication.getInstance());
        String title = "";
        for (Item item : menu.getMenuItems())
            if (item.mModuleName.equalsIgnoreCase(moduleName))
                title = item.mTitle;
        menu.close();
        return title;
    }

    public int getBackStackEntryCount() {
        return getChildFragmentManager().getBackStackEntryCount();
    }

    public void popBackStack() {
        getChildFragmentManager().popBackStack();
    }
}

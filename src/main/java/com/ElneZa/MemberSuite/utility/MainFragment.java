package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.Member.LogInActivity;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;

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

    // ---- issue 3: sign in/out, analytics ----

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

    // ---- issue 4: resource library ----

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
     * Opens the page in the app's web view screen (LoadWebview), titled title.
     */
    public void openURLInWebView(String url, String title) {
        android.content.Intent intent = new android.content.Intent().setClassName(getContext(), "com.ElneZa.MemberSuite.LoadWebview");
        intent.putExtra("Data", url);
        intent.putExtra("HeaderText", title);
        startActivity(intent);
    }

    /**
     * The drawable filled with colour (a colour value, not a resource).
     */
    public android.graphics.drawable.Drawable GetDrawable(int resId, int colour) {
        android.graphics.drawable.Drawable drawable = androidx.core.content.ContextCompat.getDrawable(getContext(), resId);
        drawable.setColorFilter(colour, android.graphics.PorterDuff.Mode.SRC_IN);
        return drawable;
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

    // ---- issue 5: forum ----

    // ---- issue 6: dashboards, news, web view ----

    // ---- issue 7: member card, profile ----

    // ---- issue 8: membership checkout ----

    // ---- issue 9: jobs filter, exhibitors ----
}

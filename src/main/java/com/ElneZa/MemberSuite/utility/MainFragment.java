package com.ElneZa.MemberSuite.utility;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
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

    // ---- issue 3: sign in/out, analytics ----

    // ---- issue 4: resource library ----

    // ---- issue 5: forum ----
    public static int brandcolor = Constants.brandcolor;
    /**
     * setHeader false: the screen leaves the header's title alone (a pager's page). Header is the
     * title this screen shows. ChangeFontSize: its texts take the organisation's text size.
     */
    public boolean setHeader = true, ChangeFontSize;
    public String Header;

    public void setHeader(String title) {
        Header = title;
        if (setHeader && title != null && getHomeInstance() != null)
            ((TextView) getHomeInstance().findViewById(R.id.txtHeader)).setText(title);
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

    /**
     * Does the screen's start-up work again (after sign-in, or when it is shown anew).
     */
    public void performOncreate() {
    }

    /**
     * Brings the screen in line with the signed-in user after a sign-in or sign-out.
     */
    public void PerformLoginLogout() {
    }

    public String GetUserID() {
        return MainDB.GetUserID();
    }

    public String GetUserENID() {
        UserInfo user = MosaicApplication.getInstance().getLoggedInUser();
        return user == null || user.ENID == null ? "" : user.ENID;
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

    public Drawable GetDrawableMutate(int id, int color) {
        Drawable drawable = GetDrawable(id).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public void HideKeyBoard() {
        View focus = getContext() == null ? null : getContext().getCurrentFocus();
        if (focus != null)
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public void ShowAlert(String message) {
        new CustomDialog().showAlert(getContext(), null, message, getMessage(getContext(), "APP_OK"), Dialog::dismiss);
    }

    public void openURLInWebView(String url, String title) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void trackView(String screenName) {
        MosaicApplication.getInstance().trackScreenView(screenName);
    }

    // ---- issue 6: dashboards, news, web view ----

    // ---- issue 7: member card, profile ----

    // ---- issue 8: membership checkout ----

    // ---- issue 9: jobs filter, exhibitors ----
}

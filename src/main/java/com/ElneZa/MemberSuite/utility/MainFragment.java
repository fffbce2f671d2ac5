package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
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

    // ---- issue 4: resource library ----

    // ---- issue 5: forum ----

    // ---- issue 6: dashboards, news, web view ----
    public static int brandcolor = Constants.brandcolor;
    public boolean ChangeFontSize = true;
    /**
     * This screen's title in the header.
     */
    public String Header;

    public void trackView(String screenName) {
        MosaicApplication.getInstance().trackScreenView(screenName);
    }

    public OrganizationInfo getCurrentOrganisazion() {
        return OrganzationController.getCurrentOrganization(getContext());
    }

    public String GetUserID() {
        return MainDB.GetUserID();
    }

    public String getResourceString(int id, MainFragment fragment) {
        return fragment.getString(id);
    }

    public Drawable GetDrawable(int id) {
        return ContextCompat.getDrawable(getContext(), id);
    }

    /**
     * The drawable tinted with color, apart from other uses of the same resource.
     */
    public Drawable GetDrawable(int id, int color) {
        Drawable drawable = GetDrawable(id).mutate();
        drawable.setTint(color);
        return drawable;
    }

    /**
     * Shows header as the title of the screen this fragment is in.
     */
    public void setHeader(String header) {
        TextView txtHeader = getActivity() == null ? null : getActivity().findViewById(R.id.txtHeader);
        if (txtHeader != null)
            txtHeader.setText(header);
    }

    /**
     * The header's buttons for this screen; the home header has no module buttons, and each
     * screen shows or hides back itself.
     */
    public void ShowButtons() {
    }

    public void ShowBackButtonInBoth() {
        getHomeInstance().ShowBackButton();
    }

    /**
     * Opens fragment (a MainFragment) over this screen in the current tab, titled header.
     */
    public void ShowDetailView(Object fragment, String header, boolean showBack) {
        MainFragment detail = (MainFragment) fragment;
        detail.Header = header;
        getHomeInstance().mTabStacker.push(detail);
        setHeader(header);
        if (showBack)
            getHomeInstance().ShowBackButton();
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

    public void ShowAlert(String message) {
        ((BaseActivity) getContext()).ShowAlert(message);
    }

    public void openURLInWebView(String url, String header) {
        ((BaseActivity) getContext()).openURLInWebView(url, header);
    }

    public int getBackStackEntryCount() {
        return getChildFragmentManager().getBackStackEntryCount();
    }

    public void popBackStack() {
        getChildFragmentManager().popBackStack();
    }

    // ---- issue 7: member card, profile ----

    // ---- issue 8: membership checkout ----

    // ---- issue 9: jobs filter, exhibitors ----
}

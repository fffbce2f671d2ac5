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

    // ---- issue 5: forum ----

    // ---- issue 6: dashboards, news, web view ----

    // ---- issue 7: member card, profile ----

    // ---- issue 8: membership checkout ----

    // ---- issue 9: jobs filter, exhibitors ----
}

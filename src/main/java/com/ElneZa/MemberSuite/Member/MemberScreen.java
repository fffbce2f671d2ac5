package com.ElneZa.MemberSuite.Member;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;

/**
 * A screen of the signed-in member's record (card, profile): it shows the stored record, then
 * the one the data service sends. Nobody signed in: the sign-in screen opens first.
 */
public abstract class MemberScreen extends MainFragment {
    protected UserInfo User;

    /**
     * Shows User, which is set.
     */
    protected abstract void showUser();

    protected void openUser() {
        if (CommonFunctions.HasValue(MainDB.GetUserID()))
            loadUser();
        else {
            getView().setVisibility(View.INVISIBLE);
            startActivityForResult(new Intent(getContext(), LogInActivity.class), 0);
        }
    }

    /**
     * Signed in or out from the header: the screen loads again, as on opening.
     */
    @Override
    public void PerformLoginLogout() {
        if (getView() != null)
            openUser();
    }

    /**
     * Shown again (its tab or back to it): the screen loads again, as on opening.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        if (reason != TabStacker.PresentReason.NEW_FRAGMENT)
            PerformLoginLogout();
    }

    /**
     * After a sign-in or a saved edit.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
            loadUser();
    }

    private void loadUser() {
        readUser();
        UserInfoParser.refreshUser(getContext(), new RunnableResponse() {
            @Override
            public void run() {
                if (getView() != null)
                    readUser();
            }
        });
    }

    private void readUser() {
        UserInfoParser users = new UserInfoParser(getContext());
        User = users.getUserFromID(MainDB.GetUserID());
        users.close();
        getView().setVisibility(User != null ? View.VISIBLE : View.INVISIBLE);
        if (User != null)
            showUser();
    }
}

package com.ElneZa.MemberSuite.Member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;

/**
 * The signed-in member's card: full name on top, label/value rows below. Nobody signed in: the
 * sign-in screen opens first.
 */
public class ShowCardFragment extends MainFragment {
    protected TextView textFullName;
    protected LinearLayout lldetails;
    protected UserInfo User;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_show_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textFullName = view.findViewById(R.id.textFullName);
        lldetails = view.findViewById(R.id.lldetails);
        if (CommonFunctions.HasValue(MainDB.GetUserID()))
            loadUser();
        else
            startActivityForResult(new Intent(getContext(), LogInActivity.class), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
            loadUser();
    }

    /**
     * Shows the stored record, then the one the data service sends.
     */
    private void loadUser() {
        showUser();
        UserInfoParser.refreshUser(getContext(), new RunnableResponse() {
            @Override
            public void run() {
                if (isAdded())
                    showUser();
            }
        });
    }

    private void showUser() {
        UserInfoParser users = new UserInfoParser(getContext());
        User = users.getUserFromID(MainDB.GetUserID());
        users.close();
        if (User == null)
            return;
        lldetails.removeAllViews();
        populateLayout();
        if (User.JOIN_RENEW_ENABLED && User.ALLOW_MEMBERSHIP_PURCHASE && (User.DISPLAY_JOIN || User.DISPLAY_RENEW)) {
            Button purchase = new Button(getContext());
            purchase.setText(getMessage(getContext(), User.DISPLAY_RENEW ? "APP_Renew" : "APP_Join"));
            purchase.setOnClickListener(v -> MembershipCycles.show(getContext(), User.DISPLAY_RENEW));
            lldetails.addView(purchase);
        }
    }

    protected void populateLayout() {
        textFullName.setText(User.FULL_NAME);
        lldetails.addView(getLabelTextView(getMessage(getContext(), "APP_Member_ID_colon"), User.ID));
    }

    protected View getLabelTextView(String strTitle, String strValue) {
        TextView text = CommonFunctions.getCoustomTextviewRegular(getContext());
        text.setText(strTitle + " " + strValue);
        return text;
    }

    /**
     * The organisation's date format, else the device's.
     */
    protected String getCurrentDateFormat() {
        String format = CommonActivity.getSetting(getContext(), "DATE_FORMAT");
        return CommonFunctions.HasValue(format) ? format : AppSharedPref.getAppDateFormat();
    }
}

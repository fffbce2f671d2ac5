/*
 * Shows the signed-in member's card. The view is inflated and its name and detail views found,
 * then MemberScreen's openUser loads the record and calls showUser. showUser clears and rebuilds
 * the detail rows, so repeated loads don't stack rows, and adds a Join or Renew button when the
 * record allows a purchase. populateLayout and getLabelTextView are protected, so subclasses can
 * add or restyle rows.
 */
package com.ElneZa.MemberSuite.Member;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

/**
 * The signed-in member's card: full name on top, label/value rows below. Nobody signed in: the
 * sign-in screen opens first.
 */
public class ShowCardFragment extends MemberScreen {
    protected TextView textFullName;
    protected LinearLayout lldetails;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_show_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textFullName = view.findViewById(R.id.textFullName);
        lldetails = view.findViewById(R.id.lldetails);
        openUser();
    }

    @Override
    protected void showUser() {
        // Cleared because showUser runs again on every reload.
        lldetails.removeAllViews();
        populateLayout();
        // All three conditions must hold. For example, join and renew enabled, purchase allowed,
        // DISPLAY_JOIN true and DISPLAY_RENEW false gives a Join button; with both display flags
        // set, Renew is chosen.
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

    /**
     * One text view holding title and value separated by a space; for example, "Name:" and "Ann"
     * give "Name: Ann".
     */
    protected View getLabelTextView(String strTitle, String strValue) {
        TextView text = CommonFunctions.getCoustomTextviewRegular(getContext());
        text.setText(strTitle + " " + strValue);
        return text;
    }

    /**
     * The organisation's date format, else the device's.
     */
    protected String getCurrentDateFormat() {
        // An empty or missing DATE_FORMAT setting falls back to the app's stored format.
        String format = CommonActivity.getSetting(getContext(), "DATE_FORMAT");
        return CommonFunctions.HasValue(format) ? format : AppSharedPref.getAppDateFormat();
    }
}

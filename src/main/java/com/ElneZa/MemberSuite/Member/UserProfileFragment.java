/*
 * Shows the signed-in member's profile and opens the edit screen for result, so MemberScreen
 * reloads the record after a saved edit. showUser clears and refills the contact section, skipping
 * empty values, then calls demographic. demographic is empty here and protected, so subclasses can
 * fill ll_demographic_info.
 */
package com.ElneZa.MemberSuite.Member;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.member.EditUserProfileActivityProxy;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

/**
 * The signed-in member's profile: name, company, contact fields, the demographic section, and
 * the way to the edit screen. Nobody signed in: the sign-in screen opens first.
 */
public class UserProfileFragment extends MemberScreen {
    protected LinearLayout ll_demographic_info;
    private LinearLayout ll_contact_info;
    private TextView txtFullName, txtCompany;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtFullName = view.findViewById(R.id.txtFullName);
        txtCompany = view.findViewById(R.id.txtCompany);
        ll_contact_info = view.findViewById(R.id.ll_contact_info);
        ll_demographic_info = view.findViewById(R.id.ll_demographic_info);
        ((TextView) view.findViewById(R.id.txt_demographics)).setText(getMessage(getContext(), "APP_Demographics"));
        TextView edit = view.findViewById(R.id.btnEditProfile);
        edit.setText(getMessage(getContext(), "APP_Edit_Profile"));
        // Started for result: a saved edit returns RESULT_OK, and MemberScreen's onActivityResult
        // then reloads and redraws.
        edit.setOnClickListener(v -> startActivityForResult(new Intent(getContext(), EditUserProfileActivityProxy.class), 0));
        openUser();
    }

    @Override
    protected void showUser() {
        txtFullName.setText(User.FULL_NAME);
        txtCompany.setText(User.COMPANY);
        // Both sections are cleared because showUser runs again on each reload; clearing the
        // demographic one here lets a subclass's demographic() start empty.
        ll_contact_info.removeAllViews();
        ll_demographic_info.removeAllViews();
        addMemberShipField(ll_contact_info, getMessage(getContext(), "APP_Email"), User.EMAIL);
        addMemberShipField(ll_contact_info, getMessage(getContext(), "APP_Work_Phone"), User.WORK_PHONE);
        addMemberShipField(ll_contact_info, getMessage(getContext(), "APP_Home_Phone"), User.HOME_PHONE);
        addMemberShipField(ll_contact_info, getMessage(getContext(), "APP_Fax"), User.FAX);
        // Address parts are joined with ", " and empty parts are skipped. For example, "1 Main
        // St", "" and "Springfield" give "1 Main St, Springfield"; all empty gives "", which
        // addMemberShipField then skips.
        addMemberShipField(ll_contact_info, getMessage(getContext(), "APP_Address"), join(User.ADDRESS_1, User.ADDRESS_2, User.CITY, User.STATE_PROVINCE, User.ZIP, User.COUNTRY));
        addMemberShipField(ll_contact_info, getMessage(getContext(), "APP_Profile_Description"), User.cPROFILE_DESCRIPTION);
        demographic();
    }

    private static String join(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts)
            if (CommonFunctions.HasValue(part))
                text.append(text.length() > 0 ? ", " : "").append(part);
        return text.toString();
    }

    protected void demographic() {
    }

    /**
     * A label over its value; nothing when the value is empty.
     */
    protected void addMemberShipField(LinearLayout layout, String label, String value) {
        if (!CommonFunctions.HasValue(value))
            return;
        // Inflated with layout as parent but not attached, so layout's params apply and addView
        // attaches it once.
        View field = getLayoutInflater().inflate(R.layout.profile_field, layout, false);
        ((TextView) field.findViewById(R.id.txtLabel)).setText(label);
        ((TextView) field.findViewById(R.id.txtValue)).setText(value);
        layout.addView(field);
    }
}

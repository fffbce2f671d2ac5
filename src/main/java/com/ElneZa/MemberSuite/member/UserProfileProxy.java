/*
 * Replaces the parent profile's demographic section with just two fields, title and designation,
 * added to ll_demographic_info under localized labels.
 */
package com.ElneZa.MemberSuite.member;

import com.ElneZa.MemberSuite.Member.UserProfileFragment;

public class UserProfileProxy extends UserProfileFragment {
    @Override
    protected void demographic() {
        addMemberShipField(ll_demographic_info, getMessage(getContext(), "APP_Title"), User.TITLE);
        addMemberShipField(ll_demographic_info, getMessage(getContext(), "APP_Designation"), User.DESIGNATION);
    }
}

package com.ElneZa.MemberSuite.Member;

import android.os.Bundle;

import com.ElneZa.MemberSuite.utility.MainFragment;

/**
 * Another member's profile. userType says where it is opened from (LEFT_CONNECT, EVENT_CONNECT,
 * HIGHER_LOGIC_MODULE).
 */
public class NewMemberProfile extends MainFragment {

    public NewMemberProfile newInstance(String USER_ID, boolean isMyContact, String userType) {
        Bundle args = new Bundle();
        args.putString("USER_ID", USER_ID);
        args.putBoolean("IS_MYCONTACT", isMyContact);
        args.putString("USER_TYPE", userType);
        setArguments(args);
        return this;
    }
}

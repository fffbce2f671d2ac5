package com.ElneZa.MemberSuite.Connect;

import android.os.Bundle;

import com.ElneZa.MemberSuite.utility.MainFragment;

/**
 * The members of a Higher Logic community (COMMUNITY_KEY).
 */
public class HLGroupMemberListFragment extends MainFragment {

    public MainFragment newInstance(String PAGE_ID) {
        Bundle args = new Bundle();
        args.putString("PAGE_ID", PAGE_ID);
        setArguments(args);
        return this;
    }
}

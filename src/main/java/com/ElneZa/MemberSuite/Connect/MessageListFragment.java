package com.ElneZa.MemberSuite.Connect;

import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;

/**
 * The messages tab.
 */
public class MessageListFragment extends BaseConnectDetailFragment {
}

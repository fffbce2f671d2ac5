package com.ElneZa.MemberSuite.Connect;

import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;

/**
 * The messages tab of a Higher Logic community with Connect.
 */
public class MessageTabFragment extends BaseConnectDetailFragment {
}

package com.ElneZa.MemberSuite.Connect;

import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;

/**
 * The connection requests tab of a Higher Logic community with Connect.
 */
public class RequestTabFragment extends BaseConnectDetailFragment {
}

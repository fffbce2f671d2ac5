package com.ElneZa.MemberSuite.Connect;

import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;

/**
 * The member connections tab.
 */
public class ConnectListFragment extends BaseConnectDetailFragment {
}

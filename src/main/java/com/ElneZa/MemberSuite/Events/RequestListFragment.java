package com.ElneZa.MemberSuite.Events;

import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;

/**
 * The connection requests tab.
 */
public class RequestListFragment extends BaseConnectDetailFragment {
}

package com.ElneZa.MemberSuite.MemberLocator;

import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;

/**
 * The member directory tab.
 */
public class MemberLocator extends BaseConnectDetailFragment {
}

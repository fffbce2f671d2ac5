package com.ElneZa.MemberSuite.Member;

import com.ElneZa.MemberSuite.utility.BaseActivity;

/**
 * Sign-in screen: the user's credentials are checked with the data service.
 */
public class LogInActivity extends BaseActivity {
}

package com.ElneZa.MemberSuite;

import com.ElneZa.MemberSuite.utility.MainFragment;

/**
 * Named by ClientMappingProxyClass; no job of this app uses it.
 */
public class OrganizationSettingActivity extends MainFragment {
}

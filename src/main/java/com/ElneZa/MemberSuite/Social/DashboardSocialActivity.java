package com.ElneZa.MemberSuite.Social;

/**
 * Named by ClientMappingProxyClass; no job of this app uses it.
 */
public class DashboardSocialActivity {
}

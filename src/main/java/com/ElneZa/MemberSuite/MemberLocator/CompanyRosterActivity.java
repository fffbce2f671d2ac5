package com.ElneZa.MemberSuite.MemberLocator;

/**
 * Named by ClientMappingProxyClass; no job of this app uses it.
 */
public class CompanyRosterActivity {
}

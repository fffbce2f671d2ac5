package com.ElneZa.MemberSuite.Home;

/**
 * Named by ClientMappingProxyClass; no job of this app uses it.
 */
public class DashboardNewsT6Fragment {
}

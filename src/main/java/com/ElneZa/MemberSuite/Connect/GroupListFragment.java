package com.ElneZa.MemberSuite.Connect;

/**
 * Named by ClientMappingProxyClass; no job of this app uses it.
 */
public class GroupListFragment {
}

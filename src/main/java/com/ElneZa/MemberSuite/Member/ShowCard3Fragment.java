package com.ElneZa.MemberSuite.Member;

/**
 * Named by ClientMappingProxyClass; no job of this app uses it.
 */
public class ShowCard3Fragment {
}

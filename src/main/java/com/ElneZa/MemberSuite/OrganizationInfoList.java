package com.ElneZa.MemberSuite;

/**
 * Named by ClientMappingProxyClass; no job of this app uses it.
 */
public class OrganizationInfoList {
}

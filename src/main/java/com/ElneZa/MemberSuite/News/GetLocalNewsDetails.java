package com.ElneZa.MemberSuite.News;

/**
 * Named by ClientMappingProxyClass; no job of this app uses it.
 */
public class GetLocalNewsDetails {
}

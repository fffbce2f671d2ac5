package com.ElneZa.MemberSuite.bean;

/**
 * Named by ClientMappingProxyClass; no job of this app uses it.
 */
public class SpeakerSectionModel {
}

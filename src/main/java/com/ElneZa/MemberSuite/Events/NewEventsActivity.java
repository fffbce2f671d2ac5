package com.ElneZa.MemberSuite.Events;

/**
 * Named by ClientMappingProxyClass; no job of this app uses it.
 */
public class NewEventsActivity {
}

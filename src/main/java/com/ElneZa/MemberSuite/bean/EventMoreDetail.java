package com.ElneZa.MemberSuite.bean;

/**
 * An event as the events module's pages list it.
 */
public class EventMoreDetail extends NewEventInfo {
    private static final long serialVersionUID = 1L;
}

package com.ElneZa.MemberSuite.utility;

/**
 * The device's location for screens that search near the user. JobsFilter keeps a field of this
 * type but calls no member of it.
 */
public class MyLocation {
}

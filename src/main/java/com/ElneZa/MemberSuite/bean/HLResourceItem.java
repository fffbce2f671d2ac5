package com.ElneZa.MemberSuite.bean;

/**
 * A resource shared in an HL community; shown in a tree as ResFileTypeHL.
 */
public class HLResourceItem {
}

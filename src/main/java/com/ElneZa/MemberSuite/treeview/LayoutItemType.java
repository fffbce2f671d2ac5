package com.ElneZa.MemberSuite.treeview;

/**
 * Content of a tree node: the layout its row is drawn with.
 */
public interface LayoutItemType {
    int getLayoutId();
}

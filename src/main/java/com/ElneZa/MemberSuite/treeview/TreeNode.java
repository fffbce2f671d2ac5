/*
 * Links nodes both ways: addChild sets the child's parent as it appends. Depth and root status are
 * worked out from that parent chain on each call. The expanded flag only records state, and
 * TreeViewAdapter reads it to decide which children to show.
 */
package com.ElneZa.MemberSuite.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a tree shown by TreeViewAdapter: its content, parent, children and whether its
 * children are shown.
 */
public class TreeNode {
    private final LayoutItemType content;
    private TreeNode parent;
    private final List<TreeNode> childList = new ArrayList<>();
    private boolean isExpand;

    public TreeNode(LayoutItemType content) {
        this.content = content;
    }

    public void addChild(TreeNode node) {
        node.parent = this;
        childList.add(node);
    }

    public void clearChildList() {
        // Removed children keep their parent link.
        childList.clear();
    }

    public List<TreeNode> getChildList() {
        return childList;
    }

    public void expand() {
        isExpand = true;
    }

    public void collapse() {
        isExpand = false;
    }

    public LayoutItemType getContent() {
        return content;
    }

    public TreeNode getParent() {
        return parent;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public boolean isLeaf() {
        return childList.isEmpty();
    }

    public boolean isRoot() {
        return parent == null;
    }

    public int getHeight() {
        // Recursive: a child of a root gives 1, and that child's child gives 2.
        return parent == null ? 0 : parent.getHeight() + 1;
    }
}

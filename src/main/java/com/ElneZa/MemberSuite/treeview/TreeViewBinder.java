package com.ElneZa.MemberSuite.treeview;

import android.view.View;

/**
 * Draws the rows of one kind of tree node.
 */
public abstract class TreeViewBinder {

    public abstract int getLayoutId();

    /**
     * Whether this binder draws the node: by default, when the node's content uses its layout.
     */
    public boolean canBind(TreeNode node) {
        return node.getContent().getLayoutId() == getLayoutId();
    }

    public abstract void bindView(View view, TreeNode node, TreeViewAdapter.OnTreeNodeListener listener);
}

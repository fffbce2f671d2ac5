/*
 * Draws folders with the sub-folder logic, then swaps the label's font, which is loaded from
 * assets once per binder.
 */
package com.ElneZa.MemberSuite.treeview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;

/**
 * Draws a top-level folder of a tree: as a sub-folder, with its label in the semi-bold font.
 */
public class DirectoryNodeBinder extends SubDirectoryNodeBinder {
    private final Typeface typeface;

    public DirectoryNodeBinder(Context context) {
        typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.semi_bold));
    }

    @Override
    public boolean canBind(TreeNode node) {
        // Matches any folder row, root or not, by layout id alone. Because the adapter uses the
        // first binder that accepts a node, this binder's place in the list decides which folders
        // get the semi-bold label.
        return node.getContent().getLayoutId() == getLayoutId();
    }

    @Override
    public void bindView(View view, TreeNode node, TreeViewAdapter.OnTreeNodeListener listener) {
        super.bindView(view, node, listener);
        ((TextView) view.findViewById(R.id.txt_dir_name)).setTypeface(typeface);
    }
}

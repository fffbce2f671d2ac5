package com.ElneZa.MemberSuite.treeview;

import android.view.View;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ResDirType;

/**
 * Draws a folder that lies inside another folder: its label and an arrow selected while it is
 * open.
 */
public class SubDirectoryNodeBinder extends TreeViewBinder {

    @Override
    public int getLayoutId() {
        return R.layout.item_dir;
    }

    @Override
    public boolean canBind(TreeNode node) {
        return super.canBind(node) && !node.isRoot();
    }

    @Override
    public void bindView(View view, TreeNode node, TreeViewAdapter.OnTreeNodeListener listener) {
        ((TextView) view.findViewById(R.id.txt_dir_name)).setText(((ResDirType) node.getContent()).TITLE);
        view.findViewById(R.id.img_arrow).setSelected(node.isExpand());
    }
}

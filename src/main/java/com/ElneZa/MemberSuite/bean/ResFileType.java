/*
 * Wraps one resource-library record as a tree node's content, drawn with the file-row layout that
 * FileNodeBinder inflates.
 */
package com.ElneZa.MemberSuite.bean;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.treeview.LayoutItemType;

/**
 * A file in the folder view's tree.
 */
public class ResFileType implements LayoutItemType {
    public GetResLib resLib;

    public ResFileType(GetResLib resLib) {
        this.resLib = resLib;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_file;
    }
}

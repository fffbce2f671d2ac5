package com.ElneZa.MemberSuite.bean;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.treeview.LayoutItemType;

/**
 * A sub-folder in the folder view's tree: its label (with the file count) and category.
 */
public class ResDirType implements LayoutItemType {
    public String TITLE;
    public int CATEGORY_ID;
    public int TOTAL_FILES;

    public ResDirType(String title, int categoryId, int totalFiles) {
        TITLE = title;
        CATEGORY_ID = categoryId;
        TOTAL_FILES = totalFiles;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dir;
    }
}

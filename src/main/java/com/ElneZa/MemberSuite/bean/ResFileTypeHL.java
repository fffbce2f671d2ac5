/*
 * Wraps one HLResourceItem as a tree-view item whose getLayoutId always returns the
 * R.layout.item_file layout.
 */
package com.ElneZa.MemberSuite.bean;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.treeview.LayoutItemType;

public class ResFileTypeHL implements LayoutItemType {

  public HLResourceItem resLib;

  public ResFileTypeHL(HLResourceItem resLib) {
    this.resLib = resLib;
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_file;
  }

}

/*
 * Stores the library's categories in tblResCategories (key CATEGORY_ID). It lists the main
 * categories or one parent's sub-categories through a single query that turns each row into a
 * ResCategoryBean of name, id and file count.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.ResCategoryBean;

import java.util.ArrayList;

/**
 * The resource library's categories (table tblResCategories): main ones (PARENT_ID 0) and their
 * sub-categories, each with the number of files it holds.
 */
public class SharingLibCategoriesDB extends MainDB {

    public SharingLibCategoriesDB(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        tblTable = "tblResCategories";
        PrimaryKey.add("CATEGORY_ID");
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"CATEGORY", "PARENT_ID", "TOTAL_FILES", "POSITION"};
        CreateTable();
    }

    public ArrayList<ResCategoryBean> getMainCategory() {
        // ifnull turns a null PARENT_ID into '', so null, empty and "0" all count as main
        // categories.
        return getCategories("ifnull(PARENT_ID,'') in ('','0')", null);
    }

    public ArrayList<ResCategoryBean> getSubCategories(int parentId) {
        // The parent id is bound as text, e.g. 12 becomes "12".
        return getCategories("PARENT_ID=?", new String[]{Integer.toString(parentId)});
    }

    private ArrayList<ResCategoryBean> getCategories(String where, String[] args) {
        // Numeric POSITION order puts "2" before "10"; rows with equal positions fall back to
        // order by name.
        Cursor cursor = DBtracker.query(tblTable, null, where, args, null, null, "cast(POSITION as integer), CATEGORY");
        ArrayList<ResCategoryBean> list = new ArrayList<>();
        while (cursor.moveToNext())
            list.add(new ResCategoryBean(getString(cursor, "CATEGORY"), getInt(cursor, "CATEGORY_ID"), getInt(cursor, "TOTAL_FILES")));
        cursorDeactivate(cursor);
        return list;
    }
}

/*
 * Reads the stored menu rows (tblMainMenu, key MENU_ID) through MainDB's query helpers. It answers
 * whether any row names a module, and returns every row as an Item in POSITION order.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.Item;

import java.util.ArrayList;

/**
 * The organisation's menu, as the master service sends it.
 */
public class MainMenuDB extends MainDB {

    public MainMenuDB(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        tblTable = "tblMainMenu";
        PrimaryKey.add("MENU_ID");
    }

    public boolean isModuleVisible(String moduleName) {
        // Single quotes are doubled so the name stays one SQL literal. LIKE matches it ignoring
        // ASCII case, and a % or _ in the name acts as a wildcard.
        Cursor cursor = ExecuteRawQuery("select * from " + tblTable + " where MODULE_NAME like '" + moduleName.replace("'", "''") + "'");
        boolean visible = cursor != null && cursor.getCount() > 0;
        cursorDeactivate(cursor);
        return visible;
    }

    public ArrayList<Item> getMenuItems() {
        ArrayList<Item> items = new ArrayList<>();
        // POSITION is cast to integer so "10" sorts after "2", not before it as text order would
        // put it.
        Cursor cursor = ExecuteRawQuery("select * from " + tblTable + " order by cast(POSITION as integer)");
        while (cursor != null && cursor.moveToNext())
            items.add(new Item(getString(cursor, "ICON_PATH"), getString(cursor, "TITLE"), getString(cursor, "MODULE_NAME"),
                    getInt(cursor, "MODULE"), getString(cursor, "URL"), getString(cursor, "MENU_TYPE")));
        cursorDeactivate(cursor);
        return items;
    }
}

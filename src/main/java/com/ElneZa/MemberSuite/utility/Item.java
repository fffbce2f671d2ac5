/*
 * Public-field data holder for one side-menu entry. Its constructors fill different subsets of the
 * fields, and it can be copied into and rebuilt from Intent extras. Fields a constructor does not
 * set stay null, or 0 for the position and group.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Intent;

/**
 * Represents an item in a list view.
 */
public class Item {
    // types of list items in side menu list view
    public static int ItemType = 1;

    /**
     * ItemType and CategoryType are public, static and not final, so any code can reassign them
     * for every user.
     */
    public static int CategoryType = 0;

    public String type;
    public String mTitle;
    public String mIconPath;
    public String mModuleName;
    public int mModule;
    public String mURL;
    public String MENU_TYPE;

    /**
     * Only the eight-argument constructor and creteFromIntent set these; the other constructors
     * leave them at 0.
     */
    public int mPosition = 0;
    public int groupId = 0;

    public Item(String title, String modulename, int module) {
        this.mTitle = title;
        this.mModuleName = modulename;
        this.mModule = module;

    }

    public Item(String mIconpath, String title, String modulename, int module, String mURl) {
        this.mTitle = title;
        this.mModuleName = modulename;
        this.mIconPath = mIconpath;
        this.mModule = module;
        this.mURL = mURl;

    }

    public Item(String mIconpath, String title, String modulename, int module, String mURl, int mPosition, int groupId, String type) {
        this.mTitle = title;
        this.mModuleName = modulename;
        this.mIconPath = mIconpath;
        this.mModule = module;
        this.mURL = mURl;
        this.mPosition = mPosition;
        this.groupId = groupId;
        this.type = type;
    }
    /**
     * This is the only constructor that sets MENU_TYPE, and that field is not carried through
     * intents.
     */
    public Item(String mIconpath, String title, String modulename, int module, String mURl, String menuType) {
        this.mTitle = title;
        this.mModuleName = modulename;
        this.mIconPath = mIconpath;
        this.mModule = module;
        this.mURL = mURl;
        this.MENU_TYPE = menuType;
    }

    /**
     * A missing string extra reads as null and a missing int extra as 0. The "mType" extra fills
     * the type field.
     */
    public static Item creteFromIntent(Intent intent)
    {
     String  title = intent.getStringExtra("mTitle");
     String  modulename = intent.getStringExtra("mModuleName");
     String  mIconpath = intent.getStringExtra("mIconPath");
     int  module = intent.getIntExtra("mModule", 0);
        int pos = intent.getIntExtra("mPosition",0);
        int gid = intent.getIntExtra("groupId",0);
     String  mURl = intent.getStringExtra("mURL");
     String tpe = intent.getStringExtra("mType");
        return new Item(mIconpath,title,modulename,module,mURl,pos,gid,tpe);
    }

    /**
     * The keys match those read in creteFromIntent, so
     * creteFromIntent(item.creteIntentFromMenuItem()) restores every field except MENU_TYPE.
     */
    public Intent creteIntentFromMenuItem()
    {
        Intent intent = new Intent();
        intent.putExtra("mTitle",mTitle);
        intent.putExtra("mModuleName",mModuleName);
        intent.putExtra("mIconPath",mIconPath);
        intent.putExtra("mModule",mModule);
        intent.putExtra("mPosition",mPosition);
        intent.putExtra("mURL",mURL);
        intent.putExtra("groupId",groupId);
        intent.putExtra("mType",type);
        return intent;
    }
}

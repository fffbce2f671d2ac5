/*
 * Holds one dashboard ad row as separate fields, with no logic. A reader fills it through the
 * setters and reads it back through the getters.
 */
package com.ElneZa.MemberSuite.bean;

/**
 * One dashboard ad row (DashboardDB "AD").
 */
public class DashboardT6Bean {
    /**
     * Unset values stay at their defaults: false, 0 and null.
     */
    private boolean IS_MODULE, ITEM_ENABLED;
    private int ITEM_NUMBER;
    private String ITEM_PATH, ITEM_TEXT, ITEM_CODE, ITEM_TYPE, ITEM_URL, TITLE;

    public boolean isIS_MODULE() { return IS_MODULE; }
    public int getITEM_NUMBER() { return ITEM_NUMBER; }
    public String getITEM_PATH() { return ITEM_PATH; }
    public String getITEM_CODE() { return ITEM_CODE; }
    public String getITEM_URL() { return ITEM_URL; }
    public String getTITLE() { return TITLE; }
    public void setIS_MODULE(boolean isModule) { IS_MODULE = isModule; }
    public void setITEM_ENABLED(boolean enabled) { ITEM_ENABLED = enabled; }
    public void setITEM_NUMBER(int number) { ITEM_NUMBER = number; }
    public void setITEM_PATH(String path) { ITEM_PATH = path; }
    public void setITEM_TEXT(String text) { ITEM_TEXT = text; }
    public void setITEM_CODE(String code) { ITEM_CODE = code; }
    public void setITEM_TYPE(String type) { ITEM_TYPE = type; }
    public void setITEM_URL(String url) { ITEM_URL = url; }
    public void setTITLE(String title) { TITLE = title; }
}

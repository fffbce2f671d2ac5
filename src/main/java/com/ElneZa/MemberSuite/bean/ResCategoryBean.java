package com.ElneZa.MemberSuite.bean;

/**
 * A category (folder) of the resource library with the number of files it holds itself.
 */
public class ResCategoryBean {
    private final String CATEGORY;
    private final int CATEGORY_ID;
    private final int TOTAL_FILES;

    public ResCategoryBean(String category, int categoryId, int totalFiles) {
        CATEGORY = category;
        CATEGORY_ID = categoryId;
        TOTAL_FILES = totalFiles;
    }

    public String getCATEGORY() {
        return CATEGORY;
    }

    public int getCATEGORY_ID() {
        return CATEGORY_ID;
    }

    public int getTOTAL_FILES() {
        return TOTAL_FILES;
    }
}

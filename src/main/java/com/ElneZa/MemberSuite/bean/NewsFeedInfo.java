/*
 * Holds one news post as a plain bean whose public fields MainDB.fill writes directly, column by
 * column, and whose getters read them back. Only the like flag, the bookmark flag and the like
 * count have setters, so those are the only values a screen can change after loading.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * One news post. The public fields carry the data service's field names, so MainDB.fill reads a
 * post from a stored row or a parsed answer.
 */
public class NewsFeedInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String POST_ID, POST_TYPE, TITLE, SHORT_DESCRIPTION, LINK_URL, CREATED_ON;
    public String CHAPTER_CODE, CHAPTER_NAME, CHAPTER_LOGO;
    public String ATTACHMENT, ATTACHMENT_SIZE, ATTACHMENT_TITLE, ATTACHMENT_TYPE, ATTACHMENT_URL, IMAGE_THUMBNAIL_PATH;
    public int TOTAL_LIKES, TOTAL_COMMENTS;
    /**
     * Views are kept as a double, but getTOTAL_VIEWS hands them out as a float, so a count above
     * 16,777,216 can come back rounded.
     */
    public double TOTAL_VIEWS;
    public boolean IS_LIKED, IS_BOOKMARKED, IS_PINNED;

    public String getPOST_ID() { return POST_ID; }
    public String getPOST_TYPE() { return POST_TYPE; }
    public String getTITLE() { return TITLE; }
    public String getSHORT_DESCRIPTION() { return SHORT_DESCRIPTION; }
    public String getLINK_URL() { return LINK_URL; }
    public String getCREATED_ON() { return CREATED_ON; }
    public String getCHAPTER_CODE() { return CHAPTER_CODE; }
    public String getCHAPTER_NAME() { return CHAPTER_NAME; }
    public String getCHAPTER_LOGO() { return CHAPTER_LOGO; }
    /**
     * Reads the ATTACHMENT field, even though the getter's name is spelled differently.
     */
    public String getATTACHEMNT() { return ATTACHMENT; }
    public String getATTACHMENT_SIZE() { return ATTACHMENT_SIZE; }
    public String getATTACHMENT_TITLE() { return ATTACHMENT_TITLE; }
    public String getATTACHMENT_TYPE() { return ATTACHMENT_TYPE; }
    public String getATTACHMENT_URL() { return ATTACHMENT_URL; }
    public String getIMAGE_THUMBNAIL_PATH() { return IMAGE_THUMBNAIL_PATH; }
    public int getTOTAL_LIKES() { return TOTAL_LIKES; }
    public int getTOTAL_COMMENTS() { return TOTAL_COMMENTS; }
    public float getTOTAL_VIEWS() { return (float) TOTAL_VIEWS; }
    public boolean isIS_LIKED() { return IS_LIKED; }
    public boolean isIS_BOOKMARKED() { return IS_BOOKMARKED; }
    public boolean isIS_PINNED() { return IS_PINNED; }
    /**
     * The like flag and TOTAL_LIKES are set separately, so a caller that toggles a like must keep
     * the two in step itself.
     */
    public void setIS_LIKED(boolean liked) { IS_LIKED = liked; }
    public void setIS_BOOKMARKED(boolean bookmarked) { IS_BOOKMARKED = bookmarked; }
    public void setTOTAL_LIKES(int likes) { TOTAL_LIKES = likes; }
}

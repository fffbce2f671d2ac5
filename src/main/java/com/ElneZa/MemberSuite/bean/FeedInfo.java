/*
 * Serializable row of a forum list, so it can be stored in a Bundle. It holds private fields
 * behind getters and setters and has no logic. POST_TYPE tells a post from an ad, and the AD_
 * fields belong to ad rows. Paging values arrive with every row and are kept as strings.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * One row of a forum list: a post (POST_TYPE "POST") or a sponsor's ad ("AD"), with the signed-in
 * user's flags and the paging fields of its answer.
 */
public class FeedInfo implements Serializable {
    /**
     * A fixed serialVersionUID lets Java serialization read back a saved copy after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 1L;
    /**
     * ROW_NUM and TOTAL_COUNT are strings, so they compare as text unless parsed: "10" sorts
     * before "9". IS_ALLOWED is also a string, unlike the boolean flags.
     */
    private String ROW_NUM, TOTAL_COUNT, SUB_ROW_NUM, FEED_PAGE_ID, COMMUNITY_KEY, SOURCE, POST_ID, POST_TYPE, MESSAGE,
            CAPTION, POST_TITLE, ATTACHEMNT, ATTACHMENT_TYPE, ATTACHMENT_SIZE, IMAGE_THUMBNAIL_PATH, AD_IMAGE, AD_URL,
            AD_VIDEO, USER_PICTURE, CREATED_ON, LAST_UPDATED, USER_ID, USER_NAME, IS_ALLOWED, TITLE, COMPANY;
    /**
     * Counts start at 0 until set.
     */
    private int TOTAL_COMMENTS, TOTAL_LIKES, TOTAL_MEMBERS;
    /**
     * Flags start at false until set.
     */
    private boolean IS_LIKED, IS_BOOKMARKED, IS_PUBLIC, IS_DELETED;

    /**
     * Row number and total count are read together to tell whether more rows remain. Both are null
     * when the answer did not include them.
     */
    public String getROW_NUM() { return ROW_NUM; }
    public void setROW_NUM(String v) { ROW_NUM = v; }
    public String getTOTAL_COUNT() { return TOTAL_COUNT; }
    public void setTOTAL_COUNT(String v) { TOTAL_COUNT = v; }
    public void setSUB_ROW_NUM(String v) { SUB_ROW_NUM = v; }
    public String getFEED_PAGE_ID() { return FEED_PAGE_ID; }
    public void setFEED_PAGE_ID(String v) { FEED_PAGE_ID = v; }
    public String getCOMMUNITY_KEY() { return COMMUNITY_KEY; }
    public void setCOMMUNITY_KEY(String v) { COMMUNITY_KEY = v; }
    public String getSOURCE() { return SOURCE; }
    public void setSOURCE(String v) { SOURCE = v; }
    public String getPOST_ID() { return POST_ID; }
    public void setPOST_ID(String v) { POST_ID = v; }
    /**
     * "POST" or "AD" per the class comment. Any other value matches neither kind.
     */
    public String getPOST_TYPE() { return POST_TYPE; }
    public void setPOST_TYPE(String v) { POST_TYPE = v; }
    public String getMESSAGE() { return MESSAGE; }
    public void setMESSAGE(String v) { MESSAGE = v; }
    public String getCAPTION() { return CAPTION; }
    public void setCAPTION(String v) { CAPTION = v; }
    public String getPOST_TITLE() { return POST_TITLE; }
    public void setPOST_TITLE(String v) { POST_TITLE = v; }
    public void setATTACHEMNT(String v) { ATTACHEMNT = v; }
    public void setATTACHMENT_TYPE(String v) { ATTACHMENT_TYPE = v; }
    public void setATTACHMENT_SIZE(String v) { ATTACHMENT_SIZE = v; }
    public void setIMAGE_THUMBNAIL_PATH(String v) { IMAGE_THUMBNAIL_PATH = v; }
    /**
     * The ad's image and link. For rows other than ads they may stay null.
     */
    public String getAD_IMAGE() { return AD_IMAGE; }
    public void setAD_IMAGE(String v) { AD_IMAGE = v; }
    public String getAD_URL() { return AD_URL; }
    public void setAD_URL(String v) { AD_URL = v; }
    public void setAD_VIDEO(String v) { AD_VIDEO = v; }
    public String getUSER_PICTURE() { return USER_PICTURE; }
    public void setUSER_PICTURE(String v) { USER_PICTURE = v; }
    public String getCREATED_ON() { return CREATED_ON; }
    public void setCREATED_ON(String v) { CREATED_ON = v; }
    public void setLAST_UPDATED(String v) { LAST_UPDATED = v; }
    public String getUSER_ID() { return USER_ID; }
    public void setUSER_ID(String v) { USER_ID = v; }
    public String getUSER_NAME() { return USER_NAME; }
    public void setUSER_NAME(String v) { USER_NAME = v; }
    public void setIS_ALLOWED(String v) { IS_ALLOWED = v; }
    public String getTITLE() { return TITLE; }
    public void setTITLE(String v) { TITLE = v; }
    public String getCOMPANY() { return COMPANY; }
    public void setCOMPANY(String v) { COMPANY = v; }
    /**
     * Comment and like counts are plain ints, and nothing here keeps TOTAL_LIKES in step with
     * IS_LIKED.
     */
    public int getTOTAL_COMMENTS() { return TOTAL_COMMENTS; }
    public void setTOTAL_COMMENTS(int v) { TOTAL_COMMENTS = v; }
    public int getTOTAL_LIKES() { return TOTAL_LIKES; }
    public void setTOTAL_LIKES(int v) { TOTAL_LIKES = v; }
    public void setTOTAL_MEMBERS(int v) { TOTAL_MEMBERS = v; }
    public boolean isIS_LIKED() { return IS_LIKED; }
    public void setIS_LIKED(boolean v) { IS_LIKED = v; }
    public boolean isIS_BOOKMARKED() { return IS_BOOKMARKED; }
    public void setIS_BOOKMARKED(boolean v) { IS_BOOKMARKED = v; }
    public boolean isIS_PUBLIC() { return IS_PUBLIC; }
    public void setIS_PUBLIC(boolean v) { IS_PUBLIC = v; }
    /**
     * IS_DELETED is set like the other flags and starts at false, so a row is treated as not
     * deleted until told otherwise.
     */
    public boolean isIS_DELETED() { return IS_DELETED; }
    public void setIS_DELETED(boolean v) { IS_DELETED = v; }
}

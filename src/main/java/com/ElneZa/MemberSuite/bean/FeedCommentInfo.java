/*
 * Serializable row of a post thread, so it can be stored in a Bundle. The same fields are both
 * public and behind getters and setters, and either route reaches the same value. Which of the
 * three kinds a row is depends only on POST_TYPE, and the meaning of PARENT_POST_ID, MESSAGE and
 * ATTACHEMNT depends on that kind.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * One row of a post's thread: the post itself (POST_TYPE "POST"), a comment or reply
 * ("COMMENT", under PARENT_POST_ID, in the thread of MAIN_POST_ID) or a file attached to the row
 * PARENT_POST_ID ("ATTACHMENT": MESSAGE is the file name, ATTACHEMNT its address).
 */
public class FeedCommentInfo implements Serializable {
    /**
     * A fixed serialVersionUID lets Java serialization read back a saved copy after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Ids and times are strings and stay null until filled.
     */
    public String POST_ID, PARENT_POST_ID, MAIN_POST_ID, POST_TYPE, FEED_PAGE_ID, MESSAGE, CAPTION, ATTACHEMNT,
            ATTACHMENT_TYPE, ATTACHMENT_SIZE, USER_ID, LOGIN_USER_ID, USER_NAME, USER_PICTURE, COMPANY, CREATED_ON;
    /**
     * Counts start at 0.
     */
    public int TOTAL_LIKES, TOTAL_COMMENTS, TOTAL_MEMBERS;
    /**
     * Flags start at false.
     */
    public boolean IS_LIKED, IS_BOOKMARKED, IS_FOLLOWED, IS_FLAGGED, IS_PUBLIC;

    public String getPOST_ID() { return POST_ID; }
    public String getPARENT_POST_ID() { return PARENT_POST_ID; }
    public String getMAIN_POST_ID() { return MAIN_POST_ID; }
    public String getPOST_TYPE() { return POST_TYPE; }
    public String getFEED_PAGE_ID() { return FEED_PAGE_ID; }
    public String getMESSAGE() { return MESSAGE; }
    public void setMESSAGE(String v) { MESSAGE = v; }
    public String getCAPTION() { return CAPTION; }
    public String getATTACHEMNT() { return ATTACHEMNT; }
    public void setATTACHEMNT(String v) { ATTACHEMNT = v; }
    public void setATTACHMENT_TYPE(String v) { ATTACHMENT_TYPE = v; }
    public String getATTACHMENT_SIZE() { return ATTACHMENT_SIZE; }
    public String getUSER_ID() { return USER_ID; }
    public String getLOGIN_USER_ID() { return LOGIN_USER_ID; }
    public String getUSER_NAME() { return USER_NAME; }
    public String getUSER_PICTURE() { return USER_PICTURE; }
    public String getCOMPANY() { return COMPANY; }
    public String getCREATED_ON() { return CREATED_ON; }
    public int getTOTAL_LIKES() { return TOTAL_LIKES; }
    /**
     * A count and its flag have separate setters, and nothing here keeps TOTAL_LIKES in step with
     * IS_LIKED, so a caller changing one must change the other.
     */
    public void setTOTAL_LIKES(int v) { TOTAL_LIKES = v; }
    public int getTOTAL_COMMENTS() { return TOTAL_COMMENTS; }
    public void setTOTAL_COMMENTS(int v) { TOTAL_COMMENTS = v; }
    public int getTOTAL_MEMBERS() { return TOTAL_MEMBERS; }
    public boolean isIS_LIKED() { return IS_LIKED; }
    public void setIS_LIKED(boolean v) { IS_LIKED = v; }
    public boolean isIS_BOOKMARKED() { return IS_BOOKMARKED; }
    public void setIS_BOOKMARKED(boolean v) { IS_BOOKMARKED = v; }
    public boolean isIS_FOLLOWED() { return IS_FOLLOWED; }
    public void setIS_FOLLOWED(boolean v) { IS_FOLLOWED = v; }
    public boolean isIS_FLAGGED() { return IS_FLAGGED; }
    public void setIS_FLAGGED(boolean v) { IS_FLAGGED = v; }
    public boolean isIS_PUBLIC() { return IS_PUBLIC; }
}

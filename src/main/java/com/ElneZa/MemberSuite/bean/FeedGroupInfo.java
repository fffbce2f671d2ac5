package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * A forum group (page) the user may read: PAGE_ID, its title and the service it comes from.
 */
public class FeedGroupInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String PAGE_ID, TITLE, SOURCE;

    public String getPAGE_ID() { return PAGE_ID; }
    public String getTITLE() { return TITLE; }
    public void setTITLE(String TITLE) { this.TITLE = TITLE; }
    public String getSOURCE() { return SOURCE; }

    /**
     * The title, which the new-post screen's group list shows.
     */
    @Override
    public String toString() {
        return TITLE;
    }
}

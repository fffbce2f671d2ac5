package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * A news article from a news feed, shown by NewsDetail.
 */
public class FetchNews implements Serializable {
    private static final long serialVersionUID = 1L;
    public String TITLE, PUB_DATE, DESCRIPTION, LINK;
}

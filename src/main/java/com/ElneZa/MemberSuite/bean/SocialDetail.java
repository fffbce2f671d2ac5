package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * One social media post, shown by SocialItemDetailActivity.
 */
public class SocialDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    public String USER_NAME, CREATED_ON, MESSAGE, LINK;
}

package com.ElneZa.MemberSuite.bean;

/**
 * A news article of the organisation itself, shown by LocalNewsDetail.
 */
public class LocalFetchNews extends FetchNews {
    private static final long serialVersionUID = 1L;
}

package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.FeedGroupInfo;

/**
 * The forum groups the user may read.
 */
public class FeedGroupParser extends ItemParser<FeedGroupInfo> {
    public FeedGroupParser(String xmlResponse) {
        super(xmlResponse);
    }

    @Override
    FeedGroupInfo newItem() {
        return new FeedGroupInfo();
    }
}

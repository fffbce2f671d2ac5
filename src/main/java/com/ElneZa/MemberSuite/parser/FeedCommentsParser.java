package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.FeedCommentInfo;

/**
 * A post's thread as the service sends it: the post, its comments and replies, their files.
 */
public class FeedCommentsParser extends ItemParser<FeedCommentInfo> {
    public FeedCommentsParser(String xmlResponse) {
        super(xmlResponse);
    }

    @Override
    FeedCommentInfo newItem() {
        return new FeedCommentInfo();
    }
}

package com.ElneZa.MemberSuite.Connect;

/**
 * Edits a comment ("selected_post") and its attached files.
 */
public class EditFeedCommentActivity extends CreateFeedPostActivity {

    @Override
    protected boolean isComment() {
        return true;
    }
}

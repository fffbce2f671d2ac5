/*
 * Loads one forum thread from the service and shows a chosen comment followed by its direct
 * replies, with a reply box under them. newInstance stores the thread's main post id, the comment
 * and the source as arguments, and onCreateView reads them back and starts the first load. send()
 * serves both the load and a reply; a successful reply clears the box and triggers another load.
 * showThread then filters the parsed rows into indented text rows.
 */
package com.ElneZa.MemberSuite.Connect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.FeedCommentInfo;
import com.ElneZa.MemberSuite.parser.FeedCommentsParser;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

/**
 * A comment with its replies, and a field to reply to it.
 */
public class FeedCommentDetailFragment extends BaseEventDetailFragment {
    private String MAIN_POST_ID, SOURCE;
    private FeedCommentInfo comment;
    private LinearLayout llReplies;
    private EditText editReply;

    /**
     * An instance method: it is called on a new fragment, sets the arguments and returns that same
     * object.
     */
    public FeedCommentDetailFragment newInstance(String MAIN_POST_ID, FeedCommentInfo comment, String title, boolean FROM_EVENT, String SOURCE) {
        Bundle args = new Bundle();
        args.putString("MAIN_POST_ID", MAIN_POST_ID);
        args.putSerializable("comment", comment);
        args.putString("TITLE", title);
        args.putBoolean("FROM_EVENT", FROM_EVENT);
        args.putString("SOURCE", SOURCE);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_detail, container, false);
        MAIN_POST_ID = getArguments().getString("MAIN_POST_ID");
        SOURCE = getArguments().getString("SOURCE");
        comment = (FeedCommentInfo) getArguments().getSerializable("comment");
        llReplies = view.findViewById(R.id.ll_replies);
        editReply = view.findViewById(R.id.edit_reply);
        editReply.setHint(getMessage(getContext(), "APP_Reply_here"));
        TextView btnReply = view.findViewById(R.id.btn_reply);
        btnReply.setText(getMessage(getContext(), "APP_Reply"));
        btnReply.setOnClickListener(v -> {
            String reply = editReply.getText().toString().trim();
            if (CommonFunctions.HasValue(reply)) {
                HideKeyBoard();
                // A blank reply is ignored without any message; the reply is addressed to this
                // comment under the main post.
                send(CommonFunctions.getFeedCommentParam("", comment.getPOST_ID(), MAIN_POST_ID, comment.getMESSAGE(), reply, "", "", "",
                        GetUserID(), "COMMENT"), true);
            }
        });
        // The thread is loaded as soon as the view exists.
        send(CommonFunctions.getFeedCommentPostParam(MAIN_POST_ID, SOURCE), false);
        return view;
    }

    /**
     * Posts a reply (then loads the thread again) or loads the thread.
     */
    private void send(String param, final boolean reply) {
        RunnableResponse done = new RunnableResponse() {
            @Override
            public void run() {
                // A response arriving after the fragment is detached is ignored, since the views
                // and strings below need a context.
                if (getContext() == null)
                    return;
                if (reply) {
                    if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                        editReply.setText("");
                        // After a successful reply the whole thread is fetched again rather than
                        // appended locally.
                        send(CommonFunctions.getFeedCommentPostParam(MAIN_POST_ID, SOURCE), false);
                    } else
                        ShowAlert(getMessage(getContext(), "APP_Comment_Fail"));
                } else if (CommonFunctions.HasValue(Response))
                    showThread(new FeedCommentsParser(Response).GetList());
            }
        };
        // The reply flag picks the endpoint, but both requests use the GetFeedPostComments request
        // name.
        WSRequest request = new WSRequest(Constants.WSUrl + (reply ? "/InsertUpdateForum" : "/GetDataForum"), "", done, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetFeedPostComments), "", "", param));
        request.SetUploadJsonResponce(true);
        WSResponce responce = new WSResponce(getContext());
        responce.AddRequest(request);
        responce.showProgressDialog(false);
        responce.Start();
    }

    private void showThread(Iterable<FeedCommentInfo> rows) {
        llReplies.removeAllViews();
        for (FeedCommentInfo row : rows)
            if (row.getPOST_ID().equals(comment.getPOST_ID()))
                addRow(row, 0);
        for (FeedCommentInfo row : rows)
            if (comment.getPOST_ID().equals(row.getPARENT_POST_ID()) && "COMMENT".equalsIgnoreCase(row.getPOST_TYPE()))
                addRow(row, 24);
    }

    private void addRow(FeedCommentInfo row, int indentDp) {
        TextView text = new TextView(getContext());
        int padding = CommonFunctions.convertDpToPixel(8, getContext());
        // Every side gets 8dp and the left side gets the indent as well; for example, a reply at
        // 24 starts 32dp in.
        text.setPadding(padding + CommonFunctions.convertDpToPixel(indentDp, getContext()), padding, padding, padding);
        String caption = row.getCAPTION() == null ? "" : row.getCAPTION();
        // The name is HTML-escaped so it always shows as plain bold text, while the caption is
        // parsed as HTML.
        text.setText(HtmlCompat.fromHtml("<b>" + TextUtils.htmlEncode(row.getUSER_NAME() == null ? "" : row.getUSER_NAME()) + "</b><br>" + caption,
                HtmlCompat.FROM_HTML_MODE_COMPACT));
        llReplies.addView(text);
    }
}

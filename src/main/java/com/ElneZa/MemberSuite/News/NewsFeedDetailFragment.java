/*
 * Shows one news post in the shared detail layout straight away, using the post passed to
 * newInstance, then asks the data service for that post's full text and puts it in place of the
 * summary when the answer arrives. newInstance must run before the fragment is shown, because
 * onCreateView reads the "post" argument. The txtDesc field connects the view built in
 * onCreateView to the showDetails callback, which writes into it.
 */
package com.ElneZa.MemberSuite.News;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;

/**
 * One news post: its title, chapter and summary at once, then the full text the data service
 * gives for it (GetNewsFeedPostDetails). A web link opens in the web view.
 */
public class NewsFeedDetailFragment extends MainFragment {
    /**
     * Set in onCreateView before the request starts, so it is already set when showDetails runs.
     */
    private TextView txtDesc;

    /**
     * showComments and header are kept for the callers' form; the screen's title comes from
     * ShowDetailView.
     */
    public MainFragment newInstance(NewsFeedInfo post, boolean showComments, String header) {
        // Only the post is stored; header and showComments are not put in the arguments.
        Bundle args = new Bundle();
        args.putSerializable("post", post);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NewsFeedInfo post = (NewsFeedInfo) getArguments().getSerializable("post");
        // Only a value starting with "http" is kept as the link. Anything else, null or not,
        // becomes "", and detailView then hides the link line.
        String link = CommonFunctions.HasValue(post.getLINK_URL()) && post.getLINK_URL().startsWith("http") ? post.getLINK_URL() : "";
        // The chapter name goes into the date slot, and the short description stands as the text
        // until the full text arrives.
        View view = NewsDetail.detailView(this, inflater, post.getTITLE(), post.getCHAPTER_NAME(), post.getSHORT_DESCRIPTION(), link);
        txtDesc = view.findViewById(R.id.txt_desc);
        // No progress dialog is shown, so the summary stays readable while the request runs.
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", showDetails, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetNewsFeedPostDetails), "",
                CommonFunctions.getFeedCommentPostParam(post.getPOST_ID())));
        request.SetUploadJsonResponce(true);
        WSResponce responce = new WSResponce(getContext());
        responce.AddRequest(request);
        responce.showProgressDialog(false);
        responce.Start();
        return view;
    }

    private final RunnableResponse showDetails = new RunnableResponse() {
        @Override
        public void run() {
            // The full text is read from the answer's DESCRIPTION field. When that field is
            // missing or empty, the summary stays on screen.
            String description = CommonFunctions.GetFieldFromXML(Response, "DESCRIPTION");
            if (CommonFunctions.HasValue(description))
                txtDesc.setText(HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY));
        }
    };
}

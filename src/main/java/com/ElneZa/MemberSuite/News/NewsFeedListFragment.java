/*
 * Lists news posts as cards built by NewsViewBinder, always read from the local NewsFeedDB and
 * never straight from a network answer. Once the view exists, showPosts draws the stored rows at
 * once. A request for news feed posts then goes out with a NewsFeedDB attached, and its callback
 * calls showPosts again. llPosts is the container that onCreateView creates and showPosts refills.
 */
package com.ElneZa.MemberSuite.News;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ElneZa.MemberSuite.Databases.NewsFeedDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;

/**
 * The news module: every stored post as a news card, shown at once and again when the data
 * service's posts arrive.
 */
public class NewsFeedListFragment extends MainFragment {
    private LinearLayout llPosts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A plain vertical LinearLayout inside a ScrollView, so every card is built up front with
        // no recycling.
        ScrollView scroll = new ScrollView(getContext());
        llPosts = new LinearLayout(getContext());
        llPosts.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(llPosts);
        return scroll;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored posts appear before the network answer, so the list is not empty while the
        // request runs.
        showPosts();
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", new RunnableResponse() {
            @Override
            public void run() {
                // The answer can arrive after the fragment has left its activity. getContext()
                // would then return null, which showPosts cannot use, so the refresh is skipped.
                if (isAdded())
                    showPosts();
            }
        }, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetNewsFeedPosts), "",
                CommonFunctions.getNewsFeedPostParam("", ""), "1", "30"));
        request.SetUploadJsonResponce(true);
        // showPosts reads only NewsFeedDB, so fresh posts can reach the screen only through the
        // database object attached here.
        request.SetdatabaseObj(new NewsFeedDB(getContext()));
        WSResponce responce = new WSResponce(getContext());
        responce.AddRequest(request);
        responce.showProgressDialog(false);
        responce.Start();
    }

    private void showPosts() {
        // Clears the old cards first, so the second call, after the answer, replaces the list
        // instead of adding to it.
        llPosts.removeAllViews();
        NewsFeedDB db = new NewsFeedDB(getContext());
        for (NewsFeedInfo post : db.getNewsFeedList())
            llPosts.addView(new NewsViewBinder(getContext(), this, post, getCurrentOrganisazion()).bindData());
        // A new database object is opened for each refresh and closed once all cards are added.
        db.close();
    }
}

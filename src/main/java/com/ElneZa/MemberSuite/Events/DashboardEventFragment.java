/*
 * Shows the stored coming events in a ViewPager, PAGE_SIZE events per page. When
 * NewEventInfoParser holds none, it sends one GetEvents request with that parser as its database
 * object. The request's callback then builds the pages from the store once the response is in. The
 * pages are built from a fresh read of the store each time.
 */
package com.ElneZa.MemberSuite.Events;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.Adapter.DashboardViewPagerAdapter;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;

import java.util.ArrayList;

/**
 * The events module: the coming events, PAGE_SIZE a page, paged sideways. The stored events are
 * used; with none stored they are fetched first.
 */
public class DashboardEventFragment extends MainFragment {
    public static final int PAGE_SIZE = 5;
    private ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pager = new ViewPager(getContext());
        // A view id lets the pager's state be saved and restored.
        pager.setId(View.generateViewId());
        return pager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NewEventInfoParser events = new NewEventInfoParser(getContext());
        if (events.GetCount() > 0) {
            showPages();
            return;
        }
        // Set before the request starts, while this store is attached as the request's database
        // object.
        events.DeleteAllBeforeInsert = true;
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", new RunnableResponse() {
            @Override
            public void run() {
                // The response can arrive after the fragment was removed; in that case nothing is
                // drawn.
                if (isAdded())
                    showPages();
            }
        }, WSResponce.METHOD_POST);
        // Only events with TO_DELETE=0 are asked for.
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetEvents), "TO_DELETE=0", ""));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(events);
        WSResponce responce = new WSResponce(getContext());
        responce.AddRequest(request);
        // No progress dialog is shown; the empty pager stays until the callback runs.
        responce.showProgressDialog(false);
        responce.Start();
    }

    private void showPages() {
        ArrayList<EventMoreDetail> events = new NewEventInfoParser(getContext()).fetchEvents();
        // The page count rounds up: 12 events give (12 + 4) / 5 = 3 pages, and no events give 0
        // pages.
        pager.setAdapter(new DashboardViewPagerAdapter(getChildFragmentManager(), (events.size() + PAGE_SIZE - 1) / PAGE_SIZE,
                new ArrayList<String>(), events));
    }
}

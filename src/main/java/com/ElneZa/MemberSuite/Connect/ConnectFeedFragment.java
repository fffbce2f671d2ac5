/*
 * Builds a tabbed pager whose titles are chosen at creation. A Feeds tab appears only when opened
 * from an event that allows a feed page; Forum and Directory tabs appear only outside an event,
 * per the organisation's flags. Connect, Messages and Requests always follow.
 * ConnectViewPagerAdapter receives these titles and flags and supplies the page fragments, and
 * currentPage() is how later calls reach the visible page. Header button state, back navigation,
 * sign-in changes and forum searches are all forwarded to that page, or to every page, according
 * to its type. The forum's search bar lives in HomeScreen's header and reads
 * ForumListFragment.SearchFeed to learn whether a search is active.
 */
package com.ElneZa.MemberSuite.Connect;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.Adapter.ConnectViewPagerAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.Events.ForumListFragment;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * The connect module: tabs for the forum, the directory, connections, messages and requests, as
 * the organisation's FORUM_ENABLED / DIRECTORY_ENABLED flags, its licences and the event the user
 * is in (its feed page) give them.
 */
public class ConnectFeedFragment extends BaseEventDetailFragment {
    /**
     * The post last opened from a forum list; its detail writes its changes back into it.
     */
    public static FeedInfo selectedFeedInfo;
    /**
     * Null until onCreateView runs; currentPage and PerformLoginLogout check for that.
     */
    public ViewPager view_pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.connect_feed_fragment, container, false);
        Header = AppSharedPref.getSelectedMenu();
        OrganizationInfo org = OrganzationController.getCurrentOrganization(getContext());
        // A missing organisation counts as having neither the forum nor the directory.
        boolean forum = org != null && org.FORUM_ENABLED, directory = org != null && org.DIRECTORY_ENABLED;
        boolean fromEvent = CommonFunctions.HasValue(GetEventCode());
        NewEventInfo event = getEventInfo();
        // Order matters: the adapter maps positions to pages using these titles and the same
        // flags, so the two must agree.
        ArrayList<CharSequence> titles = new ArrayList<>();
        if (fromEvent && event.FEED_PAGE_ALLOWED)
            titles.add(getMessage(getContext(), "APP_Feeds"));
        if (!fromEvent && forum)
            titles.add(getMessage(getContext(), "APP_Forum"));
        if (!fromEvent && directory)
            titles.add(getMessage(getContext(), "APP_Directory"));
        titles.add(getMessage(getContext(), "APP_Connect"));
        titles.add(getMessage(getContext(), "APP_Messages"));
        titles.add(getMessage(getContext(), "APP_Requests"));

        view_pager = view.findViewById(R.id.view_pager);
        view_pager.setAdapter(new ConnectViewPagerAdapter(getChildFragmentManager(), titles.toArray(new CharSequence[0]), titles.size(),
                fromEvent, isHigherLogicLicenced(), isLicenced(getContext(), "HL_CONNECT"), event.FEED_PAGE_ID, event.FEED_PAGE_ALLOWED,
                forum, directory));
        view_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each page change re-evaluates which header buttons belong to the new page.
                toggleEventButtons();
            }
        });
        ((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(view_pager);
        return view;
    }

    private Fragment currentPage() {
        // Returns null before the pager exists; otherwise asks the adapter for the fragment at the
        // selected index.
        return view_pager == null ? null : ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
    }

    /**
     * A return to this screen is also a return to its current page.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        // The header is restored before the base class handles the return.
        setHeader(Header);
        super.onTabFragmentPresented(reason);
        Fragment page = currentPage();
        // Only a BACK return is forwarded, and only to a page that is a MainFragment.
        if (reason == TabStacker.PresentReason.BACK && page instanceof MainFragment)
            ((MainFragment) page).onTabFragmentPresented(reason);
    }

    /**
     * A sign-in or sign-out reaches each page the pager holds.
     */
    @Override
    public void PerformLoginLogout() {
        ConnectViewPagerAdapter adapter = view_pager == null ? null : (ConnectViewPagerAdapter) view_pager.getAdapter();
        // Walks every position the adapter reports; the null check inside the loop condition makes
        // a missing pager skip it entirely.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            if (adapter.getFragment(i) instanceof MainFragment)
                ((MainFragment) adapter.getFragment(i)).PerformLoginLogout();
    }

    /**
     * The header's forum buttons belong to the forum page alone.
     */
    @Override
    public void toggleEventButtons() {
        // The base class runs first, so the page's own toggle, run after it, has the last word on
        // the buttons.
        super.toggleEventButtons();
        Fragment page = currentPage();
        if (page instanceof BaseEventDetailFragment)
            ((BaseEventDetailFragment) page).toggleEventButtons();
        else
            showForumButtons(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Being hidden removes the forum buttons; being shown again does not restore them, since
        // the current page's toggle decides that.
        if (hidden)
            showForumButtons(false);
    }

    private void showForumButtons(boolean show) {
        HomeScreen home = getHomeInstance();
        home.findViewById(R.id.imgSearch).setVisibility(show ? View.VISIBLE : View.GONE);
        home.findViewById(R.id.imgBookmark).setVisibility(show ? View.VISIBLE : View.GONE);
        // The search bar is hidden whatever show is, so showing the buttons always starts with the
        // search icon rather than an open bar.
        home.findViewById(R.id.LLSearch).setVisibility(View.GONE);
    }

    /**
     * Shows the forum's search and bookmarks buttons; search opens the header's search bar, whose
     * text searches the forum page.
     */
    public void showSearchHeader() {
        HomeScreen home = getHomeInstance();
        final View LLSearch = home.findViewById(R.id.LLSearch);
        final ImageView imgSearch = home.findViewById(R.id.imgSearch);
        final EditText et_search = home.findViewById(R.id.et_search);
        showForumButtons(true);
        imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, Color.WHITE));
        // An active forum search keeps the bar open and hides the icon that opens it.
        boolean searching = CommonFunctions.HasValue(ForumListFragment.SearchFeed);
        LLSearch.setVisibility(searching ? View.VISIBLE : View.GONE);
        imgSearch.setVisibility(searching ? View.GONE : View.VISIBLE);
        imgSearch.setOnClickListener(v -> {
            // Reopening the bar pre-fills it with the search currently applied.
            et_search.setText(ForumListFragment.SearchFeed);
            LLSearch.setVisibility(View.VISIBLE);
            imgSearch.setVisibility(View.GONE);
        });
        View.OnClickListener search = v -> {
            // The query is trimmed; an empty or blank query shows a toast instead of searching.
            String query = et_search.getText().toString().trim();
            if (CommonFunctions.HasValue(query)) {
                HideKeyBoard();
                searchForum(query);
            } else
                Toast.makeText(getContext(), getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
        };
        home.findViewById(R.id.imgSearchBar).setOnClickListener(search);
        et_search.setOnEditorActionListener((TextView v, int actionId, android.view.KeyEvent event) -> {
            // Any other keyboard action returns false, leaving it to the default handling.
            if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_DONE)
                return false;
            search.onClick(v);
            return true;
        });
        TextView txtCancelSearch = home.findViewById(R.id.txtCancelSearch);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(v -> {
            et_search.setText("");
            LLSearch.setVisibility(View.GONE);
            imgSearch.setVisibility(View.VISIBLE);
            HideKeyBoard();
            // Cancelling searches with "" so the forum page drops its filter.
            searchForum("");
        });
    }

    private void searchForum(String query) {
        Fragment page = currentPage();
        // A query is passed on only while the forum list is the visible page; otherwise it is
        // dropped.
        if (page instanceof ForumListFragment)
            ((ForumListFragment) page).executeSearch(query);
    }
}

/*
 * Splits one event list into fixed-size slices and hands each slice to a dashboard page fragment
 * in a pager. getItem reuses the fragment recorded for a position, or builds one from that
 * position's slice and records both the fragment and the slice. destroyItem forgets only the
 * fragment, so a rebuilt page gets its earlier slice back. The page count comes from the caller
 * and is not derived from the list size.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ElneZa.MemberSuite.Events.DashboardEventFragment;
import com.ElneZa.MemberSuite.Events.DashboardPageFragment;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DashboardViewPagerAdapter extends FragmentStatePagerAdapter {


    /**
     * Read only when a position has no cached slice yet; later changes to this list don't reach
     * positions already sliced.
     */
    private List<EventMoreDetail> eventMoreList = new ArrayList<EventMoreDetail>();

    private HashMap<Integer, Fragment> mPageReferenceMap;
    /**
     * Slice per position; unlike mPageReferenceMap it is never pruned by destroyItem.
     */
    private HashMap<Integer, ArrayList<EventMoreDetail>> mListReferenceMap;
    private ArrayList<String> listType;

    /**
     * Returned as-is by getCount; a position whose range starts past the end of the list gets an
     * empty slice.
     */
    int NumbOfTabs;


    public DashboardViewPagerAdapter(FragmentManager fm, int mNumbOfTabsumb, ArrayList<String> listType, List<EventMoreDetail> eventMoreList) {
        super(fm);
        this.NumbOfTabs = mNumbOfTabsumb;
        this.listType = listType;
        this.eventMoreList = eventMoreList;

        if (mPageReferenceMap == null) {

            mPageReferenceMap = new HashMap<>();
        } else {
            mPageReferenceMap.clear();
        }
        if (mListReferenceMap == null) {
            mListReferenceMap = new HashMap<>();
        } else {
            mListReferenceMap.clear();
        }
    }

    @Override
    public Fragment getItem(int position) {


        // The map only ever holds fragments stored by this method, so the cast holds.
        DashboardPageFragment fragment = (DashboardPageFragment) getFragment(position);

        if (fragment == null) {
            int pageSize = DashboardEventFragment.PAGE_SIZE;
            // A cached slice means this position was built before and then destroyed. Reusing it
            // keeps the same events on the page.
            ArrayList<EventMoreDetail> list = mListReferenceMap.get(position);

            if (list == null) {
                // Position n takes the n-th PAGE_SIZE slice of the event list, whatever order the
                // pages are built in. With PAGE_SIZE 5 and 12 events, pages 0, 1 and 2 take 0–4,
                // 5–9 and 10–11.
                int startRange = position * pageSize;
                int endRange = (position + 1) * pageSize;
                list = new ArrayList<>();
                // The upper bound is clamped to the list size: with 12 events and PAGE_SIZE 5,
                // position 3 starts at 15, the loop never runs and the page gets an empty list.
                for (int i = startRange; i < ((endRange <= eventMoreList.size()) ? endRange : eventMoreList.size()); i++) {
                    list.add(eventMoreList.get(i));
                }
            }

            fragment = ClientMappingProxyClass.getDashboardPageFragment().newInstance(list);
            mPageReferenceMap.put(position, fragment);
            mListReferenceMap.put(position, list);
        }
        return fragment;
    }

    // This method return the Number of tabs for the tabs Strip

    @Override
    public int getCount() {
        return NumbOfTabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Dashboard pages carry no titles.
        return "";
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Only the fragment is forgotten; its slice stays cached for the next getItem.
        mPageReferenceMap.remove(position);
    }

    public Fragment getFragment(int key) {
        return mPageReferenceMap.get(key);
    }
}

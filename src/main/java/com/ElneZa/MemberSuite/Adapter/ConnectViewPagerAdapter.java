/*
 * Supplies the pages of a tabbed pager for the connect area. It chooses which fragment sits at
 * each position from the flags passed to the constructor. getItem follows the flags for the
 * requested position, builds the fragment, turns off its header and records it in a position-keyed
 * map. destroyItem drops that entry and getFragment reads it, so callers can reach the page
 * currently alive at a position. Titles and tab count are fixed at construction, and the caller
 * must keep them matching the page order getItem produces.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ElneZa.MemberSuite.Connect.ConnectListFragment;
import com.ElneZa.MemberSuite.Connect.HLConnectOptions;
import com.ElneZa.MemberSuite.Connect.HLRequestListFragment;
import com.ElneZa.MemberSuite.Connect.MessageListFragment;
import com.ElneZa.MemberSuite.Connect.MessageTabFragment;
import com.ElneZa.MemberSuite.Connect.RequestTabFragment;
import com.ElneZa.MemberSuite.Events.ForumListFragment;
import com.ElneZa.MemberSuite.Events.RequestListFragment;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.MainFragment;

import java.util.HashMap;

public class ConnectViewPagerAdapter extends FragmentStatePagerAdapter {


    /**
     * Indexed directly by getPageTitle, so it needs at least NumbOfTabs entries or a title lookup
     * throws ArrayIndexOutOfBoundsException.
     */
    CharSequence[] Titles;
    int NumbOfTabs;
    /**
     * True selects the event layout (optional feed, connections, messages, requests); false
     * selects the member layout (optional forum, optional directory, connections, messages,
     * requests).
     */
    protected boolean FromEvent = false;
    protected boolean isHigherLogic = false;
    protected boolean isConnectLicenced = false;
    protected String FEED_PAGE_ID;
    /**
     * In the event layout, puts a feed page at position 0 and shifts connections, messages and
     * requests one place right.
     */
    private boolean FEED_PAGE_ALLOWED;
    /**
     * Forum and directory each add a leading page in the member layout; with both on, connections
     * moves from position 0 to position 2.
     */
    private boolean DIRECTORY_ENABLED;
    private boolean FORUM_ENABLED;
    /**
     * Holds each fragment getItem built, keyed by position, until destroyItem removes it.
     */
    protected HashMap<Integer, Fragment> mPageReferenceMap;

    public ConnectViewPagerAdapter(FragmentManager fm, CharSequence[] mTitles, int mNumbOfTabsumb, boolean flag, boolean isHigher, boolean isConnectlicence, String feedPageId, boolean feedPageAllowed, boolean forumEnabled, boolean directoryEnabled) {
        super(fm);

        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabsumb;
        this.FromEvent = flag;
        this.isHigherLogic = isHigher;
        this.isConnectLicenced = isConnectlicence;
        this.FEED_PAGE_ID = feedPageId;
        this.FEED_PAGE_ALLOWED = feedPageAllowed;
        this.DIRECTORY_ENABLED = directoryEnabled;
        this.FORUM_ENABLED = forumEnabled;
        mPageReferenceMap = new HashMap<>();
    }

    /**
     * Every branch clears setHeader and stores the fragment before returning it. Disabled leading
     * pages are dropped and the rest move left: with only FORUM_ENABLED, positions 0 to 3 give
     * forum, connections, messages, requests. Positions past the last listed page fall through to
     * a requests page.
     */
    @Override
    public Fragment getItem(int position) {


        if (position == 0) // if the position is 0 we are returning the First tab
        {
            MainFragment f;
            if (FromEvent) {
                if (FEED_PAGE_ALLOWED) {
                    // The feed fragment comes from ClientMappingProxyClass rather than being
                    // constructed here.
                    f = ClientMappingProxyClass.getFeedListFragment().newInstance(true);
                    f.setHeader = false;
                    mPageReferenceMap.put(position, f);
                    return (Fragment) f;
                } else {
                    f = new ConnectListFragment().newInstance(FromEvent);
                    f.setHeader = false;
                    mPageReferenceMap.put(position, f);
                    return (Fragment) f;
                }
            } else {
                // Forum wins position 0 when both leading pages are on; the directory then appears
                // at position 1.
                if (FORUM_ENABLED) {
                    f = new ForumListFragment().newInstance();
                    f.setHeader = false;
                    mPageReferenceMap.put(position, f);
                } else if (DIRECTORY_ENABLED) {
                    f = ClientMappingProxyClass.getMemberLocatorFragment();
                    f.setHeader = false;
                    mPageReferenceMap.put(position, f);
                } else {
                    f = new ConnectListFragment().newInstance(FromEvent);
                    f.setHeader = false;
                    mPageReferenceMap.put(position, f);
                    return (Fragment) f;
                }
                // Shared return for the forum and directory cases; the connections case returns
                // inside its own branch.
                return (Fragment) f;
            }
        } else if (position == 1) {
            BaseConnectDetailFragment f;
            if (!FromEvent) {
                // Both leading pages on: the directory is second, after the forum.
                if (FORUM_ENABLED && DIRECTORY_ENABLED) {
                    f = ClientMappingProxyClass.getMemberLocatorFragment();
                    f.setHeader = false;
                    mPageReferenceMap.put(position, f);
                    return (Fragment) f;
                } else if (FORUM_ENABLED || DIRECTORY_ENABLED) {
                    f = new ConnectListFragment().newInstance(FromEvent);
                    f.setHeader = false;
                    mPageReferenceMap.put(position, f);
                    return (Fragment) f;
                } else if (isHigherLogic && isConnectLicenced) {
                    f = new MessageTabFragment();
                } else if (isHigherLogic) {
                    f = new HLConnectOptions();
                } else {
                    f = new MessageListFragment().newInstance(FromEvent);
                }
                f.setHeader = false;
                mPageReferenceMap.put(position, f);
                return (Fragment) f;
            } else {
                // FromEvent is already true here, so only FEED_PAGE_ALLOWED decides: with the feed
                // at position 0, connections shifts to 1; without it, messages sits at 1.
                if (FromEvent && FEED_PAGE_ALLOWED) {
                    f = new ConnectListFragment().newInstance(FromEvent);
                } else {
                    f = new MessageListFragment().newInstance(FromEvent);
                }
                f.setHeader = false;
                mPageReferenceMap.put(position, f);
                return (Fragment) f;
            }
        } else if (position == 2) {
            BaseConnectDetailFragment f;
            if (!FromEvent) {
                // Position 2 is connections with two leading pages, messages with one, and
                // requests with none.
                if (FORUM_ENABLED && DIRECTORY_ENABLED) {
                    f = new ConnectListFragment().newInstance(FromEvent);
                    f.setHeader = false;
                    mPageReferenceMap.put(position, f);
                    return (Fragment) f;
                } else if (FORUM_ENABLED || DIRECTORY_ENABLED) {
                    if (isHigherLogic && isConnectLicenced) {
                        f = new MessageTabFragment();
                    } else if (isHigherLogic) {
                        f = new HLConnectOptions();
                    } else {
                        f = new MessageListFragment().newInstance(FromEvent);
                    }
                    f.setHeader = false;
                    mPageReferenceMap.put(position, f);
                    return (Fragment) f;
                } else if (isHigherLogic && isConnectLicenced) {
                    // Requests follow the same flag rule as messages: RequestTabFragment,
                    // HLRequestListFragment or RequestListFragment.
                    f = new RequestTabFragment();
                } else if (isHigherLogic) {
                    f = new HLRequestListFragment();
                } else {
                    f = new RequestListFragment().newInstance(FromEvent);
                }
                f.setHeader = false;
                mPageReferenceMap.put(position, f);
                return (Fragment) f;
            } else {
                // With the feed page, messages lands at position 2; without it, requests does.
                if (FromEvent && FEED_PAGE_ALLOWED) {
                    f = new MessageListFragment().newInstance(FromEvent);
                } else {
                    f = new RequestListFragment().newInstance(FromEvent);
                }
                f.setHeader = false;
                mPageReferenceMap.put(position, f);
                return (Fragment) f;
            }
        } else if (position == 3) {
            BaseConnectDetailFragment f;
            if (!FromEvent) {
                // With forum and directory both on, position 3 is messages; otherwise the member
                // layout gives the requests page here.
                if (FORUM_ENABLED && DIRECTORY_ENABLED) {
                    if (isHigherLogic && isConnectLicenced) {
                        f = new MessageTabFragment();
                    } else if (isHigherLogic) {
                        f = new HLConnectOptions();
                    } else {
                        f = new MessageListFragment().newInstance(FromEvent);
                    }
                    f.setHeader = false;
                    mPageReferenceMap.put(position, f);
                    return (Fragment) f;
                } else if (isHigherLogic && isConnectLicenced) {
                    f = new RequestTabFragment();
                } else if (isHigherLogic) {
                    f = new HLRequestListFragment();
                } else {
                    f = new RequestListFragment().newInstance(FromEvent);
                }
                f.setHeader = false;
                mPageReferenceMap.put(position, f);
                return (Fragment) f;
            }

            // The event layout always gets the plain RequestListFragment here, without the
            // isHigherLogic variants, typed as MainFragment rather than BaseConnectDetailFragment.
            MainFragment f1 = new RequestListFragment().newInstance(FromEvent);
            f1.setHeader = false;
            mPageReferenceMap.put(position, f1);
            return (Fragment) f1;
        } else {
            // Position 4 and above: the requests page, which the member layout reaches at 4 when
            // forum and directory are both on.
            BaseConnectDetailFragment f;
            if (isHigherLogic && isConnectLicenced) {
                f = new RequestTabFragment();
            } else if (isHigherLogic) {
                f = new HLRequestListFragment();
            } else {
                f = new RequestListFragment().newInstance(FromEvent);
            }
            f.setHeader = false;
            mPageReferenceMap.put(position, f);
            return (Fragment) f;
        }
    }

    // This method return the titles for the Tabs in the Tab Strip

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    // This method return the Number of tabs for the tabs Strip

    @Override
    public int getCount() {
        return NumbOfTabs;
    }

    /**
     * Dropping the entry stops getFragment from handing out a destroyed page; the next getItem for
     * this position builds and stores a new fragment.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        mPageReferenceMap.remove(position);
    }

    /**
     * Returns null when no live page is recorded for the position.
     */
    public Fragment getFragment(int key) {
        return mPageReferenceMap.get(key);
    }
}

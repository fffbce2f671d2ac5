/*
 * Checks which tabs the Connect screen builds by driving the app against the stub services. Each
 * call to tabs edits the stub's first organisation row and its H-named Settings rows, and clears
 * the stored tblOrganization so no copy from an earlier call is left there. It then launches
 * HomeScreen, opens Connect and records every pager page's title and fragment class. All calls
 * share one stub, so each call has to undo what the previous call set. The event code and event
 * row stored near the end stay in place for the last calls.
 */
package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.Adapter.ConnectViewPagerAdapter;
import com.ElneZa.MemberSuite.Databases.EventsDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.ServiceStub;

/**
 * The Connect module's tabs follow the organisation's forum and directory
 * flags, its Higher Logic licences and the feed page of the event the user is in.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectTabsTest {
    /**
     * Started inside the test itself; stopStub hands it to AppDriver.finish after each test.
     */
    private ServiceStub stub;

    @After
    public void stopStub() {
        AppDriver.finish(stub);
    }

    /**
     * Starts the app on an organisation with these flags and licences, opens Connect and names
     * each tab: its title and the screen it shows.
     */
    private List<String> tabs(String forum, String directory, String... licences) {
        // Edits the stub's first Organization row in place, so the next launch sees these flag
        // values.
        Map<String, String> org = stub.table("Organization").get(0);
        org.put("FORUM_ENABLED", forum);
        org.put("DIRECTORY_ENABLED", directory);
        // Drops every Settings row whose NAME starts with H, so licences added by an earlier call
        // do not carry over. Any other setting beginning with H goes as well.
        stub.table("Settings").removeIf(row -> row.get("NAME").startsWith("H"));
        // Each licence becomes a Settings row with VALUE 1. With no licences given, the
        // organisation has no H-named settings at all.
        for (String licence : licences)
            stub.table("Settings").add(new LinkedHashMap<>(Map.of("NAME", licence, "VALUE", "1")));
        com.ElneZa.MemberSuite.Databases.MainDB stored = OrganzationController.table(RuntimeEnvironment.getApplication());
        if (stored.Table_exists("tblOrganization"))
            stored.ExecuteQuery("delete from tblOrganization");
        HomeScreen home = (HomeScreen) AppDriver.launch();
        AppDriver.tapMenu(home, "Connect");
        // The pager belongs to the Connect fragment that tapMenu just put on HomeScreen's stack.
        ViewPager pager = home.getConnectFragmentFromStack().view_pager;
        ConnectViewPagerAdapter adapter = (ConnectViewPagerAdapter) pager.getAdapter();
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each page is selected, and then settle, with a condition that never holds, serves as
            // a 200 ms pause so the page's fragment exists before getFragment reads it.
            pager.setCurrentItem(i);
            AppDriver.settle(() -> false, 200);
            Fragment page = adapter.getFragment(i);
            tabs.add(adapter.getPageTitle(i) + ":" + page.getClass().getSimpleName());
        }
        // Finishing this activity lets the next call launch a fresh HomeScreen.
        home.finish();
        return tabs;
    }

    @Test
    public void tabsFollowTheForumAndDirectoryFlagsTheLicencesAndTheEventsFeed() {
        stub = AppDriver.startStub(0);
        // The Forum and Directory tabs appear only when their flag is 1. HIGHER_LOGIC alone swaps
        // the fragments behind Messages and Requests, and adding HL_CONNECT swaps them again.
        assertEquals(List.of("Forum:ForumListFragment", "Directory:MemberLocator", "Connect:ConnectListFragment", "Messages:MessageListFragment",
                "Requests:RequestListFragment"), tabs("1", "1"));
        assertEquals(List.of("Forum:ForumListFragment", "Connect:ConnectListFragment", "Messages:MessageListFragment",
                "Requests:RequestListFragment"), tabs("1", "0"));
        assertEquals(List.of("Directory:MemberLocator", "Connect:ConnectListFragment", "Messages:MessageListFragment",
                "Requests:RequestListFragment"), tabs("0", "1"));
        assertEquals(List.of("Connect:ConnectListFragment", "Messages:MessageListFragment", "Requests:RequestListFragment"), tabs("0", "0"));
        assertEquals(List.of("Forum:ForumListFragment", "Directory:MemberLocator", "Connect:ConnectListFragment", "Messages:HLConnectOptions",
                "Requests:HLRequestListFragment"), tabs("1", "1", "HIGHER_LOGIC"));
        assertEquals(List.of("Connect:ConnectListFragment", "Messages:MessageTabFragment", "Requests:RequestTabFragment"),
                tabs("0", "0", "HIGHER_LOGIC", "HL_CONNECT"));

        // With this event code stored and a matching event row, the Forum and Directory tabs are
        // gone even though both flags are 1. A Feeds tab leads the list only when
        // FEED_PAGE_ALLOWED is 1.
        AppSharedPref.putString("EventCode", "SUMMIT26");
        EventsDB events = new EventsDB(RuntimeEnvironment.getApplication());
        for (String allowed : new String[]{"1", "0"}) {
            try {
                events.InsertXML("<DATA><ITEM><EVENT_ID>1</EVENT_ID><MEETING_CODE>SUMMIT26</MEETING_CODE><FEED_PAGE_ALLOWED>" + allowed
                        + "</FEED_PAGE_ALLOWED><FEED_PAGE_ID>1</FEED_PAGE_ID></ITEM></DATA>");
            } catch (Exception e) {
                // A failed insert is rethrown as an AssertionError, so the test fails here rather
                // than at a later tab comparison.
                throw new AssertionError(e);
            }
            List<String> expected = new ArrayList<>(List.of("Connect:ConnectListFragment", "Messages:MessageListFragment", "Requests:RequestListFragment"));
            if (allowed.equals("1"))
                expected.add(0, "Feeds:ForumListFragment");
            assertEquals(expected, tabs("1", "1"));
        }
    }
}

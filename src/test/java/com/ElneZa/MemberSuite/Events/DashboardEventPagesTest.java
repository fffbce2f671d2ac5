/*
 * Drives the Events menu against the stub services and checks how DashboardViewPagerAdapter splits
 * the coming events into pages. Each page's events are read back from the arguments of the
 * fragment the adapter built for it, under DashboardPageFragment.EVENTS. Pages are shown through
 * the pager, with the main looper idled, so the adapter builds or drops their fragments before
 * they are read. A second adapter, built straight from the parser's events, checks that building
 * the last page first still gives it the last events.
 */
package com.ElneZa.MemberSuite.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.Adapter.DashboardViewPagerAdapter;
import com.ElneZa.MemberSuite.AppDriver;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stubs.ServiceStub;

/**
 * The events module pages the coming events DashboardEventFragment.PAGE_SIZE at a time
 * (DashboardViewPagerAdapter).
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardEventPagesTest {
    private ServiceStub stub;

    @After
    public void stopStub() {
        AppDriver.finish(stub);
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<EventMoreDetail> page(DashboardViewPagerAdapter adapter, int position) {
        // getFragment returns the fragment the adapter holds at that moment. The cast is unchecked
        // because the list was stored as a Serializable.
        return (ArrayList<EventMoreDetail>) adapter.getFragment(position).getArguments().getSerializable(DashboardPageFragment.EVENTS);
    }

    private static void show(ViewPager pager, int position) {
        // Moves without the smooth scroll, and idling the main looper then runs the pending
        // fragment work. After a move to page 2, page 0's fragment is gone; moving back to 0
        // builds it again.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twelveComingEventsArePagedFiveFiveAndTwoAndAPageBuiltAgainOrFirstKeepsItsEvents() {
        stub = AppDriver.startStub(0);
        HomeScreen home = (HomeScreen) AppDriver.launch();
        ViewGroup menu = home.findViewById(R.id.llMenu);
        // Finds the Events entry by its visible text. Every child of llMenu has to be a TextView,
        // or the cast fails.
        for (int i = 0; i < menu.getChildCount(); i++)
            if (((TextView) menu.getChildAt(i)).getText().toString().equals("Events"))
                menu.getChildAt(i).performClick();
        ViewPager pager = (ViewPager) AppDriver.top(home).getView();
        // The adapter is set later than the pager view itself, so this waits up to 10 s for it.
        assertTrue(AppDriver.settle(() -> pager.getAdapter() != null, 10000));
        DashboardViewPagerAdapter adapter = (DashboardViewPagerAdapter) pager.getAdapter();
        // Twelve events at five per page come out as 5, 5 and 2, so there are 3 pages.
        assertEquals(3, adapter.getCount());
        assertTrue(AppDriver.visibleText(home).contains("Winter Business Expo"));

        assertEquals(5, page(adapter, 0).size());
        assertEquals("Winter Business Expo", page(adapter, 0).get(0).TITLE);
        assertEquals(5, page(adapter, 1).size());
        show(pager, 2);
        assertEquals(2, page(adapter, 2).size());
        assertEquals("Annual Meeting", page(adapter, 2).get(1).TITLE);
        // Page 0 lies two positions away from the shown page 2, so the adapter no longer holds its
        // fragment.
        assertNull(adapter.getFragment(0));

        show(pager, 0);
        assertEquals("Winter Business Expo", page(adapter, 0).get(0).TITLE);
        assertEquals(5, page(adapter, 0).size());

        // A pager that jumps (or is restored) to the last page builds it first: it still shows its own events.
        DashboardViewPagerAdapter jumped = new DashboardViewPagerAdapter(AppDriver.top(home).getChildFragmentManager(), 3,
                new ArrayList<String>(), new NewEventInfoParser(home).fetchEvents());
        // getItem builds page 2 while pages 0 and 1 have never existed. Its events must still be
        // the last two, the ones starting at index 2 × 5 = 10.
        jumped.getItem(2);
        assertEquals(2, page(jumped, 2).size());
        assertEquals("Annual Meeting", page(jumped, 2).get(1).TITLE);
    }
}

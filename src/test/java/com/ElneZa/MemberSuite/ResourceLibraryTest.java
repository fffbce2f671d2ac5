/*
 * Drives the resource library's folder and list views against the stub's ResLib table. It compares
 * what is shown with titles taken from that same table, so the assertions follow the stub data
 * rather than fixed lists. Before each test, openLibrary opens the library and waits for the
 * folder container to fill. The sort and filter screens are started for a result: the test builds
 * them, taps an option, and feeds their result back into home by hand. shownTitles depends on each
 * title being a line of its own in the screen text.
 */
package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.ResourceLibrary.ResourceLibFilterActivity;
import com.ElneZa.MemberSuite.ResourceLibrary.ResourceLibSortActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.ServiceStub;

/**
 * The resource library's folder and list views, paging, search, sort and filter.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceLibraryTest {
    /**
     * Stub started before each test and finished after it.
     */
    private ServiceStub stub;
    /**
     * Home screen opened on the library before each test and read by every helper.
     */
    private HomeScreen home;

    @Before
    public void openLibrary() {
        stub = AppDriver.startStub(0);
        home = (HomeScreen) AppDriver.launch();
        AppDriver.tap(home, "Resource Library", 0);
        // The settle result is ignored, so a slow folder load shows up in the test's own
        // assertions instead.
        AppDriver.settle(() -> ((ViewGroup) home.findViewById(R.id.ll_dir_container)).getChildCount() > 0, 10000);
    }

    @After
    public void stopStub() {
        AppDriver.finish(stub);
    }

    /**
     * Titles of the resources in the stub's data that the screen shows.
     */
    private List<String> shownTitles() {
        // Wrapping a title in newlines matches whole lines only, so a title inside another title
        // or inside a description does not count. The result follows stub table order, not screen
        // order.
        String text = AppDriver.allText(home);
        List<String> titles = new ArrayList<>();
        for (Map<String, String> row : stub.rows("ResLib"))
            if (text.contains("\n" + row.get("TITLE") + "\n"))
                titles.add(row.get("TITLE"));
        return titles;
    }

    private List<String> titlesIn(String field, String value) {
        List<String> titles = new ArrayList<>();
        for (Map<String, String> row : stub.rows("ResLib"))
            if (row.get(field).equals(value))
                titles.add(row.get("TITLE"));
        return titles;
    }

    private void await(java.util.function.BooleanSupplier condition) {
        // The failure message is made only after the wait: laying the whole list out shows its last
        // row, which asks for the next page before the condition is checked.
        if (!AppDriver.settle(condition, 10000))
            throw new AssertionError(AppDriver.allText(home));
    }

    /**
     * The tests pass the row count they expect before any scrolling; these list tests expect 30
     * before scrolling and 36 after.
     */
    private void showList(int rows) {
        AppDriver.tap(home, "List", 0);
        await(() -> shownTitles().size() == rows);
    }

    /**
     * Runs the screen the library started for a result as the user would, then hands its result
     * back.
     */
    private Activity startedScreen(Class<? extends Activity> type) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Building the screen from the recorded intent makes its getIntent the request that
        // returnResult hands back.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private void returnResult(Activity screen, int optionGroup, String option) {
        // Options fill in after setup, so the test waits for more than one child in the group
        // before tapping.
        AppDriver.settle(() -> ((RadioGroup) screen.findViewById(optionGroup)).getChildCount() > 1, 10000);
        AppDriver.tap(screen, option, 0);
        screen.findViewById(R.id.btnApply).performClick();
        // The screen's own result code and data are delivered to home as though it had finished
        // normally.
        shadowOf(home).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private void scrollToEnd() {
        // A layout is requested and 300 ms allowed so the recycler has measured rows. The 100000
        // px scroll then passes the end in one call, and showing the last row asks for the next
        // page.
        home.getWindow().getDecorView().requestLayout();
        AppDriver.settle(() -> false, 300);
        ((RecyclerView) home.findViewById(R.id.recycler_view_list)).scrollBy(0, 100000);
    }

    @Test
    public void foldersOpenWithFileCountsThenTheListLoadsItsSecondPageOnScroll() {
        String text = AppDriver.allText(home);
        assertTrue(text, text.contains("Member Guides\nEvent Materials\nPolicies and Forms\n"));

        AppDriver.tap(home, "Member Guides", 0);
        // The category 1 folder shows 8 titles; opening its Onboarding subfolder adds its 5 files,
        // which makes 8 + 5 = 13.
        await(() -> shownTitles().size() == 8);
        assertTrue(AppDriver.allText(home).contains("Onboarding (5 files)"));
        assertEquals(titlesIn("CATEGORY_ID", "1").size(), shownTitles().size());

        AppDriver.tap(home, "Onboarding (5 files)", 0);
        await(() -> shownTitles().size() == 13);
        assertTrue(shownTitles().containsAll(titlesIn("CATEGORY_ID", "4")));

        // The list shows 30 titles and scrolling brings 36. A second scroll, followed by a 1 s
        // wait, must leave 36, so nothing more is added once the list is complete.
        showList(30);
        scrollToEnd();
        await(() -> shownTitles().size() == 36);
        scrollToEnd();
        AppDriver.settle(() -> false, 1000);
        assertEquals(36, shownTitles().size());
    }

    @Test
    public void listSectionsFollowTheSortScreensChoice() {
        showList(30);
        String text = AppDriver.allText(home);
        // With the default sort, a title starting with a digit is grouped under "#" and others
        // under their first letter.
        assertTrue(text, text.contains("\n#\n2025 Summit Agenda\nSessions, rooms and times of the summit.\n3 Takeaways for Small Business\n"));
        assertTrue(text, text.contains("\nA\nAdvertising Guide\n"));

        home.findViewById(R.id.imgSort).performClick();
        // Sorting by resource type makes file types the section headers, in the order DOC, PDF,
        // TXT.
        returnResult(startedScreen(ResourceLibSortActivity.class), R.id.rgSortType, "Resource Type");
        await(() -> AppDriver.allText(home).contains("\nDOC\nAdvertising Guide\n"));
        text = AppDriver.allText(home);
        assertTrue(text, text.indexOf("\nDOC\n") < text.indexOf("\nPDF\nMember Handbook\n"));
        assertTrue(text, text.indexOf("\nPDF\n") < text.indexOf("\nTXT\nCode of Conduct\n"));

        home.findViewById(R.id.imgSort).performClick();
        Activity sort = startedScreen(ResourceLibSortActivity.class);
        // Sorting by date in descending order gives month headers, with Zoning Resources placed
        // before the July 2025 section.
        sort.findViewById(R.id.rbSortDate).performClick();
        returnResult(sort, R.id.rgSortOrder, "Descending");
        await(() -> AppDriver.allText(home).contains("\nAugust 2025\nQuarterly Tax Calendar\n"));
        text = AppDriver.allText(home);
        assertTrue(text, text.indexOf("Zoning Resources") < text.indexOf("\nJuly 2025\nEthics Complaint Form\n"));
        // The sections were bound again for each sort; each still draws one divider.
        RecyclerView sections = home.findViewById(R.id.recycler_view_list);
        for (int i = 0; i < sections.getChildCount(); i++)
            assertEquals(1, ((RecyclerView) sections.getChildAt(i).findViewById(R.id.item_recycler_view)).getItemDecorationCount());
    }

    @Test
    public void searchFindsTitlesAndDescriptionsAndAnEmptySearchAsksForText() {
        EditText search = home.findViewById(R.id.et_search);
        home.findViewById(R.id.imgSearch).performClick();
        // imgSearch shows the search bar, and IME_ACTION_SEARCH submits the text.
        assertEquals(View.VISIBLE, home.findViewById(R.id.LLSearch).getVisibility());
        search.setText("keynote");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> shownTitles().equals(List.of("Keynote Slides")));

        search.setText("lakeside");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // "lakeside" is not in the title Workshop Notes, so this match comes from its description.
        await(() -> shownTitles().equals(List.of("Workshop Notes")));

        // Text that is only a space shows a toast and leaves the previous results in place.
        search.setText(" ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please enter something to search.", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Workshop Notes"), shownTitles());
    }

    @Test
    public void filterScreenNarrowsToACategoryOrSubCategoryAlsoWithASearch() {
        showList(30);
        home.findViewById(R.id.imgFilter).performClick();
        returnResult(startedScreen(ResourceLibFilterActivity.class), R.id.rgCategory, "Event Materials");
        // The list must equal the category 2 titles in stub order.
        await(() -> shownTitles().equals(titlesIn("CATEGORY_ID", "2")));

        home.findViewById(R.id.imgFilter).performClick();
        Activity filter = startedScreen(ResourceLibFilterActivity.class);
        // The subcategory options load on the filter screen after setup, so the test waits for
        // "2025 Summit" before choosing it; that subcategory shows the category 5 titles.
        await(() -> AppDriver.allText(filter).contains("2025 Summit"));
        returnResult(filter, R.id.rgSubCategory, "2025 Summit");
        await(() -> shownTitles().equals(titlesIn("CATEGORY_ID", "5")));

        // Policies and Forms gets a second page, which keeps the filter too.
        List<LinkedHashMap<String, String>> resources = stub.table("ResLib");
        // Bylaws is copied 25 times with IDs 101 to 125 into the stub's live table, so later
        // requests see the extra rows.
        LinkedHashMap<String, String> bylaws = resources.stream().filter(r -> r.get("TITLE").equals("Bylaws")).findFirst().get();
        for (int i = 1; i <= 25; i++) {
            LinkedHashMap<String, String> note = new LinkedHashMap<>(bylaws);
            note.put("RESOURCE_ID", String.valueOf(100 + i));
            note.put("TITLE", "Policy Note " + i);
            resources.add(note);
        }
        home.findViewById(R.id.imgFilter).performClick();
        returnResult(startedScreen(ResourceLibFilterActivity.class), R.id.rgCategory, "Policies and Forms");
        // The first page gives at least 30 titles, and scrolling must bring in the rest of
        // category 3 with nothing from outside it.
        await(() -> shownTitles().size() >= 30);
        scrollToEnd();
        await(() -> shownTitles().equals(titlesIn("CATEGORY_ID", "3")));
        home.findViewById(R.id.imgSearch).performClick();
        EditText search = home.findViewById(R.id.et_search);
        search.setText("form");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search now runs inside the category filter, so only the two matching titles in that
        // category remain.
        await(() -> shownTitles().equals(List.of("Insurance Certificate Form", "Ethics Complaint Form")));
    }
}

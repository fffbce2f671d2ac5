/*
 * Tests the exhibitor list of an event screen against stub data. open starts the stubs, launches
 * HomeScreen, stores user 101, loads the event EXPO-2026 through getEventInfoFromServer, taps
 * Exhibitors and waits for the list. shown turns the children of llExhibitors back into text and
 * marks group headings with a leading #; every on-screen check compares against it. Filter, order
 * and category options are tapped by their text, row marks by company, and search types into the
 * search field. Other checks query ExhibitorDB directly and print the cursor rows with rows.
 */
package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Databases.ExhibitorDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.ExhibitorsList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.ServiceStub;

/**
 * The exhibitors of an event, opened as the event screen opens them (pushed in Home's tab
 * with the event's code stored), by a signed-in user whose notes the stub keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorsTest {
    /**
     * What shown gives when nothing matches: the single child holding the empty-list message,
     * which has no company view and so comes out with a #.
     */
    private static final List<String> NONE = Arrays.asList("#No exhibitors found.");
    private ServiceStub stub;
    private HomeScreen home;
    /**
     * The view of the top fragment once Exhibitors is open. Every helper looks up views inside it,
     * so open must run first.
     */
    private View screen;

    @After
    public void stopStub() {
        AppDriver.finish(stub);
    }

    private void open() {
        stub = AppDriver.startStub(0);
        home = (HomeScreen) AppDriver.launch();
        AppSharedPref.putString(AppSharedPref.UserID, "101");
        home.getEventInfoFromServer("EXPO-2026", true, false);
        // settle retries clickText until it finds and taps the Exhibitors entry, for up to 15 s.
        AppDriver.settle(() -> AppDriver.clickText(home.getWindow().getDecorView(), "Exhibitors"), 15000);
        screen = home.mTabStacker.getCurrentTopFragment().getView();
        // Waits for more than one line, which the empty-list message alone never gives.
        AppDriver.settle(() -> shown().size() > 1, 15000);
    }

    /**
     * The list as shown: "#" and the name of each group heading, the company of each row.
     */
    private List<String> shown() {
        List<String> lines = new ArrayList<>();
        ViewGroup list = screen.findViewById(R.id.llExhibitors);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView company = child.findViewById(R.id.txtExbCompany);
            // A child without txtExbCompany is read as a heading TextView; a child of any other
            // kind would fail the cast.
            lines.add(company != null ? company.getText().toString() : "#" + ((TextView) child).getText());
        }
        return lines;
    }

    private void tapOption(int group, String text) {
        ViewGroup options = screen.findViewById(group);
        // Clicks every option whose text matches, not just the first. The options must all be
        // TextViews.
        for (int i = 0; i < options.getChildCount(); i++)
            if (((TextView) options.getChildAt(i)).getText().toString().equals(text))
                options.getChildAt(i).performClick();
    }

    private void tapMark(String company, int mark) {
        ViewGroup list = screen.findViewById(R.id.llExhibitors);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.txtExbCompany);
            if (name != null && name.getText().toString().equals(company)) {
                // Uses the first row with that company. This matters under category order, where
                // one exhibitor is listed under each of its headings.
                list.getChildAt(i).findViewById(mark).performClick();
                return;
            }
        }
        throw new AssertionError(company + " not shown");
    }

    private void search(String text) {
        ((EditText) screen.findViewById(R.id.etExbSearch)).setText(text);
    }

    /**
     * The cursor's rows as "head: company" (or the company alone when it has no head).
     */
    private static List<String> rows(Cursor cursor) {
        List<String> rows = new ArrayList<>();
        // moveToFirst is false for an empty cursor, so an empty result gives an empty list, as a
        // null cursor does.
        if (cursor != null && cursor.moveToFirst())
            do {
                String head = MainDB.getString(cursor, "CATEGORY_Head");
                rows.add((head.isEmpty() ? "" : head + ": ") + MainDB.getString(cursor, "COMPANY"));
            } while (cursor.moveToNext());
        if (cursor != null)
            cursor.close();
        return rows;
    }

    @Test
    public void eventExhibitorsFilterFindGroupAndEmailTheNotes() {
        open();
        // By default every exhibitor appears once, sorted by company.
        assertEquals(Arrays.asList("Alpine Coffee Roasters", "Blue Lake Brewing", "Granite Community Bank", "O'Neil's Outdoor Gear",
                "Sierra Kids Camp", "Summit Solar", "Tahoe Print Shop"), shown());

        // Selected and Visited are separate marks. Only one exhibitor gets both, so the Visited
        // filter shows it alone.
        tapMark("Blue Lake Brewing", R.id.txtExbSelected);
        tapMark("Summit Solar", R.id.txtExbSelected);
        tapMark("Summit Solar", R.id.txtExbVisited);
        tapOption(R.id.llExbFilter, "Selected");
        assertEquals(Arrays.asList("Blue Lake Brewing", "Summit Solar"), shown());
        tapOption(R.id.llExbFilter, "Visited");
        assertEquals(Arrays.asList("Summit Solar"), shown());
        tapOption(R.id.llExbFilter, "All");

        // Search ignores case and looks beyond the company name. "b7" matches no company name, and
        // "kegs" finds an exhibitor only through this user's note on it.
        search("b7");
        assertEquals(Arrays.asList("O'Neil's Outdoor Gear"), shown());
        search("grANITE");
        assertEquals(Arrays.asList("Granite Community Bank"), shown());
        search("kegs");
        assertEquals(Arrays.asList("Blue Lake Brewing"), shown());
        search("");

        // Category order repeats an exhibitor under each of its categories. Exhibitors without a
        // category fall under Others, which sorts among the names alphabetically. Level order runs
        // Platinum, Gold, Silver and then Others.
        tapOption(R.id.llExbOrder, "Category");
        assertEquals(Arrays.asList("#Drinks", "Alpine Coffee Roasters", "Blue Lake Brewing", "#Finance", "Granite Community Bank",
                "#Food", "Alpine Coffee Roasters", "#Kids' Corner", "O'Neil's Outdoor Gear", "Sierra Kids Camp",
                "#Others", "Summit Solar", "Tahoe Print Shop", "#Outdoor", "O'Neil's Outdoor Gear"), shown());
        tapOption(R.id.llExbOrder, "Level");
        assertEquals(Arrays.asList("#Platinum", "Granite Community Bank", "#Gold", "Alpine Coffee Roasters", "O'Neil's Outdoor Gear",
                "#Silver", "Blue Lake Brewing", "Tahoe Print Shop", "#Others", "Sierra Kids Camp", "Summit Solar"), shown());

        // The notes go out through a chooser. The ACTION_SEND intent wrapped inside it carries the
        // event's name as subject, and each exhibitor with a note, name then note, as text.
        screen.findViewById(R.id.txtExbEmailNotes).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("Tahoe Business Expo 2026", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(text, text.matches("(?s)Exhibitor notes:\\s+Blue Lake Brewing\\s+Ask about wholesale kegs\\s+"
                + "Summit Solar\\s+Quote for roof panels, call back in May\\s*"));
    }

    @Test
    public void categoriesMatchWholeEntriesOfTheListAndNamesWithQuotes() {
        open();
        ExhibitorDB db = new ExhibitorDB(home);
        // The list starts with All and ends with Others, and keeps a name with an apostrophe
        // whole.
        assertEquals(Arrays.asList("All", "Drinks", "Finance", "Food", "Kids' Corner", "Outdoor", "Others"), db.GetAllCategories());
        assertEquals(Arrays.asList("Drinks: Alpine Coffee Roasters", "Drinks: Blue Lake Brewing"),
                rows(db.ExhibitorFetchCategorySort(ExhibitorDB.NonSelected, "", "Drinks")));
        assertEquals(Arrays.asList("Kids' Corner: O'Neil's Outdoor Gear", "Kids' Corner: Sierra Kids Camp"),
                rows(db.ExhibitorFetchCategorySort(ExhibitorDB.NonSelected, "", "Kids' Corner")));
        // Level sort under a category filter shows each match under its level, with Others for an
        // exhibitor that has no level.
        assertEquals(Arrays.asList("Gold: O'Neil's Outdoor Gear", "Others: Sierra Kids Camp"),
                rows(db.ExhibitorFetchExhibitorLevelSort(ExhibitorDB.NonSelected, "", "Kids' Corner")));

        tapOption(R.id.llExbChips, "Kids' Corner");
        assertEquals(Arrays.asList("O'Neil's Outdoor Gear", "Sierra Kids Camp"), shown());
        search("o'neil");
        assertEquals(Arrays.asList("O'Neil's Outdoor Gear"), shown());
    }

    @Test
    public void othersHoldsOnlyExhibitorsWithoutCategoryAndNoteSearchKeepsTheFilter() {
        open();
        ExhibitorDB db = new ExhibitorDB(home);
        List<String> others = Arrays.asList("Summit Solar", "Tahoe Print Shop");
        // Others returns only exhibitors without any category, in both the plain and the
        // category-sorted query.
        assertEquals(others, rows(db.ExhibitorFetch(ExhibitorDB.NonSelected, "", "sortcolumn", "Others")));
        assertEquals(Arrays.asList("Others: Summit Solar", "Others: Tahoe Print Shop"),
                rows(db.ExhibitorFetchCategorySort(ExhibitorDB.NonSelected, "", "Others")));
        // Blue Lake Brewing's note matches, but it has a category: not one of Others.
        assertEquals(Arrays.asList(), rows(db.ExhibitorFetchCategorySort(ExhibitorDB.NonSelected, "kegs", "Others")));
        // A note that matches the search does not bring in an exhibitor from outside the chosen
        // category.
        assertEquals(Arrays.asList(), rows(db.ExhibitorFetch(ExhibitorDB.NonSelected, "kegs", "sortcolumn", "Food")));

        tapMark("Summit Solar", R.id.txtExbSelected);
        // The selected ones of every category.
        List<String> selected = new ArrayList<>();
        // FromDatabase(Selected) covers every category, unlike the filtered queries above.
        for (ExhibitorsList exhibitor : db.FromDatabase(ExhibitorDB.Selected))
            selected.add(exhibitor.COMPANY);
        assertEquals(Arrays.asList("Summit Solar"), selected);
        tapOption(R.id.llExbFilter, "Selected");
        // With the Selected filter on, a note match on an unselected exhibitor stays hidden, while
        // the selected one's own note is still searched.
        search("kegs");
        assertEquals(NONE, shown());
        search("roof");
        assertEquals(Arrays.asList("Summit Solar"), shown());
        // Another user's note on an exhibitor is not searched.
        tapOption(R.id.llExbFilter, "All");
        search("ink");
        assertEquals(NONE, shown());
    }
}

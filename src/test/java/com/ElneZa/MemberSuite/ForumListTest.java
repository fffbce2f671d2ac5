/*
 * Drives the forum screen of the Connect module end to end under Robolectric, with AppDriver
 * opening the app against a ServiceStub whose tables (ForumPosts, FeedGroup, ForumBookmarks,
 * Users) supply the server answers and record what the app sends. Each test starts its own stub
 * and the @After hook finishes it. Lists are compared through rows(), which reads each adapter
 * position's message text, and expected post titles come from the stub rows through posts(), apart
 * from a few fixed titles. The tests cover group chips and paging, the tags dialog and refresh,
 * creating a post, bookmarks with search, and the signed-out state.
 */
package com.ElneZa.MemberSuite;

import static com.ElneZa.MemberSuite.AppDriver.findText;
import static com.ElneZa.MemberSuite.AppDriver.forumList;
import static com.ElneZa.MemberSuite.AppDriver.settle;
import static com.ElneZa.MemberSuite.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Connect.CreateFeedPostActivity;
import com.ElneZa.MemberSuite.Events.ForumListFragment;
import com.ElneZa.MemberSuite.bean.FeedGroupInfo;
import com.google.android.material.chip.ChipGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.ServiceStub;

/**
 * The forum list of the Connect module.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumListTest {
    /**
     * Set by each test from AppDriver.startStub and handed to AppDriver.finish after it.
     */
    private ServiceStub stub;

    @After
    public void stopStub() {
        AppDriver.finish(stub);
    }

    /**
     * The view of the fragment on top of the home screen, where the chips, the refresh layout and
     * the create button are found.
     */
    private static View screen(HomeScreen home) {
        return AppDriver.top(home).getView();
    }

    /**
     * The post titles (MESSAGE) and ad texts the list shows, in order.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position gets a freshly created and bound holder instead of a laid-out one, so
            // every item is read even when it is off screen; an item type without txt_message,
            // like the extra first row in search results, reads as an empty string.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            android.widget.TextView message = holder.itemView.findViewById(R.id.txt_message);
            rows.add(message == null ? "" : message.getText().toString());
        }
        return rows;
    }

    private List<String> posts(String pageId) {
        List<String> titles = new ArrayList<>();
        // Rows of any other POST_TYPE are skipped; a null pageId takes posts of every group,
        // otherwise FEED_PAGE_ID must match, and the stub's row order is kept.
        for (Map<String, String> row : stub.rows("ForumPosts"))
            if ("POST".equals(row.get("POST_TYPE")) && (pageId == null || pageId.equals(row.get("FEED_PAGE_ID"))))
                titles.add(row.get("MESSAGE"));
        return titles;
    }

    @Test
    public void forumShowsGroupChipsAndPagesOfPostsAndAChipShowsItsGroup() throws Exception {
        stub = AppDriver.startStub(0);
        HomeScreen home = AppDriver.openForum();
        ChipGroup chips = screen(home).findViewById(R.id.chip_groupCategory);
        List<String> chipTexts = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++)
            chipTexts.add(((android.widget.TextView) chips.getChildAt(i)).getText().toString());
        // The chip row holds All, three group titles and a trailing "..." chip; the dialog test
        // shows further groups exist that get no chip.
        assertEquals(List.of("All", "Events & Networking", "Member Benefits", "Small Business Forum", "..."), chipTexts);

        RecyclerView list = forumList(home);
        // This wait's result is not checked because the size assert just below fails anyway if the
        // first page never arrives.
        settle(() -> list.getAdapter().getItemCount() == 31, 10000);
        List<String> first = rows(list);
        assertEquals(31, first.size());
        assertTrue(first.contains("Lakeside Bank: business accounts with no monthly fee"));
        assertEquals("Mixer at the marina this Thursday", first.get(0));

        // Scrolling far past the end makes the list load its next page, which the count rising
        // above 31 confirms.
        list.scrollBy(0, 100000);
        assertTrue(settle(() -> list.getAdapter().getItemCount() > 31, 10000));
        List<String> all = rows(list);
        // After the second page every post of groups 1, 2 and 5 is present, while "Budget draft
        // for next year" must not appear at all.
        assertTrue(all.containsAll(posts("1")) && all.containsAll(posts("2")) && all.containsAll(posts("5")));
        assertFalse(all.contains("Budget draft for next year"));
        assertTrue(all.contains("Sierra Print Shop: 20% off event banners for members"));
        // The expected total is written as 38 + 2; the two ad texts checked just above are among
        // these rows.
        assertEquals(38 + 2, all.size());

        // Tapping a chip reloads the list for that group; the wait ends once a group-2 post is in
        // and the mixer post is gone.
        tap(findText(chips, "Member Benefits"));
        assertTrue(settle(() -> rows(list).contains("Referral program rules") && !rows(list).contains("Mixer at the marina this Thursday"), 10000));
        List<String> group = rows(list);
        // The Lakeside Bank ad still shows in the filtered list; with it removed, the rows equal
        // the stub's group-2 posts in stub order.
        group.remove("Lakeside Bank: business accounts with no monthly fee");
        assertEquals(posts("2"), group);
        // The chosen group's PAGE_ID is kept in shared preferences under forum_selected_tag.
        assertEquals("2", AppSharedPref.getString("forum_selected_tag"));
    }

    @Test
    public void moreChipOpensTheTagsDialogOfAllGroupsWhichSwitchesGroupAndARefreshKeepsIt() throws Exception {
        stub = AppDriver.startStub(0);
        // Adds a FORUM group whose row has no PAGE_ID, picked at the end of this test to leave the
        // selected group.
        stub.table("FeedGroup").add(new LinkedHashMap<>(Map.of("TITLE", "Open Forum", "SOURCE", "FORUM", "SOURCE_TYPE", "FORUM", "ALLOWED", "1")));
        HomeScreen home = AppDriver.openForum();
        // The "..." chip opens a tags dialog of groups, including ones without a chip such as
        // Tourism & Hospitality and Government Affairs, but with neither All nor Board of
        // Directors.
        tap(findText(screen(home).findViewById(R.id.chip_groupCategory), "..."));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View tags = dialog.findViewById(R.id.tagViewBox);
        for (String title : new String[]{"Events & Networking", "Member Benefits", "Small Business Forum", "Tourism & Hospitality", "Government Affairs"})
            assertNotNull(title, findText(tags, title));
        assertNull(findText(tags, "All"));
        assertNull(findText(tags, "Board of Directors"));

        // Picking a tag closes the dialog and filters the list to that group, PAGE_ID 5, which
        // shows two rows.
        tap(findText(tags, "Government Affairs"));
        assertFalse(dialog.isShowing());
        RecyclerView list = forumList(home);
        assertTrue(settle(() -> rows(list).contains("City council vote on short-term rentals") && rows(list).size() == 2, 10000));
        assertEquals("5", AppSharedPref.getString("forum_selected_tag"));

        // onRefresh is called straight on the fragment; once the spinner stops, the list must have
        // reloaded the same group, still two rows, not the unfiltered feed.
        SwipeRefreshLayout swipe = screen(home).findViewById(R.id.swipe_container);
        ((ForumListFragment) AppDriver.top(home)).onRefresh();
        assertTrue(settle(() -> !swipe.isRefreshing() && !rows(list).isEmpty(), 10000));
        assertTrue(rows(list).contains("City council vote on short-term rentals"));
        assertEquals(2, rows(list).size());

        tap(findText(screen(home).findViewById(R.id.chip_groupCategory), "..."));
        Dialog again = ShadowDialog.getLatestDialog();
        // Open Forum, whose stub row has no PAGE_ID, brings back the unfiltered 31-row first page
        // headed by the mixer.
        tap(findText(again.findViewById(R.id.tagViewBox), "Open Forum"));
        assertFalse(again.isShowing());
        assertTrue(settle(() -> rows(list).size() == 31, 10000));
        assertEquals("Mixer at the marina this Thursday", rows(list).get(0));
    }

    @Test
    public void newPostIsRefusedWithoutATitleAndOnceSavedShowsFirstInTheList() throws Exception {
        stub = AppDriver.startStub(0);
        HomeScreen home = AppDriver.openForum();
        // The create button starts CreateFeedPostActivity for a result, passing the groups as the
        // serializable extra group_list, five of them with the stub's default tables.
        tap(screen(home).findViewById(R.id.fab_create));
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CreateFeedPostActivity.class.getName(), started.intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<FeedGroupInfo> groups = (ArrayList<FeedGroupInfo>) started.intent.getSerializableExtra("group_list");
        assertEquals(5, groups.size());

        // The activity is built from the very intent the home screen sent, so it receives the same
        // group list.
        CreateFeedPostActivity create = Robolectric.buildActivity(CreateFeedPostActivity.class, started.intent).setup().get();
        ((EditText) create.findViewById(R.id.edit_message)).setText("Anyone up for a paddle board meetup?");
        tap(findText(create.getWindow().getDecorView(), "Post"));
        // A message with no title is refused with a toast and the screen stays open.
        assertEquals("Please give your post a title.", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());

        ((EditText) create.findViewById(R.id.edit_title)).setText("Paddle board meetup");
        ((Spinner) create.findViewById(R.id.spn_group)).setSelection(2);
        tap(findText(create.getWindow().getDecorView(), "Post"));
        // settle only waits here; the result code assert below is the actual check.
        settle(create::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertTrue(posts("3").contains("Paddle board meetup"));

        // Delivering RESULT_OK back to the home screen makes the list reload with the new post
        // first.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);
        RecyclerView list = forumList(home);
        // A laid-out holder at position 0 is also awaited, because the author name is read from
        // the attached item rather than from a holder built by rows().
        assertTrue(settle(() -> !rows(list).isEmpty() && rows(list).get(0).equals("Paddle board meetup")
                && list.findViewHolderForAdapterPosition(0) != null, 10000));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        assertEquals("Jamie Rivera", ((android.widget.TextView) holder.itemView.findViewById(R.id.txt_feed_user)).getText().toString());
    }

    @Test
    public void bookmarksScreenListsTheBookmarkedPostsAndSearchesTitlesAndAuthors() throws Exception {
        stub = AppDriver.startStub(0);
        HomeScreen home = AppDriver.openForum();
        RecyclerView list = forumList(home);
        // Each position is scrolled into view so a laid-out holder exists to tap, and each
        // bookmark tap adds one ForumBookmarks row in the stub: 1 after position 1, 2 after
        // position 6.
        for (int position : new int[]{1, 6}) {
            list.scrollToPosition(position);
            assertTrue(settle(() -> list.findViewHolderForAdapterPosition(position) != null, 2000));
            tap(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_bookmark));
            assertTrue(settle(() -> stub.rows("ForumBookmarks").size() == (position == 1 ? 1 : 2), 10000));
        }

        // The bookmark icon in the home header opens another ForumListFragment listing only the
        // bookmarked posts.
        tap(home.findViewById(R.id.imgBookmark));
        assertTrue(AppDriver.top(home) instanceof ForumListFragment);
        RecyclerView bookmarks = forumList(home);
        assertTrue(settle(() -> bookmarks.getAdapter().getItemCount() == 2, 10000));
        assertEquals(List.of("Who is going to the spring expo?", "Carpool to the regional summit"), rows(bookmarks));

        tap(home.findViewById(R.id.imgSearch));
        EditText search = home.findViewById(R.id.et_search);
        // Searching an author's surname leaves only the carpool post; search results start with a
        // row that has no message text, read as an empty string.
        search.setText("Okafor");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The wait's result is ignored; the assert just below does the checking, and likewise
        // after the second search.
        settle(() -> rows(bookmarks).equals(List.of("", "Carpool to the regional summit")), 10000);
        assertEquals(List.of("", "Carpool to the regional summit"), rows(bookmarks));

        // A word from a title finds the other bookmarked post.
        search.setText("spring");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle(() -> rows(bookmarks).equals(List.of("", "Who is going to the spring expo?")), 10000);
        assertEquals(List.of("", "Who is going to the spring expo?"), rows(bookmarks));

        // Cancelling the search restores both bookmarks and drops the extra empty row.
        tap(home.findViewById(R.id.txtCancelSearch));
        assertTrue(settle(() -> rows(bookmarks).size() == 2 && !rows(bookmarks).contains(""), 10000));
    }

    @Test
    public void signedOutMemberIsAskedToSignInAndSeesNoPostsUntilSigningInFromTheHeader() throws Exception {
        stub = AppDriver.startStub(0);
        HomeScreen home = (HomeScreen) AppDriver.launch();
        // Set after launch but before the Connect tab opens, so the forum screen reads it as
        // already off.
        AppSharedPref.setShowForumInstrPopup(false);
        AppDriver.tapMenu(home, "Connect");
        // A condition that is never true turns settle into a fixed wait of 1.5 seconds.
        settle(() -> false, 1500);
        assertNotNull(findText(screen(home), "Please sign in to see the forum."));
        // Signed out, the list stays empty and the create button is hidden or gone.
        assertEquals(0, forumList(home).getAdapter().getItemCount());
        assertTrue(screen(home).findViewById(R.id.fab_create).getVisibility() != View.VISIBLE);

        // The first Users row of the stub supplies the login id and password for the header
        // sign-in.
        Map<String, String> user = stub.rows("Users").get(0);
        home.findViewById(R.id.txtLogin).performClick();
        // signIn works the sign-in screen opened from txtLogin and returns it; it must be
        // finishing after a successful sign-in.
        assertTrue(AppDriver.signIn(home, user.get("LOGIN_USER_ID"), user.get("PASSWORD")).isFinishing());
        // After sign-in the forum loads without another tap: the mixer post comes first, the
        // sign-in prompt goes and the group chips appear.
        assertTrue(settle(() -> forumList(home).getAdapter().getItemCount() > 0, 10000));
        assertEquals("Mixer at the marina this Thursday", rows(forumList(home)).get(0));
        assertNull(findText(screen(home), "Please sign in to see the forum."));
        assertNotNull(findText(screen(home), "Events & Networking"));
    }
}

/*
 * Tests a forum post's detail screen against the stub services. Posts are opened from the forum
 * list, and each check reads either the detail view on top of HomeScreen's tab stack or the rows
 * the stub stored. Helpers wait through AppDriver.settle for text to show, because the screen
 * fills from requests that finish after the tap. The tests cover comments and the comment box, the
 * like, follow and bookmark states across a refresh and back in the list, reporting, editing and
 * deleting through the bottom sheet and its alerts, and pictures and attachments, both downloaded
 * and uploaded.
 */
package com.ElneZa.MemberSuite;

import static com.ElneZa.MemberSuite.AppDriver.findText;
import static com.ElneZa.MemberSuite.AppDriver.settle;
import static com.ElneZa.MemberSuite.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Connect.EditFeedCommentActivity;
import com.ElneZa.MemberSuite.Connect.FeedDetailFragment;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.utility.ActionBottomDialogFragment;
import com.ElneZa.MemberSuite.utility.FileProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.ServiceStub;

/**
 * A forum post's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailTest {
    private ServiceStub stub;
    /**
     * Set by openPost; detail, tapPost and sheetOption all read it.
     */
    private HomeScreen home;

    @After
    public void stopStub() {
        AppDriver.finish(stub);
    }

    private View detail() {
        // Looked up on every call, because the top fragment changes as posts open and close.
        return home.mTabStacker.getCurrentTopFragment().getView();
    }

    private String text(int id) {
        return ((TextView) detail().findViewById(id)).getText().toString();
    }

    private static int drawable(ImageView view) {
        // The resource the shown drawable was created from, so icons can be compared with
        // R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Opens the forum and taps the post titled title.
     */
    private void openPost(String title, String shownInThread) throws Exception {
        // openForum starts at the forum list, so the stub has to be running already.
        home = AppDriver.openForum();
        tapPost(title, shownInThread);
    }

    private void tapPost(String title, String shownInThread) {
        RecyclerView list = AppDriver.forumList(home);
        // A one-element array, because the lambda cannot change a local variable. Each failed
        // check scrolls one position further, so rows below the first screen get bound and become
        // findable.
        int[] position = {0};
        assertTrue("not listed: " + title, settle(() -> {
            if (findText(list, title) != null)
                return true;
            list.scrollToPosition(position[0]++);
            return false;
        }, 10000));
        tap(findText(list, title));
        // The tap must push FeedDetailFragment. The wait then holds until shownInThread, text from
        // inside the thread, is on screen.
        assertTrue(home.mTabStacker.getCurrentTopFragment() instanceof FeedDetailFragment);
        assertTrue(settle(() -> findText(detail(), shownInThread) != null, 10000));
    }

    private int comments() {
        // Counts the stub's COMMENT rows, so a comment that the app never sends leaves the count
        // unchanged.
        int n = 0;
        for (Map<String, String> row : stub.rows("ForumPosts"))
            n += "COMMENT".equals(row.get("POST_TYPE")) ? 1 : 0;
        return n;
    }

    @Test
    public void postShowsItsCommentsAndRepliesAndTakesANewCommentButNotAnEmptyOne() throws Exception {
        stub = AppDriver.startStub(0);
        openPost("Mixer at the marina this Thursday", "Perfect, thanks!");
        // The header counts come from the stub's thread: 2 replies, 3 likes and 3 comments.
        for (String shown : new String[]{"Priya Nair", "Count me in, I will bring business cards.", "Is there parking at the marina?",
                "Great idea, see you there!", "Yes, the east lot is free after 5 pm.", "2 Replies", "3 Likes", "3 Comments", "mixer_agenda.pdf"})
            assertNotNull(shown, findText(detail(), shown));

        EditText comment = detail().findViewById(R.id.edit_comment);
        int before = comments();
        // Empty and blank text must send nothing. The 500 ms pause gives any request time to reach
        // the stub before the count is compared.
        for (String empty : new String[]{"", "   "}) {
            comment.setText(empty);
            tap(detail().findViewById(R.id.btn_post));
            settle(() -> false, 500);
            assertEquals(before, comments());
        }
        comment.setText("See you at six");
        tap(detail().findViewById(R.id.btn_post));
        assertTrue(settle(() -> findText(detail(), "See you at six") != null, 10000));
        // A posted comment raises the count from 3 to 4 and clears the box. It is stored as the
        // newest ForumPosts row, with parent post 101 and the signed-in user's name.
        assertEquals("4 Comments", text(R.id.txt_comment_count));
        assertEquals("", comment.getText().toString());
        Map<String, String> saved = stub.rows("ForumPosts").get(stub.rows("ForumPosts").size() - 1);
        assertEquals("See you at six", saved.get("CAPTION"));
        assertEquals("101", saved.get("PARENT_POST_ID"));
        assertEquals("Jamie Rivera", saved.get("USER_NAME"));
    }

    @Test
    public void likeFollowAndBookmarkChangeAndSurviveARefreshAndTheListShowsThem() throws Exception {
        stub = AppDriver.startStub(0);
        openPost("Mixer at the marina this Thursday", "Perfect, thanks!");
        // Not liked at first, so the plain like icon shows.
        assertEquals(R.drawable.ic_like_forum, drawable(detail().findViewById(R.id.img_like)));
        tap(detail().findViewById(R.id.ll_like));
        assertTrue(settle(() -> text(R.id.txt_like_count).equals("4 Likes"), 10000));
        tap(detail().findViewById(R.id.btn_follow));
        assertTrue(settle(() -> text(R.id.btn_follow).equals("Unfollow"), 10000));
        tap(detail().findViewById(R.id.img_bookmark));
        assertTrue(settle(() -> drawable(detail().findViewById(R.id.img_bookmark)) == R.drawable.ic_bookmark_forum_set, 10000));

        ((FeedDetailFragment) home.mTabStacker.getCurrentTopFragment()).onRefresh();
        SwipeRefreshLayout swipe = detail().findViewById(R.id.swipe_container);
        assertTrue(swipe.isRefreshing());
        assertTrue(settle(() -> !swipe.isRefreshing(), 10000));
        assertEquals("4 Likes", text(R.id.txt_like_count));
        assertEquals("Unfollow", text(R.id.btn_follow));
        assertEquals(R.drawable.ic_like_forum_set, drawable(detail().findViewById(R.id.img_like)));
        assertEquals(R.drawable.ic_bookmark_forum_set, drawable(detail().findViewById(R.id.img_bookmark)));

        // Back in the list, the first row shows the same like count and Bookmarked, so the list
        // reads the changes too.
        home.onBackPressed();
        RecyclerView list = AppDriver.forumList(home);
        settle(() -> false, 500);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("4 Likes", ((TextView) row.findViewById(R.id.txt_like_count)).getText().toString());
        assertEquals("Bookmarked", ((TextView) row.findViewById(R.id.txt_bookmark)).getText().toString());

        // Tapping the row's message opens the post again; liking it once more undoes the like,
        // taking the count from 4 back to 3.
        tap(row.findViewById(R.id.txt_message));
        assertTrue(settle(() -> findText(detail(), "Perfect, thanks!") != null, 10000));
        tap(detail().findViewById(R.id.ll_like));
        assertTrue(settle(() -> text(R.id.txt_like_count).equals("3 Likes"), 10000));
        assertEquals(R.drawable.ic_like_forum, drawable(detail().findViewById(R.id.img_like)));
    }

    /**
     * The alert showing text, once it shows (a request's progress dialog may show first).
     */
    private static AlertDialog alertWith(String text) {
        // An array slot lets the lambda keep the dialog. Only a showing dialog that holds the text
        // counts, so an earlier progress dialog is passed over.
        AlertDialog[] shown = new AlertDialog[1];
        assertTrue(text, settle(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest.isShowing() && findText(latest.getWindow().getDecorView(), text) != null)
                shown[0] = (AlertDialog) latest;
            return shown[0] != null;
        }, 10000));
        return shown[0];
    }

    private View sheetOption(String option) {
        // The bottom sheet is found by its tag in the activity's fragment manager. sheetOption
        // gives null when the option is missing, which the tests use to check that an option is
        // absent.
        Fragment sheet = home.getSupportFragmentManager().findFragmentByTag(ActionBottomDialogFragment.TAG);
        return findText(sheet.getView(), option);
    }

    @Test
    public void othersReportACommentAndAPostAndItsAuthorSeesTheirProfileAndDeletesIt() throws Exception {
        stub = AppDriver.startStub(0);
        // Two rows are added to the stub before the forum opens: post 990 and its comment 991,
        // both under user id 501. They serve the author checks at the end.
        LinkedHashMap<String, String> own = new LinkedHashMap<>(Map.of("POST_ID", "990", "POST_TYPE", "POST", "FEED_PAGE_ID", "1",
                "MESSAGE", "Selling two expo passes", "CAPTION", "Message me.", "USER_ID", "501", "USER_NAME", "Jamie Rivera",
                "CREATED_ON", "2026-12-01T00:00:00"));
        stub.table("ForumPosts").add(own);
        stub.table("ForumPosts").add(new LinkedHashMap<>(Map.of("POST_ID", "991", "POST_TYPE", "COMMENT", "PARENT_POST_ID", "990",
                "MAIN_POST_ID", "990", "FEED_PAGE_ID", "1", "CAPTION", "Both still available.", "USER_ID", "501", "USER_NAME", "Jamie Rivera",
                "CREATED_ON", "2026-12-01T01:00:00")));
        openPost("Who is going to the spring expo?", "We are sharing a booth, attaching the floor plan notes.");
        // A long press on a comment opens the action sheet for that comment; the short pause lets
        // the sheet attach.
        findText(detail(), "We are sharing a booth, attaching the floor plan notes.").performLongClick();
        settle(() -> false, 300);
        tap(sheetOption("Report"));
        alertWith("The comment has been reported.").getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The report is stored under the comment's id, 506 in the stub data.
        assertEquals("506", stub.rows("ForumReports").get(0).get("POST_ID"));
        settle(() -> false, 1000);
        // imgSort opens the sheet for the post itself. On this post the sheet offers Report but no
        // Delete, and after the report it offers Undo report.
        tap(home.findViewById(R.id.imgSort));
        assertNull(sheetOption("Delete"));
        tap(sheetOption("Report"));
        AlertDialog reported = alertWith("The post has been reported.");
        assertEquals("102", stub.rows("ForumReports").get(1).get("POST_ID"));
        reported.getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle(() -> false, 1000);
        tap(home.findViewById(R.id.imgSort));
        assertNotNull(sheetOption("Undo report"));
        ((androidx.fragment.app.DialogFragment) home.getSupportFragmentManager().findFragmentByTag(ActionBottomDialogFragment.TAG)).getDialog().cancel();

        home.onBackPressed();
        tapPost("Selling two expo passes", "Message me.");
        tap(detail().findViewById(R.id.txt_feed_user));
        // Robolectric only records the started activity, so UserProfileActivity is built here from
        // that intent to check that it shows the author.
        Intent profile = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("Profile", profile.getStringExtra("HeaderText"));
        Activity profileScreen = Robolectric.buildActivity(UserProfileActivity.class, profile).setup().get();
        assertNotNull(findText(profileScreen.getWindow().getDecorView(), "Jamie Rivera"));
        assertTrue(settle(() -> findText(detail(), "Both still available.") != null, 10000));
        findText(detail(), "Both still available.").performLongClick();
        settle(() -> false, 300);
        tap(sheetOption("Edit"));
        // Edit starts EditFeedCommentActivity for a result, and a cancelled result is fed back so
        // the detail screen carries on.
        Intent edit = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(EditFeedCommentActivity.class.getName(), edit.getComponent().getClassName());
        shadowOf(home).receiveResult(edit, Activity.RESULT_CANCELED, null);
        tap(home.findViewById(R.id.imgSort));
        // On this post the sheet offers Delete and no Report.
        assertNull(sheetOption("Report"));
        tap(sheetOption("Delete"));
        // First confirm, then acknowledge. After that the detail screen closes, the post leaves
        // the list and its row is gone from the stub.
        alertWith("Delete this post?").getButton(Dialog.BUTTON_POSITIVE).performClick();
        alertWith("Deleted.").getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle(() -> false, 1000);
        assertFalse(home.mTabStacker.getCurrentTopFragment() instanceof FeedDetailFragment);
        assertNull(findText(AppDriver.forumList(home), "Selling two expo passes"));
        for (Map<String, String> row : stub.rows("ForumPosts"))
            assertFalse(row.get("POST_ID").equals("990"));
    }

    @Test
    public void thePictureShowsAndAttachmentsShowTheirTypeIconAndOpenAndAnUploadedOneGoesWithAComment() throws Exception {
        stub = AppDriver.startStub(0);
        // Gives post 102 a picture attachment that the stub serves.
        for (Map<String, String> row : stub.table("ForumPosts"))
            if ("102".equals(row.get("POST_ID")))
                row.put("ATTACHMENT", "{BASE}/files/marina_photo.png");
        openPost("Who is going to the spring expo?", "We are sharing a booth, attaching the floor plan notes.");
        ImageView picture = detail().findViewById(R.id.img_content);
        assertTrue(settle(() -> picture.getDrawable() instanceof BitmapDrawable, 10000));
        View card = findText(detail(), "floor_plan_notes.txt");
        // The img_attachment next to the card shows the icon for the file's type: ic_txt for a
        // .txt file.
        assertEquals(R.drawable.ic_txt, drawable(((View) card.getParent()).findViewById(R.id.img_attachment)));
        tap(card);
        Intent[] opened = new Intent[1];
        // Opening the card downloads the file first, so the wait runs until a started activity is
        // recorded.
        assertTrue(settle(() -> (opened[0] = shadowOf(home).getNextStartedActivity()) != null, 10000));
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals("text/plain", opened[0].getType());
        File downloaded = new File(home.getFilesDir(), "downloads/floor_plan_notes.txt");
        // The file is saved under downloads in the app's files directory and handed to a viewer
        // through the app provider's content URI, with its MIME type.
        assertEquals("content://com.ElneZa.MemberSuite.provider/files/downloads/floor_plan_notes.txt", opened[0].getData().toString());
        assertTrue(Files.readString(downloaded.toPath()).startsWith("Shared booth, spring expo"));

        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.ElneZa.MemberSuite.provider";
        provider.grantUriPermissions = true;
        // Registers the app's FileProvider under the authority the open intents use.
        Robolectric.buildContentProvider(FileProvider.class).create(provider);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "budget.pdf");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write("%PDF-1.4 budget".getBytes());
        }
        detail().findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        // The end icon of the comment field starts an ACTION_GET_CONTENT picker; the picked file
        // comes back through receiveResult as a file URI.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The picked file is listed under the comment box before the comment is posted.
        assertTrue(settle(() -> findText(detail().findViewById(R.id.ll_attachments_comment_edit), "budget.pdf") != null, 10000));

        ((EditText) detail().findViewById(R.id.edit_comment)).setText("Budget attached");
        tap(detail().findViewById(R.id.btn_post));
        // Once posted, the file shows in the comment's content with the PDF icon.
        assertTrue(settle(() -> findText(detail().findViewById(R.id.ll_comment_content), "budget.pdf") != null, 10000));
        View uploaded = findText(detail().findViewById(R.id.ll_comment_content), "budget.pdf");
        assertEquals(R.drawable.ic_pdf_icon, drawable(((View) uploaded.getParent()).findViewById(R.id.img_attachment)));
        tap(uploaded);
        assertTrue(settle(() -> (opened[0] = shadowOf(home).getNextStartedActivity()) != null, 10000));
        assertEquals("application/pdf", opened[0].getType());
        // Opening it downloads the same bytes that were picked, saved under the name taken from
        // the URI's last segment.
        assertEquals("%PDF-1.4 budget", Files.readString(new File(home.getFilesDir(), "downloads/" + opened[0].getData().getLastPathSegment()).toPath()));
    }
}

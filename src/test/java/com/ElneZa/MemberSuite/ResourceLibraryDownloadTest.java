/*
 * Exercises a signed-in user's actions in the resource library against the stub: favouriting and
 * unfavouriting, downloading and opening a PDF, opening a URL resource, deleting a download, and
 * downloading an updated file again. Each test opens the list through openList and then acts
 * through the screen. It checks both the UI text and the stub's ManageUserResources rows through
 * record. The helpers share the home field that openList sets, and showTab and answerAlert let 300
 * ms pass after acting so pending work can show.
 */
package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Databases.ManageUserResDB;
import com.ElneZa.MemberSuite.Member.LogInActivity;
import com.ElneZa.MemberSuite.ResourceLibrary.PdfViewerActivity;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.ServiceStub;

/**
 * Favourites, downloading and opening resources, deleting downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceLibraryDownloadTest {
    /**
     * Stub run by the current test, finished after each test.
     */
    private ServiceStub stub;
    /**
     * Home screen that every helper reads; it is set by openList.
     */
    private HomeScreen home;

    @After
    public void stopStub() {
        AppDriver.finish(stub);
    }

    /**
     * Opens the library's list view, signed in as user (nobody when null).
     */
    private void openList(String user) throws Exception {
        stub = AppDriver.startStub(0);
        // FileProvider keeps its folders per authority for the process; each test has its own.
        Field folders = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it must be made accessible, and get(null) reads it
        // without an instance.
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
        home = (HomeScreen) AppDriver.launch();
        // With a null user the list is opened signed out.
        if (user != null)
            AppDriver.signIn(user, "<ENID>EN" + user + "</ENID>");
        AppDriver.tap(home, "Resource Library", 0);
        // The library opens on its folder view, so a folder name is awaited before switching to
        // List, and a resource title is awaited after.
        await(() -> AppDriver.allText(home).contains("Member Guides"));
        AppDriver.tap(home, "List", 0);
        await(() -> AppDriver.allText(home).contains("Advertising Guide"));
    }

    private void await(BooleanSupplier condition) {
        // On timeout the failure message is the whole screen text, as it is when the assertion
        // runs.
        assertTrue(AppDriver.allText(home), AppDriver.settle(condition, 10000));
    }

    private void showTab(int tab) {
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        // The condition never holds, so settle only lets 300 ms pass for the newly selected tab to
        // load.
        AppDriver.settle(() -> false, 300);
    }

    /**
     * The stub's record of the user's state of a resource ("" for none).
     */
    private String record(String user, String resourceId, String field) {
        // The first row matching both user and resource wins; a missing field and a missing row
        // both give "".
        for (Map<String, String> record : stub.rows("ManageUserResources"))
            if (record.get("USER_ID").equals(user) && record.get("RESOURCE_ID").equals(resourceId))
                return record.getOrDefault(field, "");
        return "";
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Expects the latest dialog to be a showing AlertDialog, and lets 300 ms pass after the click
     * so its action can run.
     */
    private void answerAlert(int button) {
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        ((AlertDialog) alert).getButton(button).performClick();
        AppDriver.settle(() -> false, 300);
    }

    @Test
    public void favouriteMovesIntoFavouritesAndBackThenAPdfDownloadsOpensAndIsDeleted() throws Exception {
        openList("1001");
        AppDriver.tap(home, "Member Handbook", R.id.img_favorite);
        // The stub stores the favourite as "1"; tab 1 then lists only favourites, so the
        // non-favourite Advertising Guide must be gone.
        await(() -> record("1001", "1", "FAVOURITE").equals("1"));
        showTab(1);
        await(() -> AppDriver.allText(home).contains("Member Handbook") && !AppDriver.allText(home).contains("Advertising Guide"));
        AppDriver.tap(home, "Member Handbook", R.id.img_favorite);
        await(() -> AppDriver.allText(home).contains("You have no favourite resources yet."));
        // Unfavouriting leaves the row in place and sets FAVOURITE to "0".
        assertEquals("0", record("1001", "1", "FAVOURITE"));

        showTab(0);
        await(() -> AppDriver.allText(home).contains("Advertising Guide"));
        AppDriver.tap(home, "Member Handbook", 0);
        // A one-element array lets the lambda keep the intent it polled, since each poll takes one
        // started intent off the queue.
        Intent[] viewer = new Intent[1];
        await(() -> (viewer[0] = nextStarted()) != null);
        assertEquals(PdfViewerActivity.class.getName(), viewer[0].getComponent().getClassName());
        assertEquals("Member Handbook", viewer[0].getStringExtra("header"));
        // The download lands under filesDir/ResourceLibrary with the resource ID as a prefix, and
        // the viewer gets a content URI for that file from FileProvider. Its bytes must equal the
        // stub's source file, and the stub must record it as downloaded.
        File file = new File(home.getFilesDir(), "ResourceLibrary/1_member-handbook.pdf");
        assertEquals(FileProvider.getUriForFile(home, "org.tahch.provider", file), viewer[0].getParcelableExtra("uri"));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/member-handbook.pdf")), Files.readAllBytes(file.toPath()));
        assertEquals("1", record("1001", "1", "DOWNLOADED"));
        Activity pdf = Robolectric.buildActivity(PdfViewerActivity.class, viewer[0]).setup().get();
        assertEquals("Member Handbook", ((TextView) pdf.findViewById(R.id.txtPdfTitle)).getText().toString());
        ViewGroup pages = pdf.findViewById(R.id.llPdfPages);
        assertEquals(2, pages.getChildCount());
        for (int i = 0; i < 2; i++) {
            Bitmap page = ((BitmapDrawable) ((ImageView) pages.getChildAt(i)).getDrawable()).getBitmap();
            int[] pixels = new int[page.getWidth() * page.getHeight()];
            page.getPixels(pixels, 0, page.getWidth(), 0, 0, page.getWidth(), page.getHeight());
            // A drawn page needs some dark pixels but not a mostly dark page: more than 100 pixels
            // with luminance below 0.5 and under a tenth of all pixels. On a 1000 × 1000 page that
            // means between 100 and 100000.
            long ink = Arrays.stream(pixels).filter(pixel -> Color.luminance(pixel) < 0.5f).count();
            assertTrue("page " + (i + 1) + " shows " + ink + " dark pixels", ink > 100 && ink < pixels.length / 10);
        }

        // Tab 2 lists only downloads.
        showTab(2);
        await(() -> AppDriver.allText(home).contains("Member Handbook"));
        assertFalse(AppDriver.allText(home).contains("Advertising Guide"));
        // imgEdit puts the list in edit mode, where tapping a row selects it for Delete.
        // Confirming removes the local file and sets the stub's DOWNLOADED to "0".
        home.findViewById(R.id.imgEdit).performClick();
        AppDriver.tap(home, "Member Handbook", 0);
        AppDriver.tap(home, "Delete", 0);
        answerAlert(AlertDialog.BUTTON_POSITIVE);
        await(() -> AppDriver.allText(home).contains("You have not downloaded any resources yet."));
        assertFalse(file.exists());
        await(() -> record("1001", "1", "DOWNLOADED").equals("0"));
    }

    @Test
    public void signedOutFavouriteOrOpenAsksToSignIn() throws Exception {
        openList(null);
        AppDriver.tap(home, "Member Handbook", R.id.img_favorite);
        // When signed out, both favouriting and opening start LogInActivity, and the stub gets no
        // row for resource 1.
        assertEquals(LogInActivity.class.getName(), nextStarted().getComponent().getClassName());
        AppDriver.tap(home, "Member Handbook", 0);
        assertEquals(LogInActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(stub.rows("ManageUserResources").stream().noneMatch(r -> r.get("RESOURCE_ID").equals("1")));
    }

    @Test
    public void urlResourceOpensInTheWebViewAndCountsAsDownloaded() throws Exception {
        openList("1001");
        AppDriver.tap(home, "Benefits Overview", 0);
        Intent web = nextStarted();
        // A URL resource goes to the web view in the "Data" extra and is still recorded as
        // downloaded, so it shows on the downloads tab.
        assertEquals("com.ElneZa.MemberSuite.LoadWebview", web.getComponent().getClassName());
        assertEquals("https://tahoechamber.example/resources/benefits-overview", web.getStringExtra("Data"));
        await(() -> record("1001", "2", "DOWNLOADED").equals("1"));
        showTab(2);
        await(() -> AppDriver.allText(home).contains("Benefits Overview"));
    }

    @Test
    public void aFileUpdatedSinceItsDownloadIsOfferedAgain() throws Exception {
        openList("2002");
        ManageUserResDB records = new ManageUserResDB(home);
        // The test waits until the local records belong to user 2002 before reading the stub's
        // download time.
        await(() -> records.getUserIdFromDB().equals("2002"));
        String downloadedOn = record("2002", "3", "DOWNLOADED_ON");
        AppDriver.tap(home, "Annual Report 2024", 0);
        // Tapping a file changed since its download asks before downloading again; confirming
        // opens the viewer and gives the stub record a new DOWNLOADED_ON.
        assertTrue(AppDriver.visibleText(home).contains("A newer version of this file is available. Download it again?"));
        answerAlert(AlertDialog.BUTTON_POSITIVE);
        Intent[] viewer = new Intent[1];
        await(() -> (viewer[0] = nextStarted()) != null);
        assertEquals("Annual Report 2024", viewer[0].getStringExtra("header"));
        await(() -> !record("2002", "3", "DOWNLOADED_ON").equals(downloadedOn));
    }
}

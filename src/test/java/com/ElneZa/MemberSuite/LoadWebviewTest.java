/*
 * Checks that LoadWebview picks the fragment it hosts in frmentView from the fromModule extra.
 * Module 7 gives NewsDetail and 33 gives LocalNewsDetail. Module 6 gives SocialItemDetailActivity
 * with an ID item and TwitterFeeds without one. Module 20 gives ShowWebViewActivity, and with no
 * fromModule it is ShowWebViewActivity with the header showing. Each screen is built from an
 * intent carrying Data and HeaderText and, when given, the item under ID, then paused briefly so
 * the fragment can draw.
 */
package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.News.LocalNewsDetail;
import com.ElneZa.MemberSuite.News.NewsDetail;
import com.ElneZa.MemberSuite.Social.SocialItemDetailActivity;
import com.ElneZa.MemberSuite.bean.FetchNews;
import com.ElneZa.MemberSuite.bean.LocalFetchNews;
import com.ElneZa.MemberSuite.bean.SocialDetail;
import com.ElneZa.MemberSuite.utility.TwitterFeeds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;

/**
 * The detail host screen shows the screen its fromModule names.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadWebviewTest {

    /**
     * Adds fromModule and ID only when given, so a null leaves the extra absent rather than set.
     * The 100 ms settle with a never-true condition only lets pending work run.
     */
    private static LoadWebview open(Integer fromModule, Serializable item, String data, String header) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadWebview.class).putExtra("Data", data).putExtra("HeaderText", header);
        if (fromModule != null)
            intent.putExtra("fromModule", fromModule);
        if (item != null)
            intent.putExtra("ID", item);
        LoadWebview screen = Robolectric.buildActivity(LoadWebview.class, intent).setup().get();
        AppDriver.settle(() -> false, 100);
        return screen;
    }

    private static Fragment shown(LoadWebview screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.frmentView);
    }

    private static boolean headerShown(LoadWebview screen) {
        return screen.findViewById(R.id.txtHeader).getVisibility() == View.VISIBLE;
    }

    @Test
    public void eachFromModuleOpensItsScreen() {
        // The item travels as a Serializable extra, so its fields are set directly. The bold tags
        // in DESCRIPTION must not show, leaving the plain words on screen.
        FetchNews news = new FetchNews();
        news.TITLE = "Lake level rises";
        news.PUB_DATE = "Dec 12, 2026";
        news.DESCRIPTION = "<b>Record</b> snowfall this week";
        news.LINK = "https://news.example/lake";
        LoadWebview screen = open(7, news, "", "");
        assertTrue(shown(screen) instanceof NewsDetail);
        String text = AppDriver.visibleText(screen);
        assertTrue(text, text.contains("Lake level rises") && text.contains("Record snowfall this week"));
        // The news link starts another screen that carries the article's LINK in its Data extra.
        screen.findViewById(R.id.txt_link).performClick();
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals("https://news.example/lake", link.getStringExtra("Data"));

        LocalFetchNews local = new LocalFetchNews();
        local.TITLE = "Chamber award winners";
        screen = open(33, local, "", "");
        assertTrue(shown(screen) instanceof LocalNewsDetail);
        assertTrue(AppDriver.visibleText(screen).contains("Chamber award winners"));

        SocialDetail post = new SocialDetail();
        post.USER_NAME = "Tahoe Chamber";
        post.MESSAGE = "Roads are open again";
        screen = open(6, post, "", "");
        assertTrue(shown(screen) instanceof SocialItemDetailActivity);
        assertTrue(AppDriver.visibleText(screen).contains("Roads are open again"));

        // With fromModule 6 and no item, the Data URL is loaded into the TwitterFeeds web view and
        // the header stays hidden.
        screen = open(6, null, "https://twitter.example/tahoechamber", "Twitter");
        assertTrue(shown(screen) instanceof TwitterFeeds);
        assertEquals("https://twitter.example/tahoechamber", shadowOf((WebView) shown(screen).getView()).getLastLoadedUrl());
        assertFalse(headerShown(screen));

        screen = open(20, null, "https://tahoechamber.example/map", "Map");
        assertTrue(shown(screen) instanceof ShowWebViewActivity);
        assertFalse(headerShown(screen));
    }

    /**
     * With no fromModule, the page shows its HeaderText. The in-screen back button steps back once
     * in a WebView that has history, and system back afterwards finishes the screen.
     */
    @Test
    public void aWebPageShowsItsHeaderAndBackGoesThroughItsHistoryBeforeClosing() {
        LoadWebview screen = open(null, null, "https://tahoechamber.example/guide", "Visitor guide");
        assertTrue(shown(screen) instanceof ShowWebViewActivity);
        assertTrue(headerShown(screen));
        assertTrue(AppDriver.visibleText(screen).contains("Visitor guide"));
        WebView web = (WebView) shown(screen).getView();
        // Two entries are pushed so the WebView reports history to go back through; with none, the
        // back button would have nothing to step back to.
        shadowOf(web).pushEntryToHistory("https://tahoechamber.example/guide");
        shadowOf(web).pushEntryToHistory("https://tahoechamber.example/guide/hotels");

        screen.findViewById(R.id.llBackButton).performClick();
        assertFalse(screen.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}

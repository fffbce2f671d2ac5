/*
 * Drives the T9 home dashboard through Robolectric against a ServiceStub. Each test starts the
 * stub, launches the home screen and waits for the Event, News and Forum widgets, which it finds
 * by view tag in the widget container, before clicking through them. The stub's tables hold the
 * data the widgets show and also record what the app sends back. Tests therefore edit rows before
 * a refresh and read rows after an action. NewsFeedDB, read through stored, holds the app's local
 * copy of a post, and tests check that this copy outlasts a refresh.
 */
package com.ElneZa.MemberSuite.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppDriver;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.LoadWebview;
import com.ElneZa.MemberSuite.Member.LogInActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.Databases.NewsFeedDB;
import com.ElneZa.MemberSuite.Events.DashboardEventFragment;
import com.ElneZa.MemberSuite.Events.NewEventsActivity;
import com.ElneZa.MemberSuite.News.NewsFeedDetailFragment;
import com.ElneZa.MemberSuite.News.NewsFeedListFragment;
import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.media.VideoStreamingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubs.ServiceStub;

/**
 * The T9 home dashboard (the stub organisation's default) with its event, news and forum
 * widgets.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardT9Test {
    /**
     * Set by launch or directly in a test, and handed to AppDriver.finish after each test.
     */
    private ServiceStub stub;

    @After
    public void stopStub() {
        AppDriver.finish(stub);
    }

    /**
     * Starts stub 0 and the home screen, then fails unless all three tagged widgets appear within
     * 15 seconds. A test that needs the News widget to be absent cannot use this helper, because
     * the helper demands that tag.
     */
    private HomeScreen launch() {
        stub = AppDriver.startStub(0);
        HomeScreen home = (HomeScreen) AppDriver.launch();
        ViewGroup widgets = home.findViewById(R.id.ll_widget_container);
        // The settle result is asserted, so a slow or missing widget fails here rather than as a
        // null lookup later.
        assertTrue(AppDriver.settle(() -> widgets.findViewWithTag("Event") != null && widgets.findViewWithTag("News") != null
                && widgets.findViewWithTag("Forum") != null, 15000));
        return home;
    }

    /**
     * Reads the text of a child view by id. It throws ClassCastException if that id names a view
     * that is not a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Reads the app's stored copy of a post by post id, so tests check the flags the app saved
     * rather than what the card shows.
     */
    private static NewsFeedInfo stored(String postId) {
        NewsFeedDB db = new NewsFeedDB(RuntimeEnvironment.getApplication());
        return db.getNewsFeedPost(postId);
    }

    /**
     * Signs in, checks the first load, then likes and bookmarks the first news card. It then
     * changes the stub's event title and news attachment and refreshes the dashboard fragment. The
     * like count, moved from 4 to 5, must still read 5 after the refresh, and the stored post must
     * keep both flags. The stub's like row must record user U7 with liked and bookmarked both 1.
     */
    @Test
    public void widgetsShowAndANewsLikeAndBookmarkSurviveARefreshThatShowsTheEventAndPictureAsFetched() throws Exception {
        HomeScreen home = launch();
        AppDriver.signIn("U7", "<FIRST_NAME>Ana</FIRST_NAME>");
        ViewGroup widgets = home.findViewById(R.id.ll_widget_container);
        String shown = AppDriver.visibleText(home);
        // One event title must be listed while the other event row must not appear anywhere on
        // screen.
        assertTrue(shown, shown.contains("Winter Business Expo") && !shown.contains("Holiday Gala 2020"));
        assertTrue(shown, shown.contains("Chamber opens new visitor center") && shown.contains("4 Likes"));
        assertTrue(shown, shown.contains("Mixer at the marina this Thursday") && shown.contains("Priya Nair"));

        View news = widgets.findViewWithTag("News");
        news.findViewById(R.id.ll_like).performClick();
        // The News view is looked up again on each poll, since the widget may be rebuilt. The
        // click moves the count from 4 Likes to 5 Likes.
        assertTrue(AppDriver.settle(() -> text(widgets.findViewWithTag("News"), R.id.txt_like_count).equals("5 Likes"), 10000));
        widgets.findViewWithTag("News").findViewById(R.id.img_bookmark).performClick();
        // The bookmark is checked in NewsFeedDB for post 101 rather than in the view.
        assertTrue(AppDriver.settle(() -> stored("101").isIS_BOOKMARKED(), 10000));

        // Stub rows are edited in place, so the refresh fetches the longer title and a picture
        // attachment whose size field is empty.
        stub.table("Events").get(0).put("TITLE", "Winter Business Expo and Job Fair");
        Map<String, String> picture = stub.table("NewsFeedPosts").get(0);
        picture.put("ATTACHMENT", "{BASE}/files/marina_photo.png");
        picture.put("ATTACHMENT_SIZE", "");
        ((DashboardT9Widgets) AppDriver.top(home)).onRefresh();
        // The refresh rebuilds the widgets, so the News view must differ from the one captured
        // before it; every check below reads the fresh views.
        assertTrue(AppDriver.settle(() -> widgets.findViewWithTag("News") != news && widgets.findViewWithTag("News") != null
                && widgets.findViewWithTag("Forum") != null, 15000));
        assertTrue(AppDriver.settle(() -> AppDriver.visibleText(home).contains("Winter Business Expo and Job Fair"), 10000));
        // The news picture, sent without a size, shows on its card.
        assertTrue(AppDriver.settle(() -> ((ImageView) widgets.findViewWithTag("News").findViewById(R.id.img_content)).getDrawable()
                instanceof BitmapDrawable, 10000));
        // Equal to the count before the refresh, so the refetched data does not undo the like.
        assertEquals("5 Likes", text(widgets.findViewWithTag("News"), R.id.txt_like_count));
        NewsFeedInfo post = stored("101");
        assertTrue(post.isIS_LIKED() && post.isIS_BOOKMARKED());
        // The user and both flags are joined into one string, so a failure shows all three values
        // at once.
        Map<String, String> mark = stub.rows("NewsFeedPostLike").get(0);
        assertEquals("U7|1|1", mark.get("USER_ID") + "|" + mark.get("IS_LIKED") + "|" + mark.get("IS_BOOKMARKED"));
    }

    /**
     * Marks every news post as ALERT and launches twice. Each time, the Event and Forum widgets
     * appear and the news fetch time gets stored, yet no News widget is added. Waiting for
     * getNewsFeedWsTime to be non-empty shows the news request finished, so the missing widget is
     * not just slow.
     */
    @Test
    public void newsWithNoPostOfTypePostLeavesTheNewsWidgetOutOnEveryStart() {
        stub = AppDriver.startStub(0);
        for (Map<String, String> post : stub.table("NewsFeedPosts"))
            post.put("POST_TYPE", "ALERT");
        // The second pass starts with the fetch time left by the first, so both a first start and
        // a later start are covered.
        for (int start = 0; start < 2; start++) {
            HomeScreen home = (HomeScreen) AppDriver.launch();
            ViewGroup widgets = home.findViewById(R.id.ll_widget_container);
            assertTrue(AppDriver.settle(() -> widgets.findViewWithTag("Event") != null && widgets.findViewWithTag("Forum") != null
                    && AppSharedPref.getNewsFeedWsTime().length() > 0, 15000));
            assertNull(widgets.findViewWithTag("News"));
        }
    }

    /**
     * Without signing in, walks each click target on the widgets and on the news list. Like asks
     * for sign-in, share wraps ACTION_SEND in a chooser, and the link opens LoadWebview with the
     * URL in Data. The card opens the detail fragment. An event opens NewEventsActivity, storing
     * EventCode and clearing it on back, and See all opens each module.
     */
    @Test
    public void newsOpensShareLinkDetailVideoAndSeeAllOpensTheModules() {
        HomeScreen home = launch();
        ViewGroup widgets = home.findViewById(R.id.ll_widget_container);
        View news = widgets.findViewWithTag("News");

        // No member is signed in here, so liking starts LogInActivity instead of sending the like.
        news.findViewById(R.id.ll_like).performClick();
        assertEquals(LogInActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        news.findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The started intent is the chooser; the actual share intent is carried in its
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://tahoechamber.example/news/visitor-center"));

        news.findViewById(R.id.card_event_link).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(LoadWebview.class.getName(), web.getComponent().getClassName());
        assertEquals("https://tahoechamber.example/news/visitor-center", web.getStringExtra("Data"));

        news.findViewById(R.id.card_feed_item).performClick();
        assertTrue(AppDriver.top(home) instanceof NewsFeedDetailFragment);
        assertTrue(AppDriver.settle(() -> AppDriver.visibleText(home).contains("display brochures there free of charge"), 10000));
        home.onBackPressed();

        ((ViewGroup) widgets.findViewWithTag("Event").findViewById(R.id.ll_event_container)).getChildAt(0).performClick();
        // The first child of the event container is the first listed event. Opening it stores its
        // code EV01 in AppSharedPref, and back resets the code to an empty string.
        assertTrue(AppDriver.settle(() -> AppDriver.top(home) instanceof NewEventsActivity, 5000));
        assertEquals("EV01", AppSharedPref.getString("EventCode"));
        home.onBackPressed();
        assertEquals("", AppSharedPref.getString("EventCode"));

        widgets.findViewWithTag("Event").findViewById(R.id.btn_see_all).performClick();
        assertTrue(AppDriver.top(home) instanceof DashboardEventFragment);
        home.onBackPressed();
        // Back from See all returns to the dashboard widgets fragment.
        assertTrue(AppDriver.top(home) instanceof DashboardT9Widgets);

        widgets.findViewWithTag("News").findViewById(R.id.btn_see_all).performClick();
        assertTrue(AppDriver.top(home) instanceof NewsFeedListFragment);
        View list = AppDriver.top(home).getView();
        assertTrue(AppDriver.settle(() -> AppDriver.visibleText(home).contains("Video: a winter on the lake"), 10000));
        // The list root's first child holds one view per post. Posts are picked by title prefix,
        // not position, so their order does not matter. If no title starts with Video or Register,
        // the clicks below throw NullPointerException.
        ViewGroup posts = (ViewGroup) ((ViewGroup) list).getChildAt(0);
        View video = null, event = null;
        for (int i = 0; i < posts.getChildCount(); i++) {
            String title = text(posts.getChildAt(i), R.id.txt_title);
            if (title.startsWith("Video"))
                video = posts.getChildAt(i);
            if (title.startsWith("Register"))
                event = posts.getChildAt(i);
        }
        video.findViewById(R.id.card_feed_item).performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoStreamingActivity.class.getName(), play.getComponent().getClassName());
        // Only the path of the video URL is checked.
        assertTrue(play.getStringExtra("video_url").endsWith("/files/winter.mp4"));

        // The link of the post titled Register opens the event it names, which must be the expo at
        // its venue.
        event.findViewById(R.id.card_event_link).performClick();
        assertTrue(AppDriver.settle(() -> AppDriver.top(home) instanceof NewEventsActivity, 10000));
        assertTrue(AppDriver.visibleText(home).contains("Winter Business Expo at Expo Center"));
        home.onBackPressed();

        // An unknown event code must leave the list fragment on top and EventCode empty. The
        // never-true condition turns settle into a fixed one-second wait, giving the request time
        // to end before the checks.
        home.getEventInfoFromServer("NO_SUCH_EVENT", false, false);
        AppDriver.settle(() -> false, 1000);
        assertTrue(AppDriver.top(home) instanceof NewsFeedListFragment);
        assertEquals("", AppSharedPref.getString("EventCode"));
    }
}

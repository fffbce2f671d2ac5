package com.ElneZa.MemberSuite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.ServiceStub;

/**
 * Runs the app as a user does: the stub services on this machine, the launcher activity, the
 * main looper until the app settles.
 */
public final class AppDriver {

    /**
     * Starts the stub services and points the app's outside addresses at them (setting ws.base).
     */
    public static ServiceStub startStub(int port) {
        ServiceStub stub = ServiceStub.start(port);
        System.setProperty("ws.base", stub.baseUrl());
        return stub;
    }

    /**
     * Runs the main looper (and its delayed work) until done holds, for at most timeoutMs.
     */
    public static boolean settle(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean())
                return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return done.getAsBoolean();
    }

    /**
     * Starts the manifest's launcher activity and returns the activity it opens, started too, or
     * the launcher itself when it opens nothing.
     */
    public static Activity launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        settle(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000);
        if (next[0] == null)
            return splash;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
            Activity opened = Robolectric.buildActivity(type, next[0]).setup().get();
            settle(() -> false, 500);
            return opened;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The text a user sees: the activity's visible text views, then the open dialog's.
     */
    public static String visibleText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), text);
    }

    // ---- issue 3: sign in/out, analytics ----

    // ---- issue 4: resource library ----

    // ---- issue 5: forum ----

    /**
     * Signs a member in as the app stores one: the user id and the user's record.
     */
    public static void signIn(String id, String fullName) throws Exception {
        AppSharedPref.putString(AppSharedPref.UserID, id);
        com.ElneZa.MemberSuite.parser.UserInfoParser users = new com.ElneZa.MemberSuite.parser.UserInfoParser(RuntimeEnvironment.getApplication());
        users.InsertXML("<DATA><ITEM><ID>" + id + "</ID><FULL_NAME>" + fullName + "</FULL_NAME><COMPANY>Rivera Design</COMPANY></ITEM></DATA>");
    }

    /**
     * The first visible view under root whose text is text (a TextView), or null.
     */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE)
            return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
            return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Taps view as a finger does: the first view from it up that takes clicks gets the click.
     */
    public static void tap(View view) {
        while (!view.isClickable() && view.getParent() instanceof View)
            view = (View) view.getParent();
        view.performClick();
        settle(() -> false, 300);
    }

    /**
     * A member (Jamie Rivera, 501) signs in, opens the Home menu's Connect entry and waits for
     * the forum's first page.
     */
    public static HomeScreen openForum() throws Exception {
        HomeScreen home = (HomeScreen) launch();
        signIn("501", "Jamie Rivera");
        AppSharedPref.setShowForumInstrPopup(false);
        tapMenu(home, "Connect");
        settle(() -> forumList(home).getAdapter().getItemCount() > 0, 10000);
        return home;
    }

    /**
     * The list of the forum screen on top of the Connect tab (the pager's forum page or a screen
     * pushed over it).
     */
    public static androidx.recyclerview.widget.RecyclerView forumList(HomeScreen home) {
        return top(home).getView().findViewById(R.id.recycler_view);
    }

    /**
     * The screen on top of the current tab; for the Connect screen, its current page.
     */
    public static androidx.fragment.app.Fragment top(HomeScreen home) {
        androidx.fragment.app.Fragment top = home.mTabStacker.getCurrentTopFragment();
        if (top instanceof com.ElneZa.MemberSuite.Connect.ConnectFeedFragment) {
            androidx.viewpager.widget.ViewPager pager = ((com.ElneZa.MemberSuite.Connect.ConnectFeedFragment) top).view_pager;
            return ((com.ElneZa.MemberSuite.Adapter.ConnectViewPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
        }
        return top;
    }

    /**
     * Taps the Home menu's entry titled title.
     */
    public static void tapMenu(Activity home, String title) {
        findText(home.findViewById(R.id.llMenu), title).performClick();
        settle(() -> false, 300);
    }

    // ---- issue 6: dashboards, news, web view ----

    // ---- issue 7: member card, profile ----

    // ---- issue 8: membership checkout ----

    // ---- issue 9: jobs filter, exhibitors ----
}

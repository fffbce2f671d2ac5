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

    /**
     * The visible text of the activity laid out tall enough to hold every row, as a user scrolling
     * through it sees it.
     */
    public static String allText(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 40000);
        return visibleText(activity);
    }

    /**
     * Taps what shows text (the first tappable view holding it); with id, the view of that id
     * beside it instead. Then lets the app settle.
     */
    public static void tap(Activity activity, String text, int id) {
        allText(activity);
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null)
            throw new AssertionError("not shown: " + text);
        while (!view.isClickable())
            view = (View) view.getParent();
        (id == 0 ? view : view.findViewById(id)).performClick();
        settle(() -> false, 300);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }
    /**
     * Signs the user in as the sign-in screen does: the stored user ID and the user's record.
     */
    public static void signIn(String userId) throws Exception {
        AppSharedPref.putString(AppSharedPref.UserID, userId);
        com.ElneZa.MemberSuite.parser.UserInfoParser users = new com.ElneZa.MemberSuite.parser.UserInfoParser(RuntimeEnvironment.getApplication());
        users.InsertXML("<DATA><ITEM><ID>" + userId + "</ID><ENID>EN" + userId + "</ENID></ITEM></DATA>");
    }

    // ---- issue 5: forum ----

    // ---- issue 6: dashboards, news, web view ----

    // ---- issue 7: member card, profile ----

    // ---- issue 8: membership checkout ----

    // ---- issue 9: jobs filter, exhibitors ----
}

package com.ElneZa.MemberSuite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.LogInActivity;
import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.parser.UserInfoParser;

import com.bumptech.glide.Glide;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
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
     * Ends a test that started the app: runs the main looper until no request that the app sent
     * (a service call, a download or an image load) is still out and their callbacks have run, so
     * that nothing of this test runs in the next one; then stops the stub, when there is one. Quiet
     * counts only when seen three times in a row, as a thread that a callback has just started may
     * not show its work yet.
     */
    public static void finish(ServiceStub stub) {
        long end = System.currentTimeMillis() + 60000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = requestsOut() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                break;
            }
        }
        if (stub != null)
            stub.stop();
        if (quiet < 3)
            throw new AssertionError("the app's requests were still out after 60 s");
    }

    /**
     * Whether a request is out: a thread runs WSResponce's or DownloadTask's work or an image load
     * of Glide, or Glide holds a load not yet done.
     */
    private static boolean requestsOut() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : stack)
                if (frame.getClassName().equals(WSResponce.class.getName()) || frame.getClassName().equals(DownloadTask.class.getName())
                        || frame.getClassName().startsWith("com.bumptech.glide.load.engine.DecodeJob") || frame.getClassName().startsWith("com.bumptech.glide.load.engine.EngineJob"))
                    return true;
        Object glide = field(Glide.class, "glide");
        if (glide == null)
            return false;
        Object jobs = field(field(glide, "engine"), "jobs");
        return !((Map<?, ?>) field(jobs, "jobs")).isEmpty() || !((Map<?, ?>) field(jobs, "onlyCacheJobs")).isEmpty();
    }

    /**
     * The value of a field that the library keeps to itself; owner a class for a static field.
     */
    private static Object field(Object owner, String name) {
        try {
            Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the manifest's launcher activity and returns the activity it opens, started too, or
     * the launcher itself when it opens nothing but shows a dialog of its own (a dialog that a
     * screen of an earlier step shows meanwhile does not count).
     */
    public static Activity launch() {
        ActivityController<SplashActivity> starting = Robolectric.buildActivity(SplashActivity.class).setup();
        Activity splash = starting.get();
        Intent[] next = new Intent[1];
        settle(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((android.content.ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext() == splash, 20000);
        if (next[0] == null)
            return splash;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
            opened = Robolectric.buildActivity(type, next[0]).setup();
            starting.pause().stop();
            if (splash.isFinishing())
                starting.destroy();
            settle(() -> false, 500);
            return opened.get();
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

    /**
     * Taps the first visible view showing that text.
     */
    public static boolean clickText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return false;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return view.performClick();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (clickText(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    private static ActivityController<? extends Activity> opened;

    /**
     * The user leaves the app: the screen that the last launch opened pauses and stops.
     */
    public static void leaveApp() {
        opened.pause().stop();
        settle(() -> false, 1000);
    }

    /**
     * The user comes back to the app left: its screen starts and resumes again.
     */
    public static void returnToApp() {
        opened.restart().resume();
        settle(() -> false, 300);
    }

    /**
     * Attaches ProcessLifecycleOwner to this test's app as the manifest's startup provider does
     * (Robolectric creates no providers), before the first launch; closeProcessLifecycle ends it
     * with the test. The owner is one for the whole JVM: the apps of earlier tests stop observing it,
     * and it counts this app's screens from none, as after a start.
     */
    public static void attachProcessLifecycle() throws ReflectiveOperationException {
        resetProcessLifecycle(MosaicApplication.getInstance());
        ProcessLifecycleOwner.init$lifecycle_process_release(RuntimeEnvironment.getApplication());
    }

    /**
     * Nothing observes the process lifecycle any more, and it is back at its start.
     */
    public static void closeProcessLifecycle() throws ReflectiveOperationException {
        resetProcessLifecycle(null);
    }

    @SuppressWarnings("unchecked")
    private static void resetProcessLifecycle(Object keep) throws ReflectiveOperationException {
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        LifecycleRegistry registry = (LifecycleRegistry) owner.getLifecycle();
        Field observers = LifecycleRegistry.class.getDeclaredField("observerMap");
        observers.setAccessible(true);
        List<LifecycleObserver> others = new ArrayList<>();
        for (Map.Entry<LifecycleObserver, ?> observer : (Iterable<Map.Entry<LifecycleObserver, ?>>) observers.get(registry))
            if (observer.getKey() != keep)
                others.add(observer.getKey());
        others.forEach(registry::removeObserver);
        registry.setCurrentState(Lifecycle.State.CREATED);
        for (Object[] start : new Object[][]{{"startedCounter", 0}, {"resumedCounter", 0}, {"pauseSent", true}, {"stopSent", true}}) {
            Field field = ProcessLifecycleOwner.class.getDeclaredField((String) start[0]);
            field.setAccessible(true);
            field.set(owner, start[1]);
        }
    }

    /**
     * Signs in on the sign-in screen that from started last, as a user types and taps; when the
     * screen finishes, from gets its result. Returns the screen, finished or showing its alert.
     */
    public static Activity signIn(Activity from, String userName, String password) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        Activity login = Robolectric.buildActivity(LogInActivity.class, started.intent).setup().get();
        ((TextView) login.findViewById(R.id.edtUserName)).setText(userName);
        ((TextView) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        settle(() -> login.isFinishing() || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog), 10000);
        if (login.isFinishing())
            shadowOf(from).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        return login;
    }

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
        signIn("501", "<FULL_NAME>Jamie Rivera</FULL_NAME><COMPANY>Rivera Design</COMPANY>");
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

    /**
     * Signs userId in as the data service's sign-in would leave it: the id stored and the user's
     * record (fields, XML elements) in tblUserInfo. After the first launch, whose first run
     * replaces the stored user.
     */
    public static void signIn(String userId, String fields) throws Exception {
        new UserInfoParser(RuntimeEnvironment.getApplication()).InsertXML("<DATA><ITEM><ID>" + userId + "</ID>" + fields + "</ITEM></DATA>");
        AppSharedPref.putString(AppSharedPref.UserID, userId);
    }

    /**
     * Signs the stub's user in as the sign-in screen does: its id, and its record (no password)
     * stored in tblUserInfo.
     */
    public static void signIn(ServiceStub stub, String id) throws Exception {
        StringBuilder item = new StringBuilder("<DATA><ITEM>");
        for (java.util.Map<String, String> user : stub.rows("Users"))
            if (user.get("ID").equals(id))
                user.forEach((field, value) -> item.append(field.equals("PASSWORD") ? "" : "<" + field + ">" + ServiceStub.esc(value) + "</" + field + ">"));
        new com.ElneZa.MemberSuite.parser.UserInfoParser(RuntimeEnvironment.getApplication()).InsertXML(item + "</ITEM></DATA>");
        AppSharedPref.putString(AppSharedPref.UserID, id);
    }

    /**
     * Taps the Home menu's entry of that title.
     */
    public static void openMenu(Activity home, String title) {
        ViewGroup menu = home.findViewById(R.id.llMenu);
        for (int i = 0; i < menu.getChildCount(); i++)
            if (((TextView) menu.getChildAt(i)).getText().toString().equals(title))
                menu.getChildAt(i).performClick();
        settle(() -> false, 300);
    }
}

/*
 * Drives the app through AppDriver against a local ServiceStub. Screen visits are kept as rows of
 * AnalyticsDB, uploaded through InsertAnalytic when the app goes to the background, and removed
 * only once delivered. A hook on the stub makes uploads fail so the tests can check that rows are
 * kept. The third test calls SendAnalytic directly and checks each posted row's fields.
 */
package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;

import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Member.LogInActivity;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.ServiceStub;

/**
 * Usage analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private ServiceStub stub;

    @After
    public void stopStub() throws ReflectiveOperationException {
        // HOOKS is static, so the hook is removed before the next test; finish then waits for
        // outstanding requests before it stops the stub.
        ServiceStub.HOOKS.remove("InsertAnalytic");
        AppDriver.closeProcessLifecycle();
        AppDriver.finish(stub);
    }

    /**
     * Opens the sign-in screen and closes it without signing in; that one visit must leave exactly
     * one stored row.
     */
    private HomeScreen startAndVisitTheSignInScreen() throws ReflectiveOperationException {
        stub = AppDriver.startStub(0);
        // Attached before launch, so leaveApp's stop of the screen reaches the app as the process
        // going to the background.
        AppDriver.attachProcessLifecycle();
        HomeScreen home = (HomeScreen) AppDriver.launch();
        home.findViewById(R.id.txtLogin).performClick();
        ActivityController<LogInActivity> login = Robolectric.buildActivity(LogInActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup();
        login.get().finish();
        login.pause().stop().destroy();
        assertEquals(1, storedRows());
        return home;
    }

    private int storedRows() {
        return new AnalyticsDB(MosaicApplication.getInstance()).GetCount();
    }

    private boolean delivered(String screen) {
        // Only a row for that screen with a non-empty END_DATE counts as a finished visit that was
        // delivered.
        return stub.rows("InsertAnalytic").stream().anyMatch(r -> screen.equals(r.get("SCREEN")) && !r.get("END_DATE").isEmpty());
    }

    @Test
    public void visitedScreensReachTheStubWhenTheAppGoesToTheBackgroundAndLeaveTheTable() throws Exception {
        HomeScreen home = startAndVisitTheSignInScreen();
        AppDriver.leaveApp();
        // Rows name the screen by its APP_Login message, not by its class.
        String screen = CommonActivity.getMessage(home, "APP_Login");
        // The upload is over when isSyncAnalytics is cleared; by then the row must have arrived
        // and left the table.
        assertTrue(AppDriver.settle(() -> delivered(screen) && !Constants.isSyncAnalytics, 10000));
        assertEquals(0, storedRows());
    }

    @Test
    public void rowsThatAnUploadFailsToDeliverStayForTheNextOne() throws Exception {
        HomeScreen home = startAndVisitTheSignInScreen();
        // The port is kept because ws.base still points there, and the restarted stub must answer
        // at that same address.
        int port = URI.create(stub.baseUrl()).getPort();
        stub.stop();
        AppDriver.leaveApp();
        // With no stub listening, the upload fails, the flag still clears and the row stays.
        assertTrue(AppDriver.settle(() -> !Constants.isSyncAnalytics, 20000));
        assertEquals(1, storedRows());

        stub = ServiceStub.start(port);
        int[] refused = {0};
        ServiceStub.HOOKS.put("InsertAnalytic", (service, request) -> {
            refused[0]++;
            throw new IllegalStateException("the analytics store is full");
        });
        AppDriver.openMenu(home, "Resource Library");
        Constants.isSyncAnalytics = true; // an upload that never answered
        AppDriver.returnToApp();
        // Although the flag was left set, returning to the app brings exactly one upload attempt,
        // which the hook rejects, and the flag ends cleared.
        assertTrue(AppDriver.settle(() -> refused[0] == 1 && !Constants.isSyncAnalytics, 10000));
        // The rejected upload keeps the sign-in visit and the Resource Library visit.
        assertEquals(2, storedRows());

        ServiceStub.HOOKS.remove("InsertAnalytic");
        AppDriver.leaveApp();
        assertTrue(AppDriver.settle(() -> delivered(CommonActivity.getMessage(home, "APP_Login")) && delivered("Resource Library")
                && !Constants.isSyncAnalytics, 10000));
        // With the hook gone, one background upload delivers both visits and empties the table.
        assertEquals(0, storedRows());
    }

    @Test
    public void sendAnalyticPostsOneRecordByTheModuleAndEventCodeRules() {
        stub = AppDriver.startStub(0);
        Activity home = AppDriver.launch();
        AppSharedPref.putString(AppSharedPref.UserID, "1001");
        Settings.Secure.putString(home.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        AppAnalytic analytic = new AppAnalytic(home);
        BaseActivity.CurrentModuleName = "RESOURCE_LIB";
        analytic.SendAnalytic("E1", "Doc", "PDF", "C1", "Library");
        analytic.SendAnalytic("E2", "Doc", "PDF", "C1", "Library", true);
        BaseActivity.CurrentModuleName = "NEWS";
        analytic.SendAnalytic("E3", "Post", "NEWS", "C1", "News");
        AppSharedPref.putString("EventCode", "EV9");
        analytic.SendAnalytic("E4", "Post", "NEWS", "C1", "News");
        analytic.SendAnalytic("E5", "Post", "NEWS", "C1", "News", false, true);
        // The posts arrive after the calls return, so the looper runs until all five rows are in.
        assertTrue(AppDriver.settle(() -> stub.rows("InsertAnalytic").size() == 5, 10000));
        Map<String, Map<String, String>> sent = new HashMap<>();
        // Keyed by EVENT_NAME so the check does not depend on the order the rows arrive in.
        for (Map<String, String> row : stub.rows("InsertAnalytic"))
            sent.put(row.get("EVENT_NAME"), row);
        // RESOURCE_LIB gives the Resource Library title and NEWS gives News. The extra true blanks
        // MODULE_TYPE. A stored EventCode gives EVENT with ITEM_ID EV9, and the last flag gives
        // MENU with an empty ITEM_NAME.
        String[][] expected = {{"E1", "Resource Library", "Doc", "C1"}, {"E2", "", "Doc", "C1"}, {"E3", "News", "Post", "C1"},
                {"E4", "EVENT", "Post", "EV9"}, {"E5", "MENU", "", "C1"}};
        for (String[] e : expected) {
            Map<String, String> row = sent.get(e[0]);
            // The event name is the failure message, so a mismatch names the call whose row
            // differs.
            assertEquals(e[0], List.of(e[1], e[2], e[3], "1001", "a1b2c3|Android"),
                    List.of(row.get("MODULE_TYPE"), row.get("ITEM_NAME"), row.get("ITEM_ID"), row.get("USER_ID"), row.get("DEVICE_ID")));
        }
    }
}

/*
 * Launches the app against the stub and checks where startup ends. A first start reaches home,
 * with every Menu title from the stub shown and preferences saved. A later start reaches home
 * again with no service, a splash recreated during its wait starts home only once, and a service
 * down from the start leaves the splash with an error.
 */
package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import stubs.ServiceStub;

/**
 * The app starts from its launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private ServiceStub stub;

    @After
    public void stopStub() {
        AppDriver.finish(stub);
    }

    @Test
    public void firstStartDownloadsTheOrganisationAndOpensHomeThenLaterStartsNeedNoService() {
        stub = AppDriver.startStub(0);
        Activity home = AppDriver.launch();
        assertTrue(home instanceof HomeScreen);
        String text = AppDriver.visibleText(home);
        for (java.util.Map<String, String> entry : stub.rows("Menu"))
            assertTrue(entry.get("TITLE"), text.contains(entry.get("TITLE")));
        // The first start stores a version code and a non-empty hour format in preferences.
        assertEquals("17.2.0", AppSharedPref.getString("VersionCode"));
        assertTrue(AppSharedPref.getString(AppSharedPref.AppHourFormat).length() > 0);

        // With the stub stopped, a second launch still reaching home shows that what the first
        // start saved is enough.
        stub.stop();
        stub = null;
        assertTrue(AppDriver.launch() instanceof HomeScreen);
    }

    @Test
    public void aSplashTurnedDuringItsWaitOpensHomeOnce() {
        stub = AppDriver.startStub(0);
        // The splash is recreated during its wait. The test allows up to 20 s for a start, lets 2
        // s more pass for any extra start, and then expects exactly one home start in the queue.
        Robolectric.buildActivity(SplashActivity.class).setup().recreate();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertTrue(AppDriver.settle(() -> app.peekNextStartedActivity() != null, 20000));
        AppDriver.settle(() -> false, 2000);
        assertEquals(HomeScreen.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void serviceDownShowsTheServerErrorAndStaysOnSplash() {
        stub = AppDriver.startStub(0);
        // The stub is stopped before the first launch, so the app never gets its first data and
        // stays on the splash.
        stub.stop();
        stub = null;
        Activity shown = AppDriver.launch();
        assertTrue(shown instanceof SplashActivity);
        assertTrue(AppDriver.visibleText(shown).contains("The server is returning an error"));
    }
}

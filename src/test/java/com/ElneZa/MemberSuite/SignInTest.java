/*
 * Signs in and out through LogInActivity against the stub's Users table. It checks the stored user
 * ID, the application's logged-in user, and how often the screen open in home's tab stack is told
 * to reload. Failed attempts are compared with the app's own message texts from
 * CommonActivity.getMessage.
 */
package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Member.LogInActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.MainFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubs.ServiceStub;

/**
 * Sign in and out.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private ServiceStub stub;

    @After
    public void stopStub() {
        AppDriver.finish(stub);
    }

    /**
     * Counts PerformLoginLogout calls so the test can see each time home tells the open screen to
     * reload.
     */
    public static class OpenScreen extends MainFragment {
        int reloads;

        @Override
        public void PerformLoginLogout() {
            reloads++;
        }
    }

    @Test
    public void signInFromHomeStoresTheUserAndReloadsTheOpenScreenThenSignOutClearsIt() {
        stub = AppDriver.startStub(0);
        HomeScreen home = (HomeScreen) AppDriver.launch();
        OpenScreen open = new OpenScreen();
        // Putting the screen into home's tab stack makes it the open screen that sign-in and
        // sign-out reach.
        home.mTabStacker.switchTab("Open", open);
        // The second Users row; the first is used for the failure cases.
        Map<String, String> user = stub.rows("Users").get(1);

        home.findViewById(R.id.txtLogin).performClick();
        Activity login = AppDriver.signIn(home, user.get("LOGIN_USER_ID"), user.get("PASSWORD"));
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(user.get("ID"), AppSharedPref.getUserID());
        assertEquals(user.get("FULL_NAME"), MosaicApplication.getInstance().getLoggedInUser().FULL_NAME);
        assertEquals(1, open.reloads);

        home.findViewById(R.id.txtLogin).performClick();
        // While a user is signed in, txtLogin starts LogInActivity for a result in sign-out mode,
        // with the button showing the APP_Logout text.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity logout = Robolectric.buildActivity(LogInActivity.class, intent).setup().get();
        assertEquals(CommonActivity.getMessage(home, "APP_Logout"), ((TextView) logout.findViewById(R.id.btnLogin)).getText().toString());
        logout.findViewById(R.id.btnLogin).performClick();
        assertTrue(logout.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(logout).getResultCode());
        assertEquals("", AppSharedPref.getUserID());
        assertNull(MosaicApplication.getInstance().getLoggedInUser());
        // The sign-out result is handed back by hand, and the second reload follows it.
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(2, open.reloads);
    }

    @Test
    public void wrongPasswordEmptyFieldsAndServiceDownShowTheirAlertAndSignNobodyIn() {
        stub = AppDriver.startStub(0);
        HomeScreen home = (HomeScreen) AppDriver.launch();
        Map<String, String> first = stub.rows("Users").get(0), second = stub.rows("Users").get(1);
        // Each case holds a user, a password and the expected message key: a wrong password,
        // another user's password, an empty user and an empty password.
        String[][] cases = {{first.get("LOGIN_USER_ID"), first.get("PASSWORD") + "x", "invalidLogin"},
                {first.get("LOGIN_USER_ID"), second.get("PASSWORD"), "invalidLogin"},
                {"", first.get("PASSWORD"), "enterUserNamePassword"},
                {first.get("LOGIN_USER_ID"), "", "enterUserNamePassword"}};
        for (String[] c : cases) {
            home.findViewById(R.id.txtLogin).performClick();
            Activity login = AppDriver.signIn(home, c[0], c[1]);
            String alert = CommonActivity.getMessage(home, c[2]);
            // Ensures the key resolves to some text, since contains("") would always pass.
            assertFalse(alert.isEmpty());
            assertTrue(c[0] + "/" + c[1], AppDriver.visibleText(login).contains(alert));
            assertFalse(login.isFinishing());
            assertEquals("", AppSharedPref.getUserID());
        }

        // With the stub stopped, a valid sign-in shows serverError and signs nobody in.
        stub.stop();
        stub = null;
        home.findViewById(R.id.txtLogin).performClick();
        Activity login = AppDriver.signIn(home, first.get("LOGIN_USER_ID"), first.get("PASSWORD"));
        assertTrue(AppDriver.visibleText(login).contains(CommonActivity.getMessage(home, "serverError")));
        assertEquals("", AppSharedPref.getUserID());
    }
}

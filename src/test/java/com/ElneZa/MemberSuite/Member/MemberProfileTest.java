/*
 * Exercises the member card, the profile and the edit-profile screen against the stub's Users and
 * Settings tables. Tests change Settings rows before launch to steer the date format and which
 * suppress boxes show. They sign a member in by ID, open screens from the menu by label, and match
 * visible text, where each label and value sits on its own line. Edit screens are built from
 * EditUserProfileActivityProxy, and saves are checked in the stub's Users rows.
 */
package com.ElneZa.MemberSuite.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ElneZa.MemberSuite.AppDriver;
import com.ElneZa.MemberSuite.Databases.StatesDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.member.EditUserProfileActivityProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubs.ServiceStub;

/**
 * Member card, profile, edit profile.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberProfileTest {
    /**
     * Started within each test, read by setting, and finished after each test.
     */
    private ServiceStub stub;

    @After
    public void stopStub() {
        AppDriver.finish(stub);
    }

    /**
     * Sets VALUE on every Settings row whose NAME matches; an unknown name changes nothing.
     */
    private void setting(String name, String value) {
        for (Map<String, String> row : stub.table("Settings"))
            if (row.get("NAME").equals(name))
                row.put("VALUE", value);
    }

    /**
     * True only when every given text appears in the visible text, and also true when no texts are
     * given.
     */
    private boolean shows(Activity activity, String... texts) {
        String shown = AppDriver.visibleText(activity);
        for (String text : texts)
            if (!shown.contains(text))
                return false;
        return true;
    }

    /**
     * With DATE_FORMAT dd.MM.yyyy, member 1001's expiry reads 31.12.2026. Member 1002 has no
     * company, category or expiry, so each of those shows as ---.
     */
    @Test
    public void cardShowsTheMemberInTheOrganisationsDateFormatAndDashesWhereEmpty() throws Exception {
        stub = AppDriver.startStub(0);
        setting("DATE_FORMAT", "dd.MM.yyyy");
        Activity home = AppDriver.launch();
        AppDriver.signIn(stub, "1001");
        AppDriver.openMenu(home, "Member Card");
        assertTrue(AppDriver.visibleText(home), AppDriver.settle(() -> shows(home, "Jane Smith\nAlpine Outfitters\n",
                "Member ID:\n1001\n", "Category:\nBusiness Member\n", "Expires:\n31.12.2026\n"), 5000));

        // A second launch in the same test, now with member 1002 signed in.
        Activity again = AppDriver.launch();
        AppDriver.signIn(stub, "1002");
        AppDriver.openMenu(again, "Member Card");
        assertTrue(AppDriver.visibleText(again), AppDriver.settle(() -> shows(again, "Paul Lee\n---\n",
                "Member ID:\n1002\n", "Category:\n---\n", "Expires:\n---\n"), 5000));
    }

    /**
     * Jane Smith's card, open, then a sign-out from the header.
     */
    private Activity cardSignedOutFromTheHeader() throws Exception {
        // Signs in member 1001 and waits for the card. It then taps the header login view, builds
        // the screen that view started for a result and presses its login button. Finally it hands
        // RESULT_OK back to home and waits half a second.
        stub = AppDriver.startStub(0);
        Activity home = AppDriver.launch();
        AppDriver.signIn(stub, "1001");
        AppDriver.openMenu(home, "Member Card");
        assertTrue(AppDriver.visibleText(home), AppDriver.settle(() -> shows(home, "Jane Smith\n"), 5000));

        home.findViewById(R.id.txtLogin).performClick();
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        Robolectric.buildActivity(LogInActivity.class, intent).setup().get().findViewById(R.id.btnLogin).performClick();
        // The login screen was built apart from home, so its result is delivered to home by hand.
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, null);
        AppDriver.settle(() -> false, 500);
        return home;
    }

    /**
     * The card is hidden, and the sign-in screen it asked for shows Paul Lee's card.
     */
    private void nextMembersSignInShowsTheirCard(Activity home) {
        // Neither the signed-out member's name nor their ID may remain visible.
        assertFalse(AppDriver.visibleText(home), shows(home, "Jane Smith") || shows(home, "1001"));
        // The second Users row holds the next member's login. signIn on home returns the login
        // screen, which must finish after a good sign-in.
        Map<String, String> next = stub.rows("Users").get(1);
        assertTrue(AppDriver.signIn(home, next.get("LOGIN_USER_ID"), next.get("PASSWORD")).isFinishing());
        assertTrue(AppDriver.visibleText(home), AppDriver.settle(() -> shows(home, "Paul Lee\n", "Member ID:\n1002\n"), 5000));
    }

    @Test
    public void signingOutFromTheHeaderHidesTheCardAndTheNextMembersSignInShowsTheirs() throws Exception {
        nextMembersSignInShowsTheirCard(cardSignedOutFromTheHeader());
    }

    /**
     * The sign-in asked for after the sign-out is cancelled here. Opening another menu entry and
     * then the card again makes the card ask once more, and that sign-in shows the next member.
     */
    @Test
    public void theCardShownAgainAfterASignOutAsksForASignInAndShowsWhoSignedIn() throws Exception {
        Activity home = cardSignedOutFromTheHeader();
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(asked, Activity.RESULT_CANCELED, null);
        AppDriver.openMenu(home, "Resource Library");
        AppDriver.openMenu(home, "Member Card");
        nextMembersSignInShowsTheirCard(home);
    }

    /**
     * Save starts disabled, and clicking it does nothing while nothing has changed. Once fax,
     * title and designation change, Save stores the text as typed, including & and angle brackets,
     * in Users. The profile shows the new values after home gets RESULT_OK.
     */
    @Test
    public void profileShowsTitleAndDesignationAndItsEditScreenSavesOnlyAChange() throws Exception {
        stub = AppDriver.startStub(0);
        Activity home = AppDriver.launch();
        AppDriver.signIn(stub, "1001");
        AppDriver.openMenu(home, "Profile");
        assertTrue(AppDriver.visibleText(home), AppDriver.settle(() -> shows(home, "Title\nOwner\n", "Designation\nCPA\n"), 5000));

        home.findViewById(R.id.btnEditProfile).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity edit = Robolectric.buildActivity(EditUserProfileActivityProxy.class, intent).setup().get();
        View save = edit.findViewById(R.id.btnSave);
        assertFalse(save.isEnabled());
        save.performClick();
        AppDriver.settle(() -> false, 500);
        assertFalse(edit.isFinishing());

        ((EditText) edit.findViewById(R.id.edit_Fax)).setText("+1 530 555 0100");
        ((EditText) edit.findViewById(R.id.edit_title)).setText("Managing Partner");
        ((EditText) edit.findViewById(R.id.edit_designation)).setText("R&D <Lead>");
        assertTrue(save.isEnabled());
        save.performClick();
        assertTrue(AppDriver.settle(edit::isFinishing, 5000));
        Map<String, String> user = stub.rows("Users").get(0);
        assertEquals("+1 530 555 0100", user.get("FAX"));
        assertEquals("Managing Partner", user.get("TITLE"));
        assertEquals("R&D <Lead>", user.get("DESIGNATION"));

        // The edit screen was built separately, so its result is handed to home by hand to make
        // the profile show the saved values.
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(AppDriver.visibleText(home), AppDriver.settle(() -> shows(home, "Fax\n+1 530 555 0100\n",
                "Title\nManaging Partner\n", "Designation\nR&D <Lead>\n"), 5000));
    }

    @Test
    public void editFieldsAreValidWhileNothingDiffersFromTheStoredRecord() throws Exception {
        stub = AppDriver.startStub(0);
        AppDriver.launch();
        AppDriver.signIn(stub, "1001");
        EditUserProfileActivity edit = Robolectric.buildActivity(EditUserProfileActivityProxy.class).setup().get();
        EditText fax = edit.findViewById(R.id.edit_Fax);
        assertTrue(edit.validateEditFields());
        // A padded copy of the stored fax, so it still counts as unchanged.
        fax.setText(" +1 530 555 0149 ");
        assertTrue(edit.validateEditFields());
        fax.setText("+1 530 555 0148");
        assertFalse(edit.validateEditFields());
        assertTrue(edit.findViewById(R.id.btnSave).isEnabled());
        fax.setText("+1 530 555 0149");
        edit.edit_first_name.setText("Janet");
        assertFalse(edit.validateEditFields());
        edit.edit_first_name.setText("Jane");
        assertTrue(edit.validateEditFields());
        edit.chk_opt_out.setChecked(true);
        assertFalse(edit.validateEditFields());
    }

    /**
     * The work phone and work address flags are left out when their setting is 0 or empty, while
     * the other-address flag is sent because its setting is 1. The typed state name is sent as its
     * StatesDB code, NV for Nevada.
     */
    @Test
    public void suppressFlagsAreSentOnlyWhereTheirSettingIsOneAndTheStateAsItsCode() throws Exception {
        stub = AppDriver.startStub(0);
        setting("APP_SPRES_WORK_PHONE", "0");
        setting("APP_SPRES_WORK_ADD", "");
        setting("APP_SPRES_OTHR_ADD", "1");
        AppDriver.launch();
        AppDriver.signIn(stub, "1002");
        StatesDB states = new StatesDB(RuntimeEnvironment.getApplication());
        // One state row is stored locally so the name Nevada can be turned into NV.
        states.InsertXML("<DATA><ITEM><STATE_ID>1</STATE_ID><COUNTRY_NAME>United States</COUNTRY_NAME><STATE_CODE>NV</STATE_CODE><STATE_NAME>Nevada</STATE_NAME></ITEM></DATA>");
        EditUserProfileActivity edit = Robolectric.buildActivity(EditUserProfileActivityProxy.class).setup().get();
        assertEquals(View.GONE, edit.chk_suppress_work_phone.getVisibility());
        assertEquals(View.VISIBLE, edit.chk_suppress_other_add.getVisibility());
        // Unchecking the home-address box makes SUPPRESS_ADDRESS1 go out as 0.
        edit.chk_suppress_home_add.setChecked(false);
        edit.edit_state.setText("Nevada");
        String params = edit.getParams_2();
        // Each tag is matched together with the opening of its closing tag, so a longer value such
        // as 10 cannot pass for 1.
        for (String sent : new String[]{"<STATE_PROVINCE>NV<", "<SUPPRESS_HOME_PHONE>1<", "<SUPPRESS_ADDRESS1>0<", "<SUPPRESS_ADDRESS3>0<",
                "<cSUPPRESS_EMAIL>1<", "<cCONNECT_THRO_REQUEST>0<", "<cDO_NOT_DISTURB>1<", "<cOPT_OUT>0<"})
            assertTrue(params, params.contains(sent));
        assertFalse(params, params.contains("SUPPRESS_WORK_PHONE") || params.contains("SUPPRESS_ADDRESS2"));
    }
}

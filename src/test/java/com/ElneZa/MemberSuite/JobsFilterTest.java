/*
 * Tests the jobs filter screen reached from the Home menu. Touching the country and state fields
 * opens list dialogs, filled from the stub's Countries and States tables and sorted ignoring case.
 * Search and Clear write or empty the jobCountry and jobState preferences. Robolectric records
 * started activities and shown dialogs, so openFromHome builds the filter from the intent the menu
 * started. tapForList resets the recorded dialogs before each tap, so only the dialog that tap
 * opened counts.
 */
package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ElneZa.MemberSuite.jobs.JobsFilter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.ServiceStub;

/**
 * The jobs filter, opened from the Home menu's Jobs entry.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsFilterTest {
    /**
     * Started in openFromHome and finished after each test; stubStates reads it, so it must be set
     * first.
     */
    private ServiceStub stub;

    @After
    public void stopStub() {
        AppDriver.finish(stub);
    }

    /**
     * Finds the Jobs entry among the menu's touchables by its text, clicks it, and builds
     * JobsFilter from the intent that click started. It throws NullPointerException if no entry
     * reads Jobs, and ClassCastException if any touchable is not a TextView.
     */
    private JobsFilter openFromHome() {
        stub = AppDriver.startStub(0);
        Activity home = AppDriver.launch();
        TextView jobs = null;
        for (View entry : home.findViewById(R.id.llMenu).getTouchables())
            if (((TextView) entry).getText().toString().equals("Jobs"))
                jobs = (TextView) entry;
        jobs.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JobsFilter.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(JobsFilter.class, started).setup().get();
    }

    /**
     * Sends a press and a release at point (1, 1) with one timestamp. The fields react through a
     * touch listener, which performClick does not reach because it dispatches no touch events.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * The list dialog the tap opened (null when it opened none), once the downloads the tap
     * started have ended: the field's touch listener runs for the press and for the release, so
     * the release may show the countries already stored while their states are still loading.
     */
    private static AlertDialog tapForList(View field) {
        // Cleared first, so getLatestAlertDialog cannot return a list left from an earlier tap.
        ShadowAlertDialog.reset();
        tap(field);
        // The wait ends once a list is showing and no progress dialog is, or after ten seconds.
        // Its result is ignored, so a tap that opens nothing yields null rather than a failure.
        AppDriver.settle(() -> list() != null && ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()), 10000);
        return list();
    }

    /**
     * ProgressDialog is an AlertDialog subclass, so it is excluded along with dialogs no longer
     * showing.
     */
    private static AlertDialog list() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || dialog instanceof ProgressDialog || !dialog.isShowing() ? null : dialog;
    }

    /**
     * Copies the shadow's item labels into strings so assertArrayEquals can compare them.
     */
    private static String[] items(AlertDialog dialog) {
        List<String> items = new ArrayList<>();
        for (CharSequence item : shadowOf(dialog).getItems())
            items.add(item.toString());
        return items.toArray(new String[0]);
    }

    /**
     * Clicks the item at the label's index, which is -1 for an unknown label. The dialog is
     * dismissed afterwards so a later list() call does not return it.
     */
    private static void choose(AlertDialog dialog, String item) {
        shadowOf(dialog).clickOnItem(java.util.Arrays.asList(items(dialog)).indexOf(item));
        dialog.dismiss();
    }

    /**
     * Builds the state names expected for a country: every stub row whose COUNTRY_NAME matches
     * exactly, sorted ignoring case. For Canada, that is each Canadian STATE_NAME in alphabetical
     * order.
     */
    private String[] stubStates(String country) {
        List<String> names = new ArrayList<>();
        for (Map<String, String> state : stub.rows("States"))
            if (state.get("COUNTRY_NAME").equals(country))
                names.add(state.get("STATE_NAME"));
        names.sort(String.CASE_INSENSITIVE_ORDER);
        return names.toArray(new String[0]);
    }

    /**
     * Picks Canada and Ontario from the lists and searches. The state is stored by its code ON
     * while the field shows the name. A new filter shows the stored choice, and Clear empties both
     * preferences and fields and sets RESULT_OK. Unlike Search, Clear leaves the screen open.
     */
    @Test
    public void pickCountryAndStateThenSearchStoresThemAndResetClearsThem() {
        JobsFilter filter = openFromHome();
        EditText country = filter.findViewById(R.id.etCountry), state = filter.findViewById(R.id.etState);

        AlertDialog countries = tapForList(country);
        assertNotNull(countries);
        List<String> expected = new ArrayList<>();
        for (Map<String, String> row : stub.rows("Countries"))
            expected.add(row.get("COUNTRY_NAME"));
        expected.sort(String.CASE_INSENSITIVE_ORDER);
        assertArrayEquals(expected.toArray(), items(countries));
        choose(countries, "Canada");
        // Once a country with states is chosen, the state field takes no typing and is filled only
        // from the list.
        assertEquals(InputType.TYPE_NULL, state.getInputType());
        AlertDialog states = tapForList(state);
        assertArrayEquals(stubStates("Canada"), items(states));
        choose(states, "Ontario");
        assertEquals("Ontario", state.getText().toString());

        filter.findViewById(R.id.txtjobSearch).performClick();
        assertEquals("Canada", AppSharedPref.getString("jobCountry", ""));
        assertEquals("ON", AppSharedPref.getString("jobState", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        assertTrue(filter.isFinishing());

        // Built without the menu's intent, so the fields can only come from the preferences Search
        // just wrote.
        JobsFilter again = Robolectric.buildActivity(JobsFilter.class).setup().get();
        EditText shownCountry = again.findViewById(R.id.etCountry), shownState = again.findViewById(R.id.etState);
        assertEquals("Canada", shownCountry.getText().toString());
        assertEquals("Ontario", shownState.getText().toString());
        again.findViewById(R.id.txtjobClear).performClick();
        // The default x tells an empty stored value apart from a missing key.
        assertEquals("", AppSharedPref.getString("jobCountry", "x"));
        assertEquals("", AppSharedPref.getString("jobState", "x"));
        assertEquals("", shownCountry.getText().toString() + shownState.getText());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertFalse(again.isFinishing());
    }

    /**
     * Choosing a country with no stub states makes the state field plain text, and tapping it
     * opens no list. Typing USA into the country field then brings back a list of the United
     * States states.
     */
    @Test
    public void countryWithoutStatesTakesFreeTextAndUsNamesFindTheUnitedStatesStates() {
        JobsFilter filter = openFromHome();
        EditText country = filter.findViewById(R.id.etCountry), state = filter.findViewById(R.id.etState);
        AlertDialog countries = tapForList(country);
        choose(countries, "Germany");
        assertEquals(InputType.TYPE_CLASS_TEXT, state.getInputType());
        // tapForList yields null when the ten-second wait ends with no list showing.
        assertEquals(null, tapForList(state));

        // "USA" typed in the country field finds the states stored under "United States".
        country.setText("USA");
        AlertDialog states = tapForList(state);
        assertNotNull(states);
        assertArrayEquals(stubStates("United States"), items(states));
    }
}

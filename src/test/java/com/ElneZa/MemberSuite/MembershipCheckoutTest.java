/*
 * Runs membership checkout under Robolectric against a local service stub. The first two tests
 * sign in, open the join or renew cycle list, and check the cart the checkout screen shows.
 * Because Robolectric does not run started activities by itself, each screen is built from its
 * recorded intent, and the payment screen's result is handed back into checkout by hand. The last
 * two tests feed inline XML straight to the cycle parser and the billing products database. After
 * each test the stub is finished and the static PaidForTests flag is reset.
 */
package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ElneZa.MemberSuite.Databases.MemberBillingProductsDB;
import com.ElneZa.MemberSuite.Member.MembershipCardInfoActivity;
import com.ElneZa.MemberSuite.Member.MembershipCheckoutActivity;
import com.ElneZa.MemberSuite.Member.MembershipCycles;
import com.ElneZa.MemberSuite.bean.MemberBillCycBean;
import com.ElneZa.MemberSuite.parser.MembershipBillingParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.ServiceStub;
import stubs.payment.PaidForTests;

/**
 * Membership checkout, from the billing cycle list to the payment.
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipCheckoutTest {
    /**
     * Stub run by the current test and handed to AppDriver.finish after it; a test that stops the
     * stub itself sets this to null.
     */
    private ServiceStub stub;

    @After
    public void stopStub() {
        // PaidForTests is static, so a paid answer set by one test would otherwise carry into the
        // next test in the same process.
        PaidForTests.set(false);
        AppDriver.finish(stub);
    }

    /**
     * Gives the latest dialog only while it is still showing, so a dismissed dialog reads as none.
     */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Is non-null only for a showing AlertDialog that has a list view, which tells the cycle
     * choice apart from a plain alert such as the retry message; each of the three shownDialog
     * calls reads the latest dialog again.
     */
    private static AlertDialog cycleList() {
        return shownDialog() instanceof AlertDialog && ((AlertDialog) shownDialog()).getListView() != null ? (AlertDialog) shownDialog() : null;
    }

    /**
     * Takes one recorded intent off the application's queue, so two calls return different
     * intents, or null once none is left.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void memberPicksAJoinCycleReviewsTheCartAndOnlyAPaidAnswerClosesTheCheckout() throws Exception {
        stub = AppDriver.startStub(0);
        Activity home = AppDriver.launch();
        AppDriver.signIn(stub, "1002");
        AppDriver.openMenu(home, "Member Card");
        // The click is retried inside settle until a "Join" text is found to click, for up to 10
        // s.
        assertTrue(AppDriver.settle(() -> AppDriver.clickText(home.getWindow().getDecorView(), "Join"), 10000));
        assertTrue(AppDriver.settle(() -> cycleList() != null, 10000));
        // The renew test expects a different pair from the same stub: Annual Membership appears in
        // both lists, Student Membership only when joining.
        assertArrayEquals(new CharSequence[]{"Annual Membership", "Student Membership"}, shadowOf(cycleList()).getItems());
        // Choosing the first item starts checkout with that cycle's name as the CYCLE_NAME extra,
        // which is read back from the recorded intent below.
        shadowOf(cycleList()).clickOnItem(0);

        Intent intent = nextStarted();
        assertEquals(MembershipCheckoutActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Annual Membership", intent.getStringExtra("CYCLE_NAME"));
        Activity checkout = Robolectric.buildActivity(MembershipCheckoutActivity.class, intent).setup().get();
        // The cart loads after setup, so the test waits for the total before reading the screen
        // text.
        assertTrue(AppDriver.settle(() -> AppDriver.visibleText(checkout).contains("$12.50"), 10000));
        String text = AppDriver.visibleText(checkout);
        // (?s) lets .* cross newlines, and the pattern pins section order and layout: dues of 7.50
        // × 1, an add-on at unit price 2.50 × 2 = 5.00, and a total of 7.50 + 5.00 = 12.50.
        assertTrue(text, text.matches("(?s).*Membership Dues\\nIndividual Membership\\n\\$7\\.50\\nUnit price:\\n\\$7\\.50\\nQuantity:\\n1\\n"
                + "Add-ons\\nDirectory Listing\\n\\$5\\.00\\nUnit price:\\n\\$2\\.50\\nQuantity:\\n2\\n.*Total\\n\\$12\\.50\\n.*"));
        assertFalse(text.contains("Printed Magazine"));

        // imgEdit opens the card screen, carrying the same cycle name.
        checkout.findViewById(R.id.imgEdit).performClick();
        Intent cardIntent = nextStarted();
        assertEquals(MembershipCardInfoActivity.class.getName(), cardIntent.getComponent().getClassName());
        assertEquals("Annual Membership", cardIntent.getStringExtra("CYCLE_NAME"));
        Activity card = Robolectric.buildActivity(MembershipCardInfoActivity.class, cardIntent).setup().get();
        // With PaidForTests false, a pay click shows a decline message and the card screen stays
        // open.
        card.findViewById(R.id.btnPay).performClick();
        assertTrue(AppDriver.visibleText(card).contains("The payment was declined."));
        assertFalse(card.isFinishing());
        shownDialog().dismiss();
        // A cancelled result has to leave checkout open so the member can try again.
        shadowOf(checkout).receiveResult(cardIntent, Activity.RESULT_CANCELED, null);
        assertFalse(checkout.isFinishing());

        // After the flag is switched, the same card screen's next pay click succeeds: the card
        // screen finishes with RESULT_OK, and checkout, given that OK, finishes with RESULT_OK
        // too.
        PaidForTests.set(true);
        card.findViewById(R.id.btnPay).performClick();
        assertTrue(card.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        shadowOf(checkout).receiveResult(cardIntent, Activity.RESULT_OK, null);
        assertTrue(checkout.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
    }

    @Test
    public void renewingListsTheRenewCyclesAndAnUnavailableServiceShowsTheRetryAlert() {
        stub = AppDriver.startStub(0);
        // The greedy .*: drops everything up to the last colon, so a base URL ending in :54321
        // gives 54321; the stub is restarted on that port so the app's stored address still
        // reaches it.
        int port = Integer.parseInt(stub.baseUrl().replaceAll(".*:", ""));
        Activity home = AppDriver.launch();
        // The stub is stopped after launch, so home is already up when the cycle request fails.
        stub.stop();
        stub = null;
        // Passing true makes the request for the renew list, whose items are checked after the
        // retry.
        MembershipCycles.show((HomeScreen) home, true);
        assertTrue(AppDriver.settle(() -> shownDialog() != null && AppDriver.visibleText(home).contains("Retry"), 10000));
        assertTrue(AppDriver.visibleText(home).contains("The server could not be reached."));
        // The stub has to be running again before Retry is pressed, so the repeated request
        // reaches it.
        stub = AppDriver.startStub(port);
        ((AlertDialog) shownDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.settle(() -> cycleList() != null, 10000));
        assertArrayEquals(new CharSequence[]{"Annual Membership", "Lifetime Renewal"}, shadowOf(cycleList()).getItems());

        // The active network is saved and then cleared, so checkout sees no connection at setup
        // and shows the offline alert instead of loading the cart.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        Activity checkout = Robolectric.buildActivity(MembershipCheckoutActivity.class,
                new Intent().putExtra("CYCLE_NAME", "Annual Membership")).setup().get();
        String text = AppDriver.visibleText(checkout);
        assertTrue(text, text.contains("No internet connection.") && text.contains("Retry") && text.contains("Cancel"));
        // Back online, Retry loads the cart.
        shadowOf(network).setActiveNetworkInfo(connected);
        ((AlertDialog) shownDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The cart for Annual Membership comes to the same 12.50 as in the join test.
        assertTrue(AppDriver.settle(() -> AppDriver.visibleText(checkout).contains("$12.50"), 10000));
    }

    @Test
    public void parserMakesARecordPerItemOrDisTagAndReadsFlagsAsOneOrTrue() {
        // Both ITEM and DIS_CYCLE elements produce a record, while a CYCLE_NAME outside either one
        // produces none, which gives two records. Flags read true for "1", "TRUE" and "true", and
        // false for "0", "yes" and "2".
        List<MemberBillCycBean> cycles = new MembershipBillingParser("<DATA>"
                + "<ITEM><CYCLE_NAME>A</CYCLE_NAME><IS_JOIN>1</IS_JOIN><IS_RENEW>0</IS_RENEW><INCLUDE_SECTIONS>TRUE</INCLUDE_SECTIONS><ROW_NUM>1</ROW_NUM></ITEM>"
                + "<DIS_CYCLE><CYCLE_NAME>B</CYCLE_NAME><IS_JOIN>yes</IS_JOIN><IS_RENEW>true</IS_RENEW><INCLUDE_CHAPTERS>2</INCLUDE_CHAPTERS><ROW_NUM>2</ROW_NUM></DIS_CYCLE>"
                + "<CYCLE_NAME>outside</CYCLE_NAME></DATA>").GetList();
        assertEquals(2, cycles.size());
        MemberBillCycBean a = cycles.get(0), b = cycles.get(1);
        assertEquals("A", a.getCYCLE_NAME());
        assertTrue(a.isIS_JOIN() && !a.isIS_RENEW() && a.isINCLUDE_SECTIONS());
        assertEquals(1, a.getROW_NUM());
        assertTrue(!b.isIS_JOIN() && b.isIS_RENEW() && !b.isINCLUDE_CHAPTERS());
        assertEquals(2, b.getROW_NUM());
    }

    @Test
    public void totalAddsTheSelectedProductsAmountsAndEverySectionIsListed() throws Exception {
        // DeleteAllBeforeInsert makes each InsertXML replace the stored rows, which is why the
        // empty DATA later gives a total of 0.
        MemberBillingProductsDB db = new MemberBillingProductsDB(RuntimeEnvironment.getApplication());
        db.DeleteAllBeforeInsert = true;
        db.InsertXML("<DATA>"
                + "<ITEM><PRODUCT_CODE>1</PRODUCT_CODE><SECTION>Dues</SECTION><TITLE>One</TITLE><PRICE>7.25</PRICE><CART_EXTENDED_AMOUNT>7.25</CART_EXTENDED_AMOUNT><IS_SELECTED>1</IS_SELECTED></ITEM>"
                + "<ITEM><PRODUCT_CODE>2</PRODUCT_CODE><SECTION>Extras</SECTION><TITLE>Two</TITLE><PRICE>99</PRICE><CART_EXTENDED_AMOUNT>99</CART_EXTENDED_AMOUNT><IS_SELECTED>0</IS_SELECTED></ITEM>"
                + "<ITEM><PRODUCT_CODE>3</PRODUCT_CODE><SECTION>Dues</SECTION><TITLE>Three</TITLE><PRICE>2.625</PRICE><CART_EXTENDED_AMOUNT>5.25</CART_EXTENDED_AMOUNT><IS_SELECTED>true</IS_SELECTED></ITEM>"
                + "</DATA>");
        // The total adds CART_EXTENDED_AMOUNT of the selected rows only: 7.25 + 5.25 = 12.5. Item
        // 2's 99 is skipped because IS_SELECTED is 0, and adding PRICE instead would give 7.25 +
        // 2.625 = 9.875.
        assertEquals(12.5f, db.fetchTotalPrice(), 0);
        // Extras is listed even though none of its rows is selected.
        assertEquals(List.of("Dues", "Extras"), db.getSectionList());
        // Selected rows are grouped by section, so Extras gets no key, and within Dues the rows
        // keep insertion order, which puts Three at index 1 after One.
        assertEquals(List.of("Dues"), List.copyOf(db.fetchSelectedData().keySet()));
        assertEquals("Three", db.fetchSelectedData().get("Dues").get(1).getTITLE());
        db.InsertXML("<DATA></DATA>");
        assertEquals(0f, db.fetchTotalPrice(), 0);
    }
}

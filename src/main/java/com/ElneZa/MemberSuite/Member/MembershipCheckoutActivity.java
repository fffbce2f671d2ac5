/*
 * Shows a review screen of the billing products chosen for one membership cycle, along with their
 * total, before payment. Each start sends a GetBillingProducts request for the cycle named in the
 * launching intent. When a good reply arrives, the handler reads sections and products back from
 * MemberBillingProductsDB, rebuilds the list of cards and recomputes the total. The header button
 * opens MembershipCardInfoActivity with request code 2010, and a successful result from it is
 * passed straight back to this screen's caller, after which this screen finishes. Dialog helpers
 * either retry the fetch or close the screen.
 */
package com.ElneZa.MemberSuite.Member;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MemberBillingProductsDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.MemberBillProductBean;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;
import java.util.HashMap;

public class MembershipCheckoutActivity extends BaseActivity {
    private final String TAG = MembershipCheckoutActivity.class.getSimpleName();
    private LinearLayout llContent;
    /**
     * Cycle name from the "CYCLE_NAME" extra; it stays null when the extra is absent. It is sent
     * with the product request, the analytics row and the card-info screen.
     */
    private String CYCLE_NAME;
    /**
     * Section names in the order the database returns them. reloadProductItems draws sections in
     * this order, so a section that is in mapProducts but not in this list is never shown.
     */
    private ArrayList<String> sectionList;
    /**
     * Products of each section, keyed by section name. Both this map and sectionList are cleared
     * before each fetch and replaced when a good reply arrives.
     */
    private HashMap<String, ArrayList<MemberBillProductBean>> mapProducts;
    private boolean isOutOfQty = false;
    private MaterialButtonPlus btn_next;
    private String CART_ID;
    /**
     * Localized labels are loaded once in onCreate through getMessage and reused for every row and
     * total.
     */
    private String Btn_Pay;
    private String Btn_Save;
    private String App_Unit_Price;
    private String APP_Quantity;
    private String APP_Total;
    private String APP_Amount;
    private TextViewPlus txt_bill_title;
    private TextViewPlus txt_total_title;
    private String App_Review;
    private TextViewPlus txt_total_value;
    private TextViewPlus txtEdit;

    @Override
    public void onStart() {
        // The isCreated flag picks the transition pair. It is cleared before super.onStart, so
        // unless it is set again, the next start uses the other pair.
        if (isCreated) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        } else {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
        isCreated = false;
        super.onStart();
        // The fetch runs on every start, not only on creation, so coming back from the card-info
        // screen reloads the products. It relies on the views found in onCreate, which Android
        // runs before the first onStart.
        getBillingProducts();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already in place while the base class runs
        // its own onCreate.
        UseActivityAnimation = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_checkout);
        App_Review = getMessage(MembershipCheckoutActivity.this, "App_Review");
        setHeader(App_Review);
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().hasExtra("CYCLE_NAME")) {
            CYCLE_NAME = getIntent().getStringExtra("CYCLE_NAME");
        }
        // Runs only after App_Review and CYCLE_NAME are assigned, because the analytics row
        // records both; calling it earlier would store nulls.
        updateAnalytics();
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Btn_Pay = getMessage(MembershipCheckoutActivity.this, "Btn_Pay");
        Btn_Save = getMessage(MembershipCheckoutActivity.this, "Btn_Save");
        App_Unit_Price = getMessage(MembershipCheckoutActivity.this, "App_Unit_Price");
        APP_Quantity = getMessage(MembershipCheckoutActivity.this, "APP_Quantity");
        APP_Amount = getMessage(MembershipCheckoutActivity.this, "APP_Amount");
        APP_Total = getMessage(MembershipCheckoutActivity.this, "APP_Total");
        txt_bill_title = findViewById(R.id.txt_bill_title);
        txt_bill_title.setTag("donotchangefont");
        txt_bill_title.setText(APP_Amount);
        txt_total_value = findViewById(R.id.txt_total_value);
        txt_total_value.setTag("donotchangefont");
        txt_total_title = findViewById(R.id.txt_total_title);
        txt_total_title.setTag("donotchangefont");
        txt_total_title.setText(APP_Total);
        txtEdit = findViewById(R.id.imgEdit);
        txtEdit.setTag("donotchangefont");
        txtEdit.setCustomFont(MembershipCheckoutActivity.this, getString(R.string.bold));
        txtEdit.setVisibility(View.VISIBLE);
        // The header's edit view serves as the Next button; clickListener sends it to the
        // card-info screen.
        txtEdit.setText(getMessage(MembershipCheckoutActivity.this, "Btn_Next"));
        txtEdit.setOnClickListener(clickListener);
        txtEdit.setTextColor(getColor(R.color.mainheaderButtonColor));
        llContent = (LinearLayout) findViewById(R.id.llContent);
        changeFontSize(MembershipCheckoutActivity.this);
    }

    @Override
    public void updateStatusBar() {
        // Margins apply from KitKat on. Only below Lollipop is the status bar also made
        // translucent through the window flag.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getWindow()
                        .setFlags(
                                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            RelativeLayout ll = (RelativeLayout) findViewById(R.id.headerId);
            // These casts require headerId to sit inside a LinearLayout and rootView inside a
            // FrameLayout. Changing either parent in the layout would throw ClassCastException
            // here.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll.getLayoutParams();
            params.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            ll.setLayoutParams(params);

            LinearLayout ll1 = (LinearLayout) findViewById(R.id.rootView);
            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) ll1.getLayoutParams();
            params1.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            ll1.setLayoutParams(params1);
        }
    }

    /**
     * Both branches open the card-info screen with request code 2010, which onActivityResult
     * matches. For btn_next the label decides: a label equal to Btn_Save, ignoring case, does
     * nothing. Any other label opens the screen only if it contains Btn_Pay, such as Btn_Pay
     * followed by a price.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btn_next) {
                if (!btn_next.getText().toString().equalsIgnoreCase(Btn_Save)) {
                    if (btn_next.getText().toString().contains(Btn_Pay)) {
                        Intent intent = new Intent(MembershipCheckoutActivity.this, MembershipCardInfoActivity.class);
                        intent.putExtra("CYCLE_NAME", CYCLE_NAME);
                        startActivityForResult(intent, 2010);
                    }
                }
            } else if (v == txtEdit) {
                Intent intent = new Intent(MembershipCheckoutActivity.this, MembershipCardInfoActivity.class);
                intent.putExtra("CYCLE_NAME", CYCLE_NAME);
                startActivityForResult(intent, 2010);
            }
        }
    };
    /**
     * Gives the view a rounded 5dp shape filled with the brand colour when available, or grey
     * otherwise, and enables the view only in the first case. setBackground needs Jelly Bean, so
     * older releases use setBackgroundDrawable.
     */
    private void SetBackground(boolean isAvailable, View view) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(isAvailable ? Constants.Eventbrandcolor : Color.parseColor("#999999"));
        shape.setCornerRadius(CommonFunctions.convertDpToPixel(5, MembershipCheckoutActivity.this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(shape);
        } else {
            view.setBackgroundDrawable(shape);
        }
        view.setEnabled(isAvailable ? true : false);
    }

    /**
     * Like SetBackground, but with a white fill and a 2-pixel stroke in the brand or grey colour.
     */
    private void SetBackgroundBorder(boolean isAvailable, View view) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#FFFFFF"));
        shape.setStroke(2, isAvailable ? Constants.Eventbrandcolor : Color.parseColor("#999999"));
        shape.setCornerRadius(CommonFunctions.convertDpToPixel(5, MembershipCheckoutActivity.this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(shape);
        } else {
            view.setBackgroundDrawable(shape);
        }
        view.setEnabled(isAvailable ? true : false);
    }

    private void getBillingProducts() {
        // Without a network no request is made; a retry dialog is shown instead.
        if (CommonFunctions.checkNetworkRechability(MembershipCheckoutActivity.this)) {
            WSResponce responce = new WSResponce(MembershipCheckoutActivity.this);
            String url = Constants.WSUrl + "/GetData";
            String param = "";
            // The request is built with an empty param, and the real body is attached below under
            // "request body".
            WSRequest request = new WSRequest(url, param, runBillingCycles, WSResponce.METHOD_POST);
            MemberBillingProductsDB membillingpro = new MemberBillingProductsDB(MembershipCheckoutActivity.this);
            membillingpro.DeleteAllBeforeInsert = true;
            request.SetdatabaseObj(membillingpro);
            // The lists are cleared in place before the request starts, but the views in llContent
            // stay until a good reply redraws them.
            if (sectionList != null) {
                sectionList.clear();
            }
            if (mapProducts != null) {
                mapProducts.clear();
            }
            // The body carries the cycle name, wrapped together with the GetBillingProducts method
            // name.
            String RequestData = CommonFunctions.getBillProductsParam(CYCLE_NAME);
            param = CommonFunctions.getRequestBody(getString(R.string.GetBillingProducts), "", RequestData);
            request.AddParameters("request body", param);
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            responce.AddRequest(request);
            responce.Start();
        } else {
            RetryDialog(getMessage(MembershipCheckoutActivity.this, "internetUnavailable"), "SESS_PRICE");
        }
    }

    /**
     * On OK, returns RESULT_OK to the caller with the message in the "ERROR" extra, then finishes.
     */
    private void RegChangedDialog(final String sMsg) {
        ShowAlertSingleButton(getMessage(MembershipCheckoutActivity.this, "alertTitle"),
                sMsg, getMessage(MembershipCheckoutActivity.this, "APP_OK"), new CustomDialog.AlertButtonListener() {

                    @Override
                    public void onPositiveButtonClick(Dialog alert) {
                        alert.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("ERROR", sMsg);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
    }

    /**
     * After the base class handles the neutral button, the screen closes with RESULT_OK.
     */
    @Override
    public void onNeutralButtonClick() {
        super.onNeutralButtonClick();
        setResult(RESULT_OK);
        finish();
    }

    private RunnableResponse runBillingCycles = new RunnableResponse() {

        @Override
        public void run() {

            super.run();
            // Only a non-empty reply without "ERROR_MESSAGE" refreshes the screen. Any other reply
            // leaves the views as they were.
            if (CommonFunctions.HasValue(Response)) {
                if (!(Response.contains("ERROR_MESSAGE"))) {
                    MemberBillingProductsDB membillingpro = new MemberBillingProductsDB(
                            MembershipCheckoutActivity.this);
                    // The map and the section list are read back from the database rather than
                    // parsed from Response.
                    mapProducts = membillingpro.fetchSelectedData();
                    sectionList = membillingpro.getSectionList();
                    membillingpro.close();
                    // Rows are redrawn before the total is shown; both come from the same database
                    // contents.
                    reloadProductItems();
                    calculateTotalPrice();

                }
            }

        }
    };

    /**
     * The total is read from the database as one sum, not added up from the beans in mapProducts.
     */
    private void calculateTotalPrice() {
        MemberBillingProductsDB membillingpro = new MemberBillingProductsDB(MembershipCheckoutActivity.this);
        float mTotalPrice = membillingpro.fetchTotalPrice();
        membillingpro.close();
        // txt_total_value shows the total, for example 12.5 as "$12.50" and zero as "$0.00".
        // String.format uses the default locale, so the decimal separator can be a comma.
        if (mTotalPrice > 0) {
            String sTotalPrice = "$" + String.format("%.2f", mTotalPrice);
            SpannableString spannableString = new SpannableString(Btn_Pay + " " + sTotalPrice);
            StyleSpan bold = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(bold, 0, Btn_Pay.length(), 0);
            txt_total_value.setText(sTotalPrice);
        } else {
            SpannableString spannableString = new SpannableString(Btn_Save);
            StyleSpan bold = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(bold, 0, Btn_Save.length(), 0);
            txt_total_value.setText("$" + String.format("%.2f", mTotalPrice));
        }
    }

    /**
     * Clears and redraws the whole list, so calling it twice does not duplicate cards. Each
     * section in sectionList with at least one product becomes a vertical block with a 5dp top
     * gap, then a bold 16dp header indented 20dp with a 10dp top margin, then one card holding a
     * row per product.
     */
    private void reloadProductItems() {
        if (llContent != null) {
            llContent.removeAllViews();
        }
        if (sectionList != null && sectionList.size() > 0) {
            for (String section : sectionList) {
                // Sections missing from the map, or with an empty list, are skipped. mapProducts
                // must be non-null whenever sectionList has entries.
                if (mapProducts.containsKey(section)) {
                    ArrayList<MemberBillProductBean> products = mapProducts.get(section);
                    if (products != null && products.size() > 0) {
                        LinearLayout ll = new LinearLayout(MembershipCheckoutActivity.this);
                        ll.setOrientation(LinearLayout.VERTICAL);
                        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                        llParams.setMargins(0, CommonFunctions.convertDpToPixel(5, MembershipCheckoutActivity.this), 0,
                                0);

                        ll.setLayoutParams(llParams);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                        params.setMargins(CommonFunctions.convertDpToPixel(20, MembershipCheckoutActivity.this),
                                CommonFunctions.convertDpToPixel(10, MembershipCheckoutActivity.this), 0, 0);

                        TextView tv = CommonFunctions.getCoustomTextviewbold(MembershipCheckoutActivity.this);

                        tv.setLayoutParams(params);
                        tv.setGravity(Gravity.CENTER_VERTICAL);
                        tv.setTextColor(getResources().getColor(R.color.section_header));

                        tv.setText(section);

                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

                        ll.addView(tv);
                        ArrayList<MemberBillProductBean> listOfPro = mapProducts.get(section);
                        if (listOfPro != null && listOfPro.size() > 0) {
                            LayoutInflater layoutInflater = (LayoutInflater) MembershipCheckoutActivity.this
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            // Inflated without a parent, so the root layout params declared in
                            // card_item_layout are not applied.
                            View child = layoutInflater.inflate(R.layout.card_item_layout, null);
                            LinearLayout ll_card_content = child.findViewById(R.id.ll_card_content);
                            // every row but the last shows a divider below it
                            for (int i = 0; i < listOfPro.size(); i++) {
                                // With three products, rows 0 and 1 get true and row 2 gets false.
                                addProductItem(listOfPro.get(i), ll_card_content, i < listOfPro.size() - 1 ? true : false);

                            }
                            ll.addView(child);
                        }
                        llContent.addView(ll);
                    }
                }
            }
        }
    }

    /**
     * Inflates one product row, tags it with its bean, fills in title, unit price, extended amount
     * and quantity, then appends it to the given card layout. When isHide is true the divider is
     * shown with no bottom margin. When it is false the divider is hidden and a 15dp bottom margin
     * is added.
     */
    private void addProductItem(MemberBillProductBean proBean, LinearLayout swipeLayout, boolean isHide) {
        LayoutInflater layoutInflater = (LayoutInflater) MembershipCheckoutActivity.this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View swipeLayoutChild = layoutInflater.inflate(R.layout.membership_checkout_row, null);

        swipeLayoutChild.setTag(proBean);
        ConstraintLayout cl_content = swipeLayoutChild.findViewById(R.id.cl_content);
        // The cast requires cl_content's parent in membership_checkout_row to be a FrameLayout.
        // The params object is changed in place, so no setLayoutParams call follows.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cl_content.getLayoutParams();
        if (isHide) {
            swipeLayoutChild.findViewById(R.id.view_divider).setVisibility(View.VISIBLE);
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            swipeLayoutChild.findViewById(R.id.view_divider).setVisibility(View.GONE);
            layoutParams.setMargins(0, 0, 0, CommonFunctions.convertDpToPixel(15, MembershipCheckoutActivity.this));
        }

        TextView txtTitle = (TextView) swipeLayoutChild.findViewById(R.id.txtTitle);
        txtTitle.setTag("donotchangefont");
        txtTitle.setText(proBean.getTITLE());

        TextView txtUnitPrice = (TextView) swipeLayoutChild.findViewById(R.id.txtUnitPrice);
        txtUnitPrice.setTag("donotchangefont");
        txtUnitPrice.setText(App_Unit_Price);
        // PRICE and CART_EXTENDED_AMOUNT must be numeric strings, since Float.valueOf throws
        // NumberFormatException otherwise. For example, "7.5" is shown as "$7.50".
        String UnitPrice = "$" + String.format("%.2f", Float.valueOf(proBean.getPRICE()));
        TextView txtUnitValue = (TextView) swipeLayoutChild.findViewById(R.id.txtUnitValue);
        txtUnitValue.setTag("donotchangefont");
        txtUnitValue.setText(UnitPrice);

        String AmountValue = "$" + String.format("%.2f", Float.valueOf(proBean.getCART_EXTENDED_AMOUNT()));
        TextView txtAmount = (TextView) swipeLayoutChild.findViewById(R.id.txtPrice);
        txtAmount.setTag("donotchangefont");
        txtAmount.setText(AmountValue);

        TextView txt_Quantity = (TextView) swipeLayoutChild.findViewById(R.id.txtQuantity);
        txt_Quantity.setTag("donotchangefont");
        txt_Quantity.setText(APP_Quantity);

        // Shows "0" unless QUANTITY_ORDERED passes HasValue and parses to more than zero. So "3"
        // stays "3", "0" or "-2" show "0", and a value such as "1.5" throws from Integer.parseInt.
        String Quantity = "0";
        if (CommonFunctions.HasValue(proBean.getQUANTITY_ORDERED()) && Integer.parseInt(proBean.getQUANTITY_ORDERED()) > 0) {
            Quantity = proBean.getQUANTITY_ORDERED();
        }
        TextView txt_Quantity_Value = (TextView) swipeLayoutChild.findViewById(R.id.txtQuantityValue);
        txt_Quantity_Value.setTag("donotchangefont");
        txt_Quantity_Value.setText(Quantity);
        swipeLayout.addView(swipeLayoutChild);

    }

    /**
     * Retry dismisses the dialog and runs getBillingProducts again, which shows this dialog once
     * more if the network is still down. Cancel only dismisses, leaving the screen as it is.
     */
    private void RetryDialog(String msg, final String source) {
        showAlertWithTwoButton(getMessage(MembershipCheckoutActivity.this, "APP_Warning_dots"),
                msg, getMessage(MembershipCheckoutActivity.this, "APP_Retry"), getMessage(MembershipCheckoutActivity.this, "APP_Cancel"),
                new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog d) {
                        d.dismiss();
                        getBillingProducts();
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog alert) {
                        alert.dismiss();
                    }

                });
    }

    /**
     * On OK, the screen closes without calling setResult, so the caller gets whatever result was
     * set before, which is RESULT_CANCELED by default.
     */
    private void ErrorDialog(String msg) {
        ShowAlertSingleButton(
                getMessage(MembershipCheckoutActivity.this, "alertTitle"),
                msg, getMessage(MembershipCheckoutActivity.this, "APP_OK"), new CustomDialog.AlertButtonListener() {

                    @Override
                    public void onPositiveButtonClick(Dialog alert) {
                        alert.dismiss();
                        finish();
                    }
                });
    }

    /**
     * Only success from the card-info screen, code 2010 with RESULT_OK, ends this screen, passing
     * its data intent on unchanged. Backing out of that screen returns here, and onStart then
     * reloads the products.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2010 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Writes one "MEMBERSHIP" "CLICK" row for this cycle. It records the current GMT time in the
     * given pattern, the selected source or an empty string, and the App_Review label, then closes
     * its own AnalyticsDB.
     */
    @Override
    public void updateAnalytics() {
        String xml = "";
        AnalyticsDB db = new AnalyticsDB(MembershipCheckoutActivity.this);

        db.InsertAnalytics("MEMBERSHIP", "", CYCLE_NAME, "", "CLICK", xml,
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "", App_Review);
        db.close();
    }

}

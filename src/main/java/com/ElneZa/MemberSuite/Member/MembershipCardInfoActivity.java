/*
 * Shows the cycle name from the CYCLE_NAME extra and a Pay button that hands that name to the
 * payment service. True finishes with RESULT_OK. False shows a single-button declined alert and
 * leaves the screen open, so the member can pay again.
 */
package com.ElneZa.MemberSuite.Member;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CustomDialog;

import stubs.payment.PaymentService;

/**
 * Pays for the billing cycle of the checkout (extra CYCLE_NAME) through the payment service. A
 * paid answer returns RESULT_OK; a declined one is shown and the screen stays.
 */
public class MembershipCardInfoActivity extends BaseActivity {
    private String CYCLE_NAME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_card_info);
        // Read once and kept for the click handler, which passes the same name to pay.
        CYCLE_NAME = getIntent().getStringExtra("CYCLE_NAME");
        setHeader(getMessage(this, "Btn_Pay"));
        ((TextView) findViewById(R.id.txtCycleName)).setText(CYCLE_NAME);
        Button btnPay = findViewById(R.id.btnPay);
        btnPay.setText(getMessage(this, "Btn_Pay"));
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the boolean result decides the outcome: true closes the screen, false keeps
                // it.
                if (PaymentService.pay(CYCLE_NAME)) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ShowAlertSingleButton(getMessage(MembershipCardInfoActivity.this, "alertTitle"),
                            getMessage(MembershipCardInfoActivity.this, "APP_Payment_Declined"),
                            getMessage(MembershipCardInfoActivity.this, "APP_OK"), new CustomDialog.AlertButtonListener() {
                                @Override
                                public void onPositiveButtonClick(Dialog alert) {
                                    // Dismissing only closes the alert; the Pay button stays
                                    // usable.
                                    alert.dismiss();
                                }
                            });
                }
            }
        });
    }
}

/*
 * Fetches the billing cycles from the data service and lets the member pick one to join or renew
 * with. show posts a GetBillingCycles request; its callback drops the answer if the activity is
 * finishing and offers Retry or Cancel on failure. Otherwise it filters the parsed cycles by the
 * renew flag and lists their names; a pick opens MembershipCheckoutActivity with that cycle's
 * name. Retry calls show again with the same arguments, so each try is a fresh request.
 */
package com.ElneZa.MemberSuite.Member;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.MemberBillCycBean;
import com.ElneZa.MemberSuite.parser.MembershipBillingParser;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;

import java.util.ArrayList;

/**
 * The billing cycles a member can join or renew with, from the data service (GetBillingCycles):
 * the member picks one and MembershipCheckoutActivity opens with its CYCLE_NAME.
 */
public class MembershipCycles {

    /**
     * Lists the cycles marked IS_RENEW when renew, else those marked IS_JOIN. A service that
     * answers nothing shows the retry alert.
     */
    public static void show(final FragmentActivity activity, final boolean renew) {
        WSResponce responce = new WSResponce(activity);
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", new RunnableResponse() {
            @Override
            public void run() {
                // The answer arrives later; by then a finishing activity can no longer host a
                // dialog, so the answer is dropped.
                if (activity.isFinishing())
                    return;
                if (!isSuccess) {
                    new CustomDialog().showAlertWithTwoButton(activity, CommonActivity.getMessage(activity, "APP_Warning_dots"),
                            CommonActivity.getMessage(activity, "serverError"), CommonActivity.getMessage(activity, "APP_Retry"),
                            CommonActivity.getMessage(activity, "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
                                @Override
                                public void onPositiveButtonClick(Dialog alert) {
                                    alert.dismiss();
                                    // Same activity and renew flag, so the retried list is
                                    // filtered the same way.
                                    show(activity, renew);
                                }

                                @Override
                                public void onNegativeButtonClick(Dialog alert) {
                                    alert.dismiss();
                                }
                            });
                    return;
                }
                final ArrayList<MemberBillCycBean> cycles = new ArrayList<>();
                // For example, with renew true and cycles A (renew), B (join only) and C (both),
                // the list is A then C, in the parser's order.
                for (MemberBillCycBean cycle : new MembershipBillingParser(Response).GetList())
                    if (renew ? cycle.isIS_RENEW() : cycle.isIS_JOIN())
                        cycles.add(cycle);
                // Names are indexed like cycles, so the clicked position picks the same cycle.
                // With no matching cycle the dialog shows only its title and Cancel.
                String[] names = new String[cycles.size()];
                for (int i = 0; i < names.length; i++)
                    names[i] = cycles.get(i).getCYCLE_NAME();
                new AlertDialog.Builder(activity).setTitle(CommonActivity.getMessage(activity, "APP_Select_Cycle"))
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(activity, MembershipCheckoutActivity.class);
                                // The checkout screen gets only the name, under the same
                                // CYCLE_NAME key the payment screen reads.
                                intent.putExtra("CYCLE_NAME", cycles.get(which).getCYCLE_NAME());
                                activity.startActivity(intent);
                            }
                        })
                        .setNegativeButton(CommonActivity.getMessage(activity, "APP_Cancel"), null).show();
            }
        }, WSResponce.METHOD_POST);
        // The request body carries no parameters beyond the GetBillingCycles name.
        request.AddParameters("request body", CommonFunctions.getRequestBody(activity.getString(R.string.GetBillingCycles), "", ""));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.Start();
    }
}

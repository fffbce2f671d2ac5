/*
 * Fills in the member card screen by overriding hooks of ShowCardFragment. It shows the member's
 * company and full name and adds three label/value rows (member ID, category, expiration) to
 * lldetails, using "---" for any missing value. onViewCreated binds the company TextView before
 * handing off to the parent, and both overrides write to that view. Each row from getLabelTextView
 * picks its label width and text sizes by device class and, on phones, by orientation, and it also
 * resets the company text size as a side effect.
 */
package com.ElneZa.MemberSuite.member;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Member.ShowCardFragment;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

public class ShowCardFragmentProxy extends ShowCardFragment{
    /**
     * Bound in onViewCreated; populateLayout sets its text and getLabelTextView sets its size, so
     * it must be non-null before either of them runs.
     */
    TextView textCompany;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Bound before calling super so that textCompany is already set if the parent's view setup
        // leads into the overrides below.
        textCompany= (TextView) view.findViewById(R.id.textCompany);
        super.onViewCreated(view, savedInstanceState);
    }
    @Override
    protected  void populateLayout(){

        textFullName.setTextColor(Constants.brandcolor);   // full name text color is the brand color
        // Name size depends only on device class: 23dip on a tablet and 17dip otherwise,
        // regardless of orientation.
        textFullName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonFunctions.isTablet(getContext())?23:17);
        textFullName.setTag("donotchangefont");
        // company display
        textCompany.setText(CommonFunctions.HasValue(User.COMPANY)?User.COMPANY:"---");
        textCompany.setTag("donotchangefont");
        textFullName.setText(CommonFunctions.HasValue(User.FULL_NAME)?User.FULL_NAME:"---");

        // Rows are appended in call order, so they appear as ID, category, expiration; each label
        // comes from a getMessage key.
        lldetails.addView(getLabelTextView(getMessage(getContext(),"APP_Member_ID_colon"),CommonFunctions.HasValue(User.ID)?User.ID:"---"));
        lldetails.addView(getLabelTextView(getMessage(getContext(),"APP_Category_colon"),CommonFunctions.HasValue(User.MEMBER_TYPE)?User.MEMBER_TYPE:"---"));
        // Tested for null rather than with HasValue because PAID_THRU is formatted as a date with
        // the fragment's current date format; "---" is shown when it is null.
        lldetails.addView(getLabelTextView(getMessage(getContext(),"APP_Expiration_colon"),User.PAID_THRU!=null?CommonFunctions.convertDateToString(getCurrentDateFormat(),User.PAID_THRU):"---"));

    }
    @Override
    protected View getLabelTextView(String strTitle,String strValue){

        LinearLayout horizontallayout=new LinearLayout(getContext());
        horizontallayout.setOrientation(LinearLayout.HORIZONTAL);

        // setMargins takes pixels, so each row gets a 10 px bottom gap that does not scale with
        // screen density.
        LinearLayout.LayoutParams paramsll=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsll.setMargins(0,0,0,10);
        horizontallayout.setLayoutParams(paramsll);

        final TextView textviewleft= CommonFunctions.getCoustomTextviewRegular(getContext());
        // The title is right-aligned and kept on one line so the labels line up within the fixed
        // width set further down; the value beside it may wrap.
        textviewleft.setGravity(Gravity.RIGHT);
        textviewleft.setTextColor(Color.BLACK);
        textviewleft.setSingleLine(true);
        textviewleft.setText(strTitle);
        textviewleft.setTag("donotchangefont");
        horizontallayout.addView(textviewleft);



        final TextView textviewright=  CommonFunctions.getCoustomTextviewRegular(getContext());
        textviewright.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        textviewright.setTextColor(Color.BLACK);
        textviewright.setGravity(Gravity.RIGHT);
        textviewright.setSingleLine(false);
        textviewright.setText(strValue);
        textviewright.setTag("donotchangefont");
        horizontallayout.addView(textviewright);

        // Label width and text size are 95dp and 13dip for phone landscape, 85dp and 12dip for
        // phone portrait, and 150dp and 23dip for a tablet; values use the label's size with 5dp
        // left padding.
        if(!CommonFunctions.isTablet(getContext())) {
            if (getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE) {  // increase font size in landscape mode

                textviewleft.setLayoutParams(new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(95,getContext()), LinearLayout.LayoutParams.WRAP_CONTENT));
                textviewleft.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
                textviewright.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
                textviewright.setPadding(CommonFunctions.convertDpToPixel(5,getContext()),0,0,0);
                // Company text size is set again on every row built, always one step above the row
                // text (14, 13 or 24 dip).
                textCompany.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
            }
            else {  // reduce font size in portrait mode
                textviewleft.setLayoutParams(new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(85,getContext()), LinearLayout.LayoutParams.WRAP_CONTENT));
                textviewleft.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                textviewright.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                textviewright.setPadding(CommonFunctions.convertDpToPixel(5,getContext()),0,0,0);
                textCompany.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            }
        }
        else {
            textviewleft.setLayoutParams(new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(150,getContext()), LinearLayout.LayoutParams.WRAP_CONTENT));
            textviewleft.setTextSize(TypedValue.COMPLEX_UNIT_DIP,23);
            textviewright.setTextSize(TypedValue.COMPLEX_UNIT_DIP,23);
            textviewright.setPadding(CommonFunctions.convertDpToPixel(5,getContext()),0,0,0);
            textCompany.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);

        }

        return horizontallayout;
    }
}

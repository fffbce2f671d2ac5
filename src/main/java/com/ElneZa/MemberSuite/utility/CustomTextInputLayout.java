package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

/**
 * The app's text input layout; CustomInputEditText shows its errors and helper text here.
 */
public class CustomTextInputLayout extends TextInputLayout {

    public CustomTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

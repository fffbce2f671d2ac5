package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

/**
 * The app's Material button.
 */
public class MaterialButtonPlus extends MaterialButton {

    public MaterialButtonPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

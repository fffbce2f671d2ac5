package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that can take one of the app's fonts.
 */
public class TextViewPlus extends AppCompatTextView {

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the font from the app's assets (e.g. R.string.bold).
     */
    public void setCustomFont(Context context, String asset) {
        setTypeface(android.graphics.Typeface.createFromAsset(context.getAssets(), asset));
    }
}

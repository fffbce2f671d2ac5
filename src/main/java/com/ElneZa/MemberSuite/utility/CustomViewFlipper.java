/*
 * A ViewFlipper that adds nothing of its own; its constructor lets layouts inflate it from XML
 * attributes.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The T8 dashboard's slide show.
 */
public class CustomViewFlipper extends ViewFlipper {

    public CustomViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.widget.Toast;

/**
 * A short message over the screen.
 */
public class CustomToast {

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}

package com.ElneZa.MemberSuite.utility;

import android.graphics.Color;

/**
 * Background colour of a member's initial: the same letter always gets the same colour.
 */
public class MemberInitialColor {
    private static final int[] COLORS = {Color.parseColor("#E53935"), Color.parseColor("#8E24AA"), Color.parseColor("#3949AB"),
            Color.parseColor("#00897B"), Color.parseColor("#7CB342"), Color.parseColor("#F4511E"), Color.parseColor("#6D4C41"),
            Color.parseColor("#546E7A")};

    public static int getColor(String initial) {
        if (initial == null || initial.isEmpty())
            return COLORS[0];
        return COLORS[Character.toUpperCase(initial.charAt(0)) % COLORS.length];
    }
}

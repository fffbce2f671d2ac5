/*
 * Keeps the corner and shadow settings in fields and rebuilds the whole background after every
 * change, starting in the constructor. The card is two layered shapes: a grey one underneath and a
 * white one on top. The white one is inset by 2 dp at each edge that has a shadow, so the grey
 * shows only there.
 */
package com.ElneZa.MemberSuite.sliceview;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

/**
 * Gives a view a white card background: corners rounded by the radius (dp) unless shown as
 * square ("rect"), and a grey shadow line along the top and/or bottom edge.
 */
public class Slice {
    private final View view;
    private int radius;
    // left top, right top, right bottom, left bottom
    private final boolean[] rect = {true, true, true, true};
    private boolean topShadow, bottomShadow;

    public Slice(View view) {
        this.view = view;
        apply();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        apply();
    }

    public void showLeftTopRect(boolean show) {
        rect[0] = show;
        apply();
    }

    public void showRightTopRect(boolean show) {
        rect[1] = show;
        apply();
    }

    public void showRightBottomRect(boolean show) {
        rect[2] = show;
        apply();
    }

    public void showLeftBottomRect(boolean show) {
        rect[3] = show;
        apply();
    }

    public void showTopEdgeShadow(boolean show) {
        topShadow = show;
        apply();
    }

    public void showBottomEdgeShadow(boolean show) {
        bottomShadow = show;
        apply();
    }

    private GradientDrawable shape(int color) {
        float r = radius * view.getResources().getDisplayMetrics().density;
        float[] radii = new float[8];
        for (int i = 0; i < 4; i++)
            radii[2 * i] = radii[2 * i + 1] = rect[i] ? 0 : r;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadii(radii);
        return shape;
    }

    private void apply() {
        int edge = Math.round(2 * view.getResources().getDisplayMetrics().density);
        LayerDrawable card = new LayerDrawable(new Drawable[]{shape(Color.parseColor("#BDBDBD")), shape(Color.WHITE)});
        card.setLayerInset(1, 0, topShadow ? edge : 0, 0, bottomShadow ? edge : 0);
        view.setBackground(card);
    }
}

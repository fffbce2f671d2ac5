package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin line under every row but the last, leftInset dp from the left and rightInset dp from
 * the right. It takes no room of its own.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int left, right;

    public DividerItemDecoration(Context context, float leftInset, float rightInset) {
        paint.setColor(Color.parseColor("#E0E0E0"));
        paint.setStrokeWidth(Math.max(1, CommonFunctions.convertDpToPixel(1, context)));
        left = CommonFunctions.convertDpToPixel(leftInset, context);
        right = CommonFunctions.convertDpToPixel(rightInset, context);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            canvas.drawLine(parent.getPaddingLeft() + left, child.getBottom(), parent.getWidth() - parent.getPaddingRight() - right, child.getBottom(), paint);
        }
    }
}

/*
 * ShapeDrawable fills an oval with the colour set on its paint, and draw then centres white text
 * over it. Builder carries only an optional typeface, which buildRound passes with the text and
 * colour to the private constructor.
 */
package com.ElneZa.MemberSuite.utility;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * A filled circle with a short text (a member's initial) in its middle, for members without a
 * picture.
 */
public class TextDrawable extends ShapeDrawable {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    private TextDrawable(Builder builder, String text, int color) {
        super(new OvalShape());
        getPaint().setColor(color);
        this.text = text;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Without a font, the text keeps the paint's default typeface.
        if (builder.font != null)
            textPaint.setTypeface(builder.font);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        // The size follows the bounds on every draw: a 96 by 64 px area gets 32 px text.
        textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        // Ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down until the glyphs' middle sits on centerY.
        canvas.drawText(text, r.centerX(), r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    /**
     * No size of its own: it fills the view it is drawn in.
     */
    @Override
    public int getIntrinsicWidth() {
        return -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return -1;
    }

    public static class Builder {
        private Typeface font;

        /**
         * beginConfig and endConfig return the builder unchanged and only serve call chaining.
         */
        public Builder beginConfig() {
            return this;
        }

        public Builder useFont(Typeface font) {
            this.font = font;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(this, text, color);
        }
    }
}

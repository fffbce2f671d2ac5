/*
 * getDrawable returns an empty LevelListDrawable at once and asks Glide for the image. When the
 * image arrives, it becomes level 1 of that holder, and the view's text is set again so the span
 * is laid out and drawn with it.
 */
package com.ElneZa.MemberSuite.utility.htmltext;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads the images of an HtmlTextView's text from their addresses; each shows once loaded.
 */
public class HtmlHttpImageGetter implements Html.ImageGetter {
    private final HtmlTextView view;

    public HtmlHttpImageGetter(HtmlTextView view) {
        this.view = view;
    }

    @Override
    public Drawable getDrawable(String source) {
        final LevelListDrawable holder = new LevelListDrawable();
        Glide.with(view.getContext()).load(source).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable image, Transition<? super Drawable> transition) {
                // The image keeps its intrinsic size, and the holder copies those bounds so the
                // span reserves that room.
                image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                holder.addLevel(1, 1, image);
                holder.setBounds(image.getBounds());
                holder.setLevel(1);
                // The holder's new bounds only take effect after the text is set again, so the
                // view re-lays out.
                view.setText(view.getText());
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
        return holder;
    }
}

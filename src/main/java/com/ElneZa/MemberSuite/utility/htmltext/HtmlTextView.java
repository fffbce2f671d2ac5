/*
 * setHtml parses the markup into styled text in compact mode and fetches images through the given
 * getter.
 */
package com.ElneZa.MemberSuite.utility.htmltext;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;

/**
 * A text view showing simple HTML, links tappable, images loaded from the web.
 */
public class HtmlTextView extends AppCompatTextView {

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtml(String html, HtmlHttpImageGetter imageGetter) {
        setText(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT, imageGetter, null));
        // Link spans only react to taps while LinkMovementMethod is set.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}

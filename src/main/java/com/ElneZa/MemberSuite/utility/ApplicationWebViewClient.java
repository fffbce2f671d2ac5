package com.ElneZa.MemberSuite.utility;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view client of the app's HTML texts: a tapped link opens in the browser, or, with
 * openInside, in the web view itself.
 */
public class ApplicationWebViewClient extends WebViewClient {
    private final boolean openInside;

    /**
     * userENID (the signed-in user's encrypted id) is not passed on: the links leave the app.
     */
    public ApplicationWebViewClient(String userENID, boolean openInside) {
        this.openInside = openInside;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (openInside)
            return false;
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
        }
        return true;
    }
}

/*
 * Loads the "url" argument into a WebView created in onCreateView, with JavaScript on, and sets
 * the "header" argument as the title when it has a value. canGoBack and GoBack let the host send
 * the back key into the page history before closing the screen. newInstance must run before the
 * fragment is shown.
 */
package com.ElneZa.MemberSuite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;

/**
 * A web page inside the app (LoadWebview's screen for links); links open in the same view, and
 * back goes through its history first.
 */
public class ShowWebViewActivity extends MainFragment {
    private WebView webView;

    public MainFragment newInstance(String url, String header) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("header", header);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this view instead of handing them to a
        // browser app.
        webView.setWebViewClient(new WebViewClient());
        if (CommonFunctions.HasValue(getArguments().getString("header")))
            setHeader(getArguments().getString("header"));
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }

    public boolean canGoBack() {
        // Before onCreateView there is no WebView, so this reports false instead of failing.
        return webView != null && webView.canGoBack();
    }

    /**
     * Should be called only after canGoBack returns true, because webView is null until the view
     * exists.
     */
    public void GoBack() {
        webView.goBack();
    }
}

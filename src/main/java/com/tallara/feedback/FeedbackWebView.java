package com.tallara.feedback;

import android.content.Context;
import android.webkit.WebView;

/** The feedback page's WebView: the page is a form that runs its own scripts. */
public class FeedbackWebView extends WebView {

    public FeedbackWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }
}

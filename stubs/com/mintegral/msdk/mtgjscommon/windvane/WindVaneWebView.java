// Stand-in for the Mintegral ad SDK's template web view (its JS bridge is not rebuilt).
package com.mintegral.msdk.mtgjscommon.windvane;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;

public class WindVaneWebView extends WebView {

    private Context apiManagerContext;
    private Object object;

    public WindVaneWebView(Context context) {
        super(context);
    }

    public void setApiManagerContext(Context ctx) {
        this.apiManagerContext = ctx;
    }

    /** The template object that loaded into this view, if any. */
    public Object getObject() {
        return object;
    }

    public void setWebViewTransparent() {
        setBackgroundColor(Color.TRANSPARENT);
    }
}

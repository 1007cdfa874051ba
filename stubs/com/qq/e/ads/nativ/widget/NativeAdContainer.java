// Stand-in for the GDT (Tencent) ad SDK, which is not served here: the container that a unified
// native ad is bound to.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {

    public NativeAdContainer(Context ctx) {
        super(ctx);
    }
}

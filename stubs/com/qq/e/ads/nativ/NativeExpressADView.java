// Stand-in for the GDT (Tencent) ad SDK, which is not served here: a native express ad's view.
// Rendered, it holds a purple placeholder of the asked size and a close mark; a click on the
// placeholder reports the click, the close mark the close.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.StandIn;

public class NativeExpressADView extends FrameLayout {

    static final int AUTO_HEIGHT_DP = 250;

    private final ADSize size;
    private NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context ctx, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(ctx);
        this.size = size;
        this.listener = listener;
    }

    public void render() {
        StandIn.post(new Runnable() {
            public void run() {
                if (listener == null) {
                    return;
                }
                int height = size.height == ADSize.AUTO_HEIGHT ? AUTO_HEIGHT_DP : size.height;
                View ad = StandIn.placeholder(getContext(), size.width, height, Color.rgb(120, 60, 170));
                ad.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onADClicked(NativeExpressADView.this);
                        }
                    }
                });
                TextView close = new TextView(getContext());
                close.setText("×");
                close.setTextColor(Color.WHITE);
                close.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onADClosed(NativeExpressADView.this);
                        }
                    }
                });
                removeAllViews();
                addView(ad);
                addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                listener.onRenderSuccess(NativeExpressADView.this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null && getChildCount() > 0) {
            listener.onADExposure(this);
        }
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}

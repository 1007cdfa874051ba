// Stand-in for the Mintegral ad SDK's interstitial video handler (see BaseVideoHandler).
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;

import com.mintegral.msdk.out.BaseVideoHandler;
import com.mintegral.msdk.videocommon.b.d;

public class MTGInterstitialVideoHandler extends BaseVideoHandler {

    private InterstitialVideoListener listener;

    public MTGInterstitialVideoHandler(Context ctx, String unitId) {
        super(ctx, unitId, true);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void show() {
        super.show(unitId);
    }

    @Override
    protected void loaded(boolean ok, String error) {
        if (listener == null) {
            return;
        }
        if (ok) {
            listener.onLoadSuccess(unitId);
            listener.onVideoLoadSuccess(unitId);
        } else {
            listener.onVideoLoadFail(error);
        }
    }

    @Override
    protected com.mintegral.msdk.reward.a.d callbacks() {
        return new com.mintegral.msdk.reward.a.d() {
            public void a() {
                if (listener != null) listener.onAdShow();
            }
            public void a(String error) {
                if (listener != null) listener.onShowFail(error);
            }
            public void b(String unitId) {
                if (listener != null) listener.onVideoAdClicked(unitId);
            }
            public void c(String unitId) {
                if (listener != null) listener.onVideoComplete(unitId);
            }
            public void d(String unitId) {
                if (listener != null) listener.onEndcardShow(unitId);
            }
            public void a(boolean completed, d reward) {
                if (listener != null) listener.onAdClose(completed);
            }
            public boolean b() {
                return false;
            }
        };
    }
}

// Stand-in for the GDT (Tencent) ad SDK, which is not served here: the native ads loader: a load
// with a placement id answers with the number of ads asked for. Its listener takes the errors in
// both of the SDK's forms, as an AdError or as its code alone.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandIn;

import java.util.ArrayList;
import java.util.List;

public class NativeAD {

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> ads);

        default void onNoAD(AdError error) {
            onNoAD(error.getErrorCode());
        }

        default void onNoAD(int errorCode) {
        }

        void onADStatusChanged(NativeADDataRef ad);

        default void onADError(NativeADDataRef ad, AdError error) {
            onADError(ad, error.getErrorCode());
        }

        default void onADError(NativeADDataRef ad, int errorCode) {
        }
    }

    private final String posId;
    private final NativeAdListener listener;

    public NativeAD(Context ctx, String appId, String posId, NativeAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setBrowserType(BrowserType type) {
    }

    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
    }

    public void loadAD(final int count) {
        StandIn.post(new Runnable() {
            public void run() {
                if (listener == null) {
                    return;
                }
                AdError error = StandIn.checkPlacement(posId);
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                List<NativeADDataRef> ads = new ArrayList<NativeADDataRef>();
                for (int i = 1; i <= Math.max(count, 1); i++) {
                    ads.add(new NativeADDataRef(posId + " #" + i, "GDT " + posId));
                }
                listener.onADLoaded(ads);
            }
        });
    }
}

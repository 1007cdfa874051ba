// Stand-in for the Mintegral ad SDK's rewarded video handler (see BaseVideoHandler).
package com.mintegral.msdk.out;

import android.app.Activity;

import com.mintegral.msdk.videocommon.b.d;

public class MTGRewardVideoHandler extends BaseVideoHandler {

    private RewardVideoListener listener;

    public MTGRewardVideoHandler(Activity act, String unitId) {
        super(act, unitId, false);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    /** Shows the loaded video; the reward id names the reward that a complete view earns. */
    public void show(String rewardId) {
        super.show(rewardId);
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
            public void a(boolean rewarded, d reward) {
                if (listener != null) listener.onAdClose(rewarded, reward.a, reward.b);
            }
            public boolean b() {
                return false;
            }
        };
    }
}

// Stand-in for the Mintegral ad SDK's player-side wrapper of a unit's callbacks: it passes each
// report on to the unit's handler once (a close at most once).
package com.mintegral.msdk.reward.c;

import android.app.Activity;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.videocommon.e.c;

public class b implements com.mintegral.msdk.reward.a.d {

    private final com.mintegral.msdk.reward.a.d handler;
    private boolean closed;

    public b(Activity act, boolean isIV, c setting, CampaignEx campaign, com.mintegral.msdk.reward.a.d handler, String unitId) {
        this.handler = handler;
    }

    public void a() {
        if (handler != null) handler.a();
    }

    public void a(String error) {
        if (handler != null) handler.a(error);
    }

    public void b(String unitId) {
        if (handler != null) handler.b(unitId);
    }

    public void c(String unitId) {
        if (handler != null) handler.c(unitId);
    }

    public void d(String unitId) {
        if (handler != null) handler.d(unitId);
    }

    public void a(boolean rewarded, com.mintegral.msdk.videocommon.b.d reward) {
        if (handler != null && !closed) {
            closed = true;
            handler.a(rewarded, reward);
        }
    }

    public boolean b() {
        return handler != null && handler.b();
    }
}

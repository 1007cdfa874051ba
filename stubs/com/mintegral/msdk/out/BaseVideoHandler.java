// Stand-in for the Mintegral ad SDK's video handlers (rewarded and interstitial), which can't be
// had here. load() needs the SDK started and a unit id: it then "downloads" a campaign for the unit
// and reports success on the main looper, else it reports the failure. show() opens the SDK's
// player screen, MTGRewardVideoActivity, which reports back through the unit's reward handler.
package com.mintegral.msdk.out;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.reward.player.MTGRewardVideoActivity;
import com.mintegral.msdk.videocommon.download.c;

public abstract class BaseVideoHandler {

    private static int loads = 0;

    protected final Context context;
    protected final String unitId;
    private final boolean isIV;

    protected BaseVideoHandler(Context context, String unitId, boolean isIV) {
        this.context = context;
        this.unitId = unitId;
        this.isIV = isIV;
    }

    int type() {
        return isIV ? 287 : 94;
    }

    /** The unit's callbacks that the player screen reports to. */
    protected abstract com.mintegral.msdk.reward.a.d callbacks();

    protected abstract void loaded(boolean ok, String error);

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!MIntegralSDK.isInit() || TextUtils.isEmpty(unitId)) {
                    loaded(false, "sdk not initialized or no unit id");
                    return;
                }
                loads++;
                CampaignEx campaign = new CampaignEx(unitId + "_" + loads);
                c.getInstance().a(type(), unitId, new com.mintegral.msdk.videocommon.download.a(campaign));
                com.mintegral.msdk.reward.b.a.b_3.put(unitId, callbacks());
                loaded(true, null);
            }
        });
    }

    public boolean isReady() {
        return c.getInstance().a(type(), unitId, false) != null;
    }

    protected void show(String reward) {
        if (!isReady()) {
            callbacks().a("no ad ready for " + unitId);
            return;
        }
        Intent intent = new Intent(context, MTGRewardVideoActivity.class);
        intent.putExtra(MTGRewardVideoActivity.INTENT_UNITID, unitId);
        intent.putExtra(MTGRewardVideoActivity.INTENT_USERID, "");
        intent.putExtra(MTGRewardVideoActivity.INTENT_REWARD, reward);
        intent.putExtra(MTGRewardVideoActivity.INTENT_ISIV, isIV);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

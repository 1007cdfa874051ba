// Stand-in for the Mintegral ad SDK's play reports (its report server is outside): they are logged.
package com.mintegral.msdk.reward.d;

import android.content.Context;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.base.utils.g;

public class a {

    public static void a(Context ctx, CampaignEx campaign, String unitId, String error) {
        g.a("RewardReport", "play error " + unitId + " " + campaign.getId() + " " + error);
    }

    public static void b(Context ctx, CampaignEx campaign, String unitId) {
        g.a("RewardReport", "play start " + unitId + " " + campaign.getId());
    }
}

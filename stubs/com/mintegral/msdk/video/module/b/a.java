// Stand-in for the Mintegral ad SDK's reports to its server, which is outside: they are logged.
package com.mintegral.msdk.video.module.b;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.base.utils.g;
import com.mintegral.msdk.videocommon.b.d;

public class a {

    public static void a(CampaignEx campaign, d reward, String unitId, String userId) {
        g.a("RewardReport", "reward " + reward.a + " x" + reward.b + " for " + userId + " on " + unitId);
    }

    public static void a(String report, String unitId) {
        g.a("RewardReport", unitId + " " + report);
    }
}

// Stand-in for the Mintegral ad SDK's hybrid video notify listener: events go to the screen's.
package com.mintegral.msdk.video.module.a.a;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.videocommon.b.d;

public class n extends f {

    public n(com.mintegral.msdk.video.js.a.c jsFactory, CampaignEx campaign, d reward,
             com.mintegral.msdk.videocommon.download.a task, String unitId, int closeType, int skipTime, f next, int m) {
        super(next);
    }
}

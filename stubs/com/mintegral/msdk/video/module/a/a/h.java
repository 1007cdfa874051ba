// Stand-in for the Mintegral ad SDK's playable notify listener: events go to the screen's.
package com.mintegral.msdk.video.module.a.a;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.videocommon.b.d;

public class h extends f {

    public h(CampaignEx campaign, com.mintegral.msdk.videocommon.download.a task, d reward, String unitId, f next) {
        super(next);
    }
}

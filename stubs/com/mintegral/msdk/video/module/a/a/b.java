// Stand-in for the Mintegral ad SDK's native end card notify listener: events go to the screen's.
package com.mintegral.msdk.video.module.a.a;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.video.module.MintegralContainerView;
import com.mintegral.msdk.video.module.MintegralVideoView;
import com.mintegral.msdk.videocommon.b.d;

public class b extends f {

    public b(MintegralVideoView videoView, MintegralContainerView containerView, CampaignEx campaign, d reward,
             com.mintegral.msdk.videocommon.download.a task, String unitId, f next) {
        super(next);
    }
}

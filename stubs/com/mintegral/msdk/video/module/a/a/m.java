// Stand-in for the Mintegral ad SDK's native video notify listener: events go to the screen's,
// and the end of the video brings up the end card.
package com.mintegral.msdk.video.module.a.a;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.video.module.MintegralContainerView;
import com.mintegral.msdk.video.module.MintegralVideoView;
import com.mintegral.msdk.videocommon.b.d;

public class m extends f {

    private final MintegralContainerView containerView;

    public m(MintegralVideoView videoView, MintegralContainerView containerView, CampaignEx campaign, d reward,
             com.mintegral.msdk.videocommon.download.a task, String unitId, int closeType, int skipTime, f next, int m) {
        super(next);
        this.containerView = containerView;
    }

    @Override
    public void a(int event, Object data) {
        super.a(event, data);
        if (event == VIDEO_COMPLETE) {
            containerView.showEndcard();
        }
    }
}

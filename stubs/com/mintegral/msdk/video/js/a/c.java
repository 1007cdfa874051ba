// Stand-in for the Mintegral ad SDK's JS factory of the player: its JS common module.
package com.mintegral.msdk.video.js.a;

import android.app.Activity;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.mtgjscommon.windvane.WindVaneWebView;
import com.mintegral.msdk.video.js.b.b;
import com.mintegral.msdk.video.module.MintegralContainerView;
import com.mintegral.msdk.video.module.MintegralVideoView;

public class c {

    final b common;

    public c(Activity act, WindVaneWebView webView, MintegralVideoView videoView, MintegralContainerView containerView, CampaignEx campaign) {
        this.common = new b(campaign);
    }

    public b getJSCommon() {
        return common;
    }
}

// Stand-in for the Mintegral ad SDK's end card listener of the player screen: a close ends the
// screen.
package com.mintegral.msdk.video.module.a.a;

import android.app.Activity;

import com.mintegral.msdk.base.entity.CampaignEx;

public class a extends f {

    private final Activity activity;

    public a(Activity activity, CampaignEx campaign) {
        this.activity = activity;
    }

    @Override
    public void a(int event, Object data) {
        if (event == CLOSE) {
            activity.finish();
        }
    }
}

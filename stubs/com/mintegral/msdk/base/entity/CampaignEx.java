// Stand-in for the Mintegral ad SDK's full campaign: a plain video campaign that plays its video
// and then shows its end card.
package com.mintegral.msdk.base.entity;

import com.mintegral.msdk.out.Campaign;

public class CampaignEx extends Campaign {

    /** The reward template: its orientation (1 portrait, 2 landscape) and template id. */
    public static class c {

        public int b() {
            return 1;
        }

        public String d() {
            return "";
        }
    }

    private final c templateMode = new c();

    public CampaignEx(String id) {
        super(id);
    }

    public int getLinkType() {
        return 0;
    }

    public int getEndcard_click_result() {
        return 0;
    }

    public c getRewardTemplateMode() {
        return templateMode;
    }

    /** 2 would be a playable ad without a video; this campaign has its video. */
    public int getPlayable_ads_without_video() {
        return 1;
    }

    public String getRequestIdNotice() {
        return "";
    }

    public String getVideoUrlEncode() {
        return "";
    }
}

// Stand-in for the Mintegral ad SDK's video download task: the loaded campaign, and whether a
// player has taken it. The stand-in downloads nothing: the video plays from its address.
package com.mintegral.msdk.videocommon.download;

import com.mintegral.msdk.base.entity.CampaignEx;

public class a {

    private final CampaignEx campaign;
    boolean used;

    public a(CampaignEx campaign) {
        this.campaign = campaign;
    }

    public CampaignEx k() {
        return campaign;
    }

    /** Taken by a player: the task is no longer ready to show. */
    public void a(boolean used) {
        this.used = used;
    }

    public void b(boolean preload) {
    }

    /** The download state; 5 would be a finished download, which the stand-in never makes. */
    public int h() {
        return 0;
    }

    public String c() {
        return "";
    }
}

// Stand-in for the Mintegral ad SDK's JS common module of the player: it keeps the player's
// settings and passes a click on the ad through the redirection listener.
package com.mintegral.msdk.video.js.b;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.videocommon.e.c;

public class b {

    /** The redirection listener: template loaded, redirection start/finish/failure, click, error, cancel. */
    public static class a {

        public void a() {
        }

        public void onStartRedirection(Campaign campaign, String url) {
        }

        public void onFinishRedirection(Campaign campaign, String url) {
        }

        public void onRedirectionFailed(Campaign campaign, String url) {
        }

        public void b() {
        }

        public void a(int state, String msg) {
        }

        public void c() {
        }
    }

    /** A redirection listener that hands each call on to another. */
    public static class b_2 extends a {

        private final a next;

        public b_2(b common, a next) {
            this.next = next;
        }

        public void a() {
            next.a();
        }

        public void onStartRedirection(Campaign campaign, String url) {
            next.onStartRedirection(campaign, url);
        }

        public void onFinishRedirection(Campaign campaign, String url) {
            next.onFinishRedirection(campaign, url);
        }

        public void onRedirectionFailed(Campaign campaign, String url) {
            next.onRedirectionFailed(campaign, url);
        }

        public void b() {
            next.b();
        }

        public void a(int state, String msg) {
            next.a(state, msg);
        }

        public void c() {
            next.c();
        }
    }

    /** The template's ready signal. */
    public static class e {

        boolean ready;

        public void a() {
            ready = true;
        }
    }

    public final e j = new e();

    private final CampaignEx campaign;
    private a redirectionListener = new a();
    int muteState;
    String unitId;
    c setting;

    public b(CampaignEx campaign) {
        this.campaign = campaign;
    }

    public void a(int muteState) {
        this.muteState = muteState;
    }

    public void a(String unitId) {
        this.unitId = unitId;
    }

    public void a(c setting) {
        this.setting = setting;
    }

    public void a(a listener) {
        this.redirectionListener = listener;
    }

    /** A click on the ad: the campaign's link opens through the redirection listener. */
    public void b(int type, String data) {
        redirectionListener.onStartRedirection(campaign, data);
        redirectionListener.onFinishRedirection(campaign, data);
    }

    /** Tells the template that the video's state changed. */
    public void d() {
    }
}

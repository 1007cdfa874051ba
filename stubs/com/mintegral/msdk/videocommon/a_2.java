// Stand-in for the Mintegral ad SDK's cache of preloaded template web views, by ad type and
// campaign. The stand-in preloads none, so the player takes its native path.
package com.mintegral.msdk.videocommon;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.mtgjscommon.windvane.WindVaneWebView;

import java.util.HashMap;
import java.util.Map;

public class a_2 {

    private static final Map<String, a> cache = new HashMap<>();

    public static class a {

        private final WindVaneWebView webView;

        public a(WindVaneWebView webView) {
            this.webView = webView;
        }

        public WindVaneWebView a() {
            return webView;
        }

        /** Whether the template finished loading. */
        public boolean b() {
            return webView != null;
        }
    }

    public static a a(int type, CampaignEx campaign) {
        return cache.get(type + "_" + campaign.getId());
    }

    public static void b(int type, CampaignEx campaign) {
        cache.remove(type + "_" + campaign.getId());
    }
}

// Stand-in for the MMU ad mediation SDK, which is not in the tree: a banner adapter's base. The
// adapter puts its view into the host and sends one result; a success makes it the host's banner.
package com.telnenor.adapters;

import android.view.View;

import com.taobao.newxp.network.SDKEntity;
import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.MMUSize;

public abstract class MMUBannerAdapter extends MMUAdapter {

    protected final MMUConfigInterface mMUConfigInterface;
    protected MMUSize mmuSize = MMUSize.MMUAutomaticScreen;

    public MMUBannerAdapter(MMUConfigInterface configInterface, SDKEntity.Ration ration) {
        super(configInterface, ration);
        mMUConfigInterface = configInterface;
    }

    public void sendResult(boolean success, View adView, String message) {
        shoutdownTimer();
        report(success ? "request success" : "request fail");
    }
}

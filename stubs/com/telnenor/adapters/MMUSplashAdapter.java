// Stand-in for the MMU ad mediation SDK, which is not in the tree: a welcome (splash) adapter's
// base. The splash timer runs until the adapter shuts it down.
package com.telnenor.adapters;

import android.view.View;

import com.taobao.newxp.network.SDKEntity;
import com.telnenor.config.MMUConfigInterface;

public abstract class MMUSplashAdapter extends MMUAdapter {

    public MMUSplashAdapter(MMUConfigInterface configInterface, SDKEntity.Ration ration) {
        super(configInterface, ration);
    }

    protected void startSplashTimer() {
        startTimer();
    }

    public void sendRequestSuccess(View adView) {
        report("request success");
    }

    public void sendAdShow() {
        report("show");
    }

    /** The request failed: the welcome screen closes without an ad. */
    public void sendReqFailAndClose(String message) {
        report("request fail");
    }

    public void sendAdClosed() {
        report("close");
    }
}

// Stand-in for the MMU ad mediation SDK's host, which is not in the tree: the layout that the app
// puts on its screen and hands to each adapter that it loads. It shows one banner at a time, counts
// a tap on the banner as a click on that banner's config entry, and records every result that its
// adapters report, in order. Holding WelcomeProperties it is the welcome screen's layout
// (telnenor_layout_iv), which splash adapters draw into.
package com.telnenor.mobile.sdk;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.newxp.network.SDKEntity;
import com.telnenor.adapters.MMUAdapter;
import com.telnenor.adapters.MMUBannerAdapter;
import com.telnenor.config.MMUConfigCenter;
import com.telnenor.config.MMUConfigInterface;
import com.telnenor.mobile.sdk.config.WelcomeProperties;
import com.weltaria.game.R;

import java.util.ArrayList;
import java.util.List;

public class MMULayout extends RelativeLayout implements MMUConfigInterface {

    private final MMUConfigCenter configCenter;
    private final List<String> reports = new ArrayList<String>();
    private MMUBannerAdapter banner;

    public MMULayout(MMUConfigCenter configCenter) {
        super(configCenter.getActivity());
        this.configCenter = configCenter;
        if (configCenter instanceof WelcomeProperties) {
            setId(R.id.telnenor_layout_iv);
        }
    }

    @Override
    public MMUConfigCenter getMMUConfigCenter() {
        return configCenter;
    }

    @Override
    public void addMogoView(View view, RelativeLayout.LayoutParams params) {
        removeAllViews();
        if (params == null) {
            addView(view);
        } else {
            addView(view, params);
        }
    }

    @Override
    public void report(MMUAdapter adapter, String result) {
        Log.i("MMULayout", adapter.getClass().getSimpleName() + ": " + result);
        reports.add(result);
        if (adapter instanceof MMUBannerAdapter && "request success".equals(result)) {
            banner = (MMUBannerAdapter) adapter;
        }
    }

    /** The results reported so far, in order. */
    public List<String> getReports() {
        return new ArrayList<String>(reports);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && banner != null) {
            SDKEntity.Ration clicked = banner.click();
            if (clicked != null) {
                report(banner, "click");
            }
        }
        return false;
    }
}

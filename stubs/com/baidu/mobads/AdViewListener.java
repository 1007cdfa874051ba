// Stand-in for the Baidu mobile ads SDK: the banner events that the adapter implements.
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {

    void onAdFailed(String reason);

    void onAdReady(AdView adView);

    void onAdClick(JSONObject info);

    void onAdClose(JSONObject info);

    void onAdShow(JSONObject info);

    void onAdSwitch();
}

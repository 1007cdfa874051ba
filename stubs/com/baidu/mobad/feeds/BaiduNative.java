// Stand-in for the Baidu mobile ads SDK native (feed) request: makeRequest() with a placement id
// hands one placeholder ad, whose texts name the placement and which has no image addresses, to the
// listener; without an id it reports a config error. Both arrive on the main looper.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;

public class BaiduNative {

    private final String placementId;
    private BaiduNativeNetworkListener listener;

    public BaiduNative(Context context, String placementId, BaiduNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void makeRequest() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    listener.onNativeFail(NativeErrorCode.CONFIG_ERROR);
                    return;
                }
                listener.onNativeLoad(Collections.<NativeResponse>singletonList(new NativeResponse() {
                    public String getTitle() {
                        return "Baidu " + placementId;
                    }

                    public String getDesc() {
                        return "Placement " + placementId;
                    }

                    public String getImageUrl() {
                        return null;
                    }

                    public String getIconUrl() {
                        return null;
                    }

                    public String getBrandName() {
                        return "Baidu";
                    }

                    public String getAdLogoUrl() {
                        return null;
                    }

                    public String getBaiduLogoUrl() {
                        return null;
                    }

                    public boolean isDownloadApp() {
                        return false;
                    }

                    public void handleClick(android.view.View view) {
                        // The placeholder ad has no landing page to open.
                    }
                }));
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    public interface BaiduNativeNetworkListener {

        void onNativeFail(NativeErrorCode errorCode);

        void onNativeLoad(java.util.List<NativeResponse> responses);
    }
}

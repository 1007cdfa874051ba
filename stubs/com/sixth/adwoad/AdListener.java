// Stand-in for the Adwo (安沃) ad SDK's banner listener.
package com.sixth.adwoad;

import android.view.View;

public interface AdListener {

    void onReceiveAd(Object ad);

    void onFailedToReceiveAd(View adView, ErrorCode errorCode);

    void onPresentScreen();

    void onDismissScreen();
}

// Stand-in for the Kuaiyou (AdView) ad SDK's splash ("spread") listener.
package com.kuaiyou.loader.loaderInterface;

public interface AdViewSpreadListener {

    void onAdReceived();

    void onAdNotifyCustomCallback(int ruleTime, int delayTime);

    void onAdFailedReceived(String error);

    void onAdDisplayed();

    void onAdClosed();

    void onAdClicked();

    void onAdSpreadPrepareClosed();

    void onAdClosedByUser();
}

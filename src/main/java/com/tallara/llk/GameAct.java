/*
 * Game activity that, once the Cocos2d-x activity is created, starts the ad and payment managers
 * against itself.
 */
package com.tallara.llk;

import android.os.Bundle;

import com.weltaria.ad.AdsManager;
import com.weltaria.ad.PayManager;
import com.weltaria.common.UserApp;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameAct extends Cocos2dxActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the app reports it was restored, the ad manager is initialised with this activity
        // before ads are requested below.
        if (UserApp.curApp().isRestored()){
            AdsManager.getInstance().initAds(this);
            PayManager.getInstance().init(this);
        }
        AdsManager.getInstance().startRquestAds(this);
        PayManager.getInstance().init(this);
    }
}

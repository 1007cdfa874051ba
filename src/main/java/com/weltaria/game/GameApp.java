package com.weltaria.game;

import com.weltaria.ad.AdsManager;
import com.weltaria.common.net.NetUserApp;
import com.weltaria.third.manager.AppsFlyerManager;

/** The game's Application: starts the framework for a cocos2d-x game. */
public class GameApp extends NetUserApp {

    @Override
    public void onCreate() {
        super.onCreate();
        AdsManager.initApplication(this);
        AppsFlyerManager.init(this);
    }
}

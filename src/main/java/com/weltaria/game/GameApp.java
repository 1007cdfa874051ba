package com.weltaria.game;

import com.weltaria.ad.AdsManager;
import com.weltaria.common.UserApp;

/** The game's Application: starts the framework for a cocos2d-x game. */
public class GameApp extends UserApp {

    @Override
    public void onCreate() {
        super.onCreate();
        AdsManager.initApplication(this);
    }
}

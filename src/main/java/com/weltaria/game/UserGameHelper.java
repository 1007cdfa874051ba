package com.weltaria.game;

import com.weltaria.common.UserApp;

/**
 * The framework's hand-over to the game: the game's scenes, which the cocos2d-x engine runs, draw
 * the video button and give the video's reward. The engine is a stand-in here (stubs/org/cocos2dx),
 * with no scenes, so the game is told through the log.
 */
public class UserGameHelper {
    private static final String TAG = "UserGameHelper";

    /** @param status 0 hidden, 1 grey, 2 coloured (a video is ready) */
    public static void setVideoButtonStatus(int status) {
        UserApp.LogD(TAG, "video button: " + status);
    }

    public static void afterVideo() {
        UserApp.LogD(TAG, "afterVideo: the player gets the video's reward");
    }
}

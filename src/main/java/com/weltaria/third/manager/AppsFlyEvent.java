/*
 * Decides whether to send a one-time "tt_register" event to AppsFlyer for a newly installed user,
 * and sends it. Each of the four trigger methods passes its own code (1 to 4) to
 * checkTTRegisterEvent. That check passes only for a new install, while the shared-preference flag
 * AF_TT_REGISTER is not 1, and when the code equals tt_register_type. onEventTTRegisterToAF sends
 * {"up":1} and then sets the flag, so all later checks fail. With the default tt_register_type of
 * 0, no trigger passes.
 */
package com.weltaria.third.manager;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyEvent {

    // tt_register 事件的提交时机，满足条件就可以提交tt_register事件
    public static int tt_register_type = 0;

    /**
     * 判断是否需要提交tt_register事件
     *
     * @param type 触发时机
     * @return true 表示需要上报
     */
    public static boolean checkTTRegisterEvent(int type) {
        boolean isNewUser = BaseActivityHelper.isInstallVersion(UserApp.curApp());
        if (!isNewUser) {
            // 仅仅针对新用户
            logD("老用户不上报 tt_register 事件");
            return false;
        }
        // The flag is written as 1 only by onEventTTRegisterToAF, after the event is sent.
        int isTT = UserApp.curApp().getSharePrefParamIntValue("AF_TT_REGISTER", 0);
        if (isTT == 1) {
            logD("已经上报过 tt_register 事件，不再上报");
            return false;
        }
        // A type of 0 means reporting is turned off.
        if (type == 0) {
            logD("该APP不需要上报 tt_register 事件");
            return false;
        }
        // For example, with tt_register_type set to 2, only the 40-minute trigger passes, and the
        // 10-minute trigger (code 1) is rejected.
        if (type != tt_register_type) {
            logD("触发时机不符合要求不需要上报 tt_register 事件");
            return false;
        }
        logD("没有上报过 tt_register 事件,继续上报");
        return true;
    }

    /**
     * tt_register
     * {"up":1}
     * 游戏时长10分钟上报事件
     */
    public static void onEventTTRegisterToAFByTime10(Context applicationContext) {
        if (checkTTRegisterEvent(1)) {
            logD("游戏时长到10分钟上报事件");
            onEventTTRegisterToAF(applicationContext);
        }
    }

    /**
     * tt_register
     * {"up":1}
     * 游戏时长40分钟上报事件
     */
    public static void onEventTTRegisterToAFByTime40(Context applicationContext) {
        if (checkTTRegisterEvent(2)) {
            logD("游戏时长到40分钟上报事件");
            onEventTTRegisterToAF(applicationContext);
        }
    }

    /**
     * tt_register
     * {"up":1}
     * 插屏点击上报事件
     */
    public static void onEventTTRegisterToAFByAdInters(Context applicationContext) {
        if (checkTTRegisterEvent(3)) {
            logD("插屏点击上报事件");
            onEventTTRegisterToAF(applicationContext);
        }
    }

    /**
     * tt_register
     * {"up":1}
     * 激励视频播放完成一次上报事件
     */
    public static void onEventTTRegisterToAFByAdVideo(Context applicationContext) {
        if (checkTTRegisterEvent(4)) {
            logD("激励视频播放完成一次上报事件");
            onEventTTRegisterToAF(applicationContext);
        }
    }

    /**
     * 调用该函数的判断条件是：已经checkTTRegisterEvent返回true
     * 上报后本地保持上报记录
     */
    public static void onEventTTRegisterToAF(Context applicationContext) {
        // No check is done here, so a direct call sends the event and sets the flag even for an
        // old user.
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("up", 1);
        AppsFlyerLib.getInstance().trackEvent(applicationContext, "tt_register", eventValue);
        logD("AF上报tt_register事件成功");
        // 本地保持上报记录
        UserApp.curApp().setSharePrefParamIntValue("AF_TT_REGISTER", 1);
    }

    public static void log(String str) {
        AppsFlyCommon.log(str);
    }

    public static void logD(String str) {
        AppsFlyCommon.logD(str);
    }

    /**
     * logFB writes through the same debug log as logD.
     */
    protected static void logFB(String str) {
        AppsFlyCommon.logD(str);
    }

}

/*
 * Process-wide holder that sets up the Baidu SDK once: init starts the SDK, registers the app id
 * and sets the ad title bar theme, then marks itself done.
 */
package com.jh.adapters;

import android.content.Context;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AppActivity;
import com.baidu.mobads.BaiduManager;

public class BaiduManagerHolder {

    private static BaiduManagerHolder instance;

    public static BaiduManagerHolder getInstance() {
        if (instance == null) {
            synchronized (BaiduManagerHolder.class) {
                if (instance == null) {
                    instance = new BaiduManagerHolder();
                }
            }
        }
        return instance;
    }

    private boolean isInit = false;

    public void init(Context ctx, String appid) {
        // Only the first call does anything, so a later call with a different appid keeps the
        // first one.
        if (!isInit) {

            //初始化SDK
            BaiduManager.init(ctx);

            AdView.setAppSid(ctx, appid);

            //设置广告的标题栏色彩主题为白色
            AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_WHITE_THEME);

            isInit = true;

        }


    }
}

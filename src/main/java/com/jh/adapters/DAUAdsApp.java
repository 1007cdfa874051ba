package com.jh.adapters;

import android.app.Application;
import android.content.Context;

/**
 * The mediation's application-level state: the Application that started it and the screen that
 * last asked for ads. The platform SDKs start lazily from their adapters.
 */
public class DAUAdsApp {

    private static DAUAdsApp instance;

    private Application mApplication;
    private Context mContext;

    public static DAUAdsApp getInstance() {
        if (instance == null) {
            synchronized (DAUAdsApp.class) {
                if (instance == null) {
                    instance = new DAUAdsApp();
                }
            }
        }
        return instance;
    }

    public void initApplication(Application application) {
        mApplication = application;
    }

    public void resume(Context ctx) {
        mContext = ctx;
    }
}

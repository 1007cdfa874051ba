/*
 * Requests native ads for the app's DAUNativeListener through the base controller's request flow.
 * Adapter classes found on the app's code path are built by reflection with this controller as
 * their core listener, and a successful adapter's list of DAUNativeAdsInfo goes straight to the
 * app.
 */
package com.lorlatra.adsjh.controllers;

import android.content.Context;

import com.lorlatra.adsjh.adapters.DAUAdsAdapter;
import com.lorlatra.adsjh.adapters.DAUNativeAdapter;
import com.lorlatra.adsjh.adapters.DAUNativeAdsInfo;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUNativeConfig;
import com.lorlatra.adsjh.listenser.DAUNativeCoreListener;
import com.lorlatra.adsjh.listenser.DAUNativeListener;
import com.lorlatra.adsjh.utils.ClassUtil;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * 原生流程controller.
 */

public class DAUNativeController extends DAUBaseController implements DAUNativeCoreListener {
    /**
     * The caller's count is passed unchanged as the base request's need value.
     */
    public void requestAds(int reqNum) {
        startRequestAd(reqNum);
    }

    Context ctx;
    DAUNativeListener callbackListener;

    public DAUNativeController(DAUNativeConfig config, Context ctx, DAUNativeListener listener) {
        this.config = config;
        this.ctx = ctx;
        this.callbackListener = listener;
        adapters = ClassUtil.getAllAssignedClass(DAUNativeAdapter.class, ctx.getPackageCodePath());
    }

    @Override
    public void startRequestAd(int need) {
        super.startRequestAd(need);
    }

    /**
     * Same reflective construction as the other controllers, with DAUNativeConfig in the
     * signature; null is returned when the constructor is missing or throws.
     */
    @Override
    protected DAUAdsAdapter newDAUAdsdapter(Class<?> adatperClass, DAUAdPlatDistribConfig adPlatConfig) {
        DAUNativeAdapter adapter = null;
        try {
            Class[] paramClasses = new Class[]{Context.class, DAUNativeConfig.class, DAUAdPlatDistribConfig.class, DAUNativeCoreListener.class};
            Constructor<?> con = adatperClass.getConstructor(paramClasses);
            adapter = (DAUNativeAdapter) con.newInstance(ctx, config, adPlatConfig, this);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return adapter;
    }

    /**
     * Has no body, so closing releases nothing here.
     */
    public void close() {

    }

    /**
     * Marks success and hands the ad list to the app; the adapter itself is not stored.
     */
    @Override
    public void onReceiveNativeAdSuccess(DAUNativeAdapter adapter, List<DAUNativeAdsInfo> ads) {
        status = ControllerState.REQ_SUCCESS;
        callbackListener.onReceiveNativeAdSuccess(ads);
    }

    /**
     * Records failure only; the app is told through notifyReceiveAdFailed.
     */
    @Override
    public void onReceiveNativeAdFailed(DAUNativeAdapter adapter, String reason) {
        status = ControllerState.REQ_FAILED;
    }


    @Override
    public void notifyReceiveAdFailed(String failedReason) {
        callbackListener.onReceiveNativeAdFailed(failedReason);
    }


}

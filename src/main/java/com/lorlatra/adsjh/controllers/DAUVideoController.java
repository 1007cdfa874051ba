/*
 * Loads video ads from every configured platform at once, keeps those that finish loading, and
 * picks one to play on show. One adapter per platform id is built by reflection and reused by
 * later loads. Loaded adapters sit in a TreeMap keyed by each adapter's priority-percent value,
 * whose hundreds give a priority and whose remainder gives a weight; show takes the lowest
 * priority group and draws among it by weight. The last shown adapter receives resume, pause and
 * back, and the app hears through DAUVideoListener when no loaded video remains.
 */
package com.lorlatra.adsjh.controllers;

import android.content.Context;

import com.lorlatra.adsjh.adapters.DAUAdsAdapter;
import com.lorlatra.adsjh.adapters.DAUVideoAdapter;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUVideoConfig;
import com.lorlatra.adsjh.listenser.DAUVideoCoreListener;
import com.lorlatra.adsjh.listenser.DAUVideoListener;
import com.lorlatra.adsjh.utils.ClassUtil;
import com.lorlatra.adsjh.utils.DAULogger;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

/**
 * 视频流程controller.
 */

public class DAUVideoController extends DAUBaseController implements DAUVideoCoreListener {
    Context ctx;
    DAUVideoListener callbackListener;
    /**
     * Loaded, not yet shown adapters in ascending key order, so the first key has the smallest
     * priority number; two adapters with the same key cannot both be held.
     */
    TreeMap<Double, DAUVideoAdapter> mVideoLoadAdapters;
    /**
     * One adapter per platform id, kept so later loads refresh it instead of building a new one.
     */
    HashMap<Integer, DAUVideoAdapter> mPlatIdVideoAdapters;
    /**
     * Most recently shown adapter; the target of resume, pause and back.
     */
    DAUVideoAdapter mShowVideoAdapter;


    /**
     * Both maps are created before startVideoRequestAd, which uses them; loading begins as soon as
     * the controller is built.
     */
    public DAUVideoController(DAUVideoConfig config, Context ctx, DAUVideoListener listener) {
        mVideoLoadAdapters = new TreeMap<>();
        mPlatIdVideoAdapters = new HashMap<>();
        this.config = config;
        this.ctx = ctx;
        this.callbackListener = listener;
        //adatper类列表
        adapters = ClassUtil.getAllAssignedClass(DAUVideoAdapter.class, ctx.getPackageCodePath());
        startVideoRequestAd();

    }

    public void load() {
        startVideoRequestAd();
    }

    // 向所有配置的平台请求视频广告
    public void startVideoRequestAd() {
        // Does nothing when no platform configs exist. Configs with no matching adapter class are
        // skipped, platforms that already have an adapter call refreshReqStart, and new ones get
        // an adapter that starts loading and is remembered; an adapter that cannot be built is not
        // stored, so the next load tries again.
        if (config.adPlatDistribConfigs == null) {
            return;
        }
        // Iterates a copy, so changes to config.adPlatDistribConfigs during the loop do not affect
        // it.
        List<DAUAdPlatDistribConfig> adVideoPlatDistribConfigs = Collections.synchronizedList(new ArrayList<>(config.adPlatDistribConfigs));
        if (adVideoPlatDistribConfigs == null || adVideoPlatDistribConfigs.size() < 1) {
            return;
        }
        for (int i = 0; i < adVideoPlatDistribConfigs.size(); i++) {
            DAUAdPlatDistribConfig adPlatDistribConfig = adVideoPlatDistribConfigs.get(i);
            Class<?> adpaterClass = getClassByAdPlatId(adPlatDistribConfig.platId);

            if (adpaterClass == null) {
                DAULogger.LogDByDebug("adpaterClass is null ");
                continue;
            }
            DAULogger.LogDByDebug("startVideoRequestAd adPlatDistribConfig.platId : " + adPlatDistribConfig.platId);
            if (mPlatIdVideoAdapters.containsKey(adPlatDistribConfig.platId) == true) {
                //adpater 复用
                DAULogger.LogDByDebug("adpater has created ");
                DAUVideoAdapter adapter = mPlatIdVideoAdapters.get(adPlatDistribConfig.platId);
                adapter.refreshReqStart();
                continue;
            } else {
                //adpater 不复用
                DAUAdPlatAdpaterConfig adPlatAdpaterConfig = new DAUAdPlatAdpaterConfig(adpaterClass, adPlatDistribConfig);
                DAUAdsAdapter adapter = newDAUAdsdapter(adPlatAdpaterConfig.adpaterClass, adPlatAdpaterConfig.adPlatConfig);
                //请求视频广告
                if (adapter != null) {
                    ((DAUVideoAdapter) adapter).startloadVideo();
                    mPlatIdVideoAdapters.put(adPlatDistribConfig.platId, (DAUVideoAdapter) adapter);
                }

            }

        }

    }

    /**
     * True while at least one loaded video has not yet been shown.
     */
    public boolean isLoaded() {
        return mVideoLoadAdapters != null && mVideoLoadAdapters.size() > 0;
    }

    @Override
    public void reportVideoRequest() {
        DAULogger.LogDByDebug("DAUVideoController reportVideoRequest");
        super.reportVideoRequest();
    }

    /**
     * Reports to the base class with an argument of 0.
     */
    public void reportVideoBack() {
        DAULogger.LogDByDebug("DAUVideoController reportVideoBack");
        super.reportVideoBack(0);
    }

    /**
     * Each key is priority times 100 plus a percent: 130.0 gives priority 1 and percent 30. With
     * no keys nothing happens; with a single key, or a first percent of 0, the first adapter plays
     * directly.
     */
    public void show() {
        List<Double> keys = new ArrayList<Double>(mVideoLoadAdapters.keySet());
        DAULogger.LogDByDebug("DAUVideoController show keys : " + keys);

        if (keys == null || keys.size() < 1) {
            return;
        }
        Double keyone = keys.get(0);
        int priority = (int) (keyone / 100);
        int Percent = (int) (keyone % 100);
        DAUVideoAdapter mDauVideoAdapter = null;
        if (Percent == 0 || keys.size() == 1) {
            // 直接返回优先级最高的广告
            mDauVideoAdapter = mVideoLoadAdapters.get(keyone);
            startShowVideo(mDauVideoAdapter);
            return;
        }
        // Gathers the leading keys sharing the first key's priority; sorting keeps them
        // contiguous, so the loop stops at the first other priority. With keys 130.0 and 170.0
        // both join and sum is 100.
        List<DAUVideoAdapter> videoAdapters = new ArrayList<>();
        videoAdapters.add(mVideoLoadAdapters.get(keyone));
        int sum = Percent;
        int stopIndex = priority;
        for (int i = 1; i < keys.size(); i++) { //从1开始，已经计算过0
            int priority2 = (int) (keys.get(i) / 100);
            int Percent2 = (int) (keys.get(i) % 100);
            DAULogger.LogDByDebug("DAUVideoController show priority : " + priority2);
            DAULogger.LogDByDebug("DAUVideoController show Percent : " + Percent2);
            if (priority2 != stopIndex) {
                //只获取相同优先级
                break;
            }
            videoAdapters.add(mVideoLoadAdapters.get(keys.get(i)));
            sum += Percent2;
        }
        // The draw lies between 0 and sum minus 1.
        int random = new Random().nextInt(sum);
        DAULogger.LogDByDebug("show 随机数 : " + random);

        //根据随机数选出广告
        int pre = 0;
        // Adds each adapter's getAdPercent() times 100 to a running total and stops at the first
        // total above the draw; if these give 30 and 70 and the draw is 45, totals are 30 then
        // 100, so the second adapter plays. If no total exceeds the draw, the last adapter is
        // played.
        for (int i = 0; i < videoAdapters.size(); i++) {
            mDauVideoAdapter = videoAdapters.get(i);
            pre += (new Double(mDauVideoAdapter.getAdPercent() * 100.00)).intValue();
            if (random < pre) {
                break;
            }
        }
        DAULogger.LogDByDebug("show mDauVideoAdapter : " + mDauVideoAdapter.getAdPlatId());

        startShowVideo(mDauVideoAdapter);
    }

    /**
     * Starts playback, then removes the adapter by its key so it is not chosen again; when none
     * remain, the app gets onVideoAdFailedToLoad saying all videos have played, although this one
     * has just started.
     */
    private void startShowVideo(DAUVideoAdapter mDauVideoAdapter) {
        mShowVideoAdapter = mDauVideoAdapter;
        mDauVideoAdapter.startShowAd();
        //展示后从已加载的map中移除该视频
        if (mVideoLoadAdapters.containsValue(mDauVideoAdapter)) {
            mVideoLoadAdapters.remove(mDauVideoAdapter.getAdPriorityPercent());
        }
        DAULogger.LogDByDebug("onVideoAdClosed sizi : " + mVideoLoadAdapters.size());
        if (mVideoLoadAdapters.size() < 1) {
            callbackListener.onVideoAdFailedToLoad("视频全部播放完");
        }
    }

    /**
     * Resume, pause and back reach only the last shown adapter and do nothing before the first
     * show.
     */
    public void resume() {
        DAULogger.LogDByDebug("video  resume ");
        if (mShowVideoAdapter != null) {
            mShowVideoAdapter.onResume();
        }
    }

    public void pause() {
        DAULogger.LogDByDebug("video  pause ");
        if (mShowVideoAdapter != null) {
            mShowVideoAdapter.onPause();
        }
    }

    /**
     * Only logs; adapters stay in both maps.
     */
    public void close() {
        DAULogger.LogDByDebug("video  close ");
    }

    public void onBackPressed() {
        DAULogger.LogDByDebug("video  onBackPressed ");
        if (mShowVideoAdapter != null) {
            mShowVideoAdapter.onBackPressed();
        }
    }


    /**
     * Reflective construction with DAUVideoConfig in the signature; a null result leaves the
     * platform unstored in startVideoRequestAd.
     */
    @Override
    protected DAUAdsAdapter newDAUAdsdapter(Class<?> adatperClass, DAUAdPlatDistribConfig adPlatConfig) {
        DAUVideoAdapter adapter = null;
        try {
            Class[] paramClasses = new Class[]{Context.class, DAUVideoConfig.class, DAUAdPlatDistribConfig.class, DAUVideoCoreListener.class};
            Constructor<?> con = adatperClass.getConstructor(paramClasses);
            adapter = (DAUVideoAdapter) con.newInstance(ctx, config, adPlatConfig, this);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return adapter;
    }


    /**
     * Makes the adapter available to show; an adapter already stored under the same key is
     * replaced.
     */
    @Override
    public void onVideoAdLoaded(DAUVideoAdapter adapter) {
        DAULogger.LogDByDebug("adapter.getAdPriorityPercent() " + adapter.getAdPriorityPercent());
        mVideoLoadAdapters.put(adapter.getAdPriorityPercent(), adapter);
        callbackListener.onVideoAdLoaded();
    }

    /**
     * Only records failure; the app is not notified and the platform keeps its adapter for the
     * next load.
     */
    @Override
    public void onVideoAdFailedToLoad(DAUVideoAdapter adapter, String s) {
        status = ControllerState.REQ_FAILED;
    }

    @Override
    public void onVideoStarted(DAUVideoAdapter adapter) {
        callbackListener.onVideoStarted();
    }

    @Override
    public void onVideoCompleted(DAUVideoAdapter adapter) {
        callbackListener.onVideoCompleted();
    }

    @Override
    public void onVideoAdClosed(DAUVideoAdapter adapter) {
        callbackListener.onVideoAdClosed();
    }

    @Override
    public void onVideoRewarded(DAUVideoAdapter adapter, String reward) {
        callbackListener.onVideoRewarded(reward);
    }


    @Override
    protected void notifyReceiveAdFailed(String failedReason) {
        callbackListener.onVideoAdFailedToLoad(failedReason);
    }


}

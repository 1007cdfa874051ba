/*
 * Relays video lifecycle events, sent as local broadcasts through sendAction and
 * sendActionWithError, to the event listener of a YouDaoVideo, and records matching tracking
 * events on its NativeVideoAd. One static IntentFilter, built lazily, holds the six actions and is
 * shared by all receivers. register stores the context that unregister later uses. The listener is
 * re-read on every event, so events that arrive while it is unset are dropped without any
 * recording.
 */
package com.youdao.sdk.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.youdao.sdk.nativeads.NativeErrorCode;
import com.youdao.sdk.other.StringCipher;

public class VideoEventBroadcastReceiver extends BroadcastReceiver {

    YouDaoVideo video;
    private YouDaoVideo.YouDaoVideoEventListener eventListener;
    private static IntentFilter intentFilter;
    private Context context;

    public VideoEventBroadcastReceiver(YouDaoVideo video){
        this.video=video;
        // Assigns the static field through this, so every instance ends up using the same filter
        // object.
        this.intentFilter=getIntentFilter();
    }

    public static void sendAction(Context context,String action) {
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }
    public static void sendActionWithError(Context context,String action,int error){
        Intent intent=new Intent(action);
        // onReceive reads this back under the same key, falling back to 1001 when it is absent.
        intent.putExtra("error", error);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    public static IntentFilter getIntentFilter(){
       if(intentFilter==null){
           intentFilter=new IntentFilter();
           intentFilter.addAction("com.youdao.action.video.ready");
           intentFilter.addAction("com.youdao.action.video.preload.fail");
           intentFilter.addAction("com.youdao.action.play.start");
           intentFilter.addAction("com.youdao.action.play.stop");
           intentFilter.addAction("com.youdao.action.play.end");
           intentFilter.addAction("com.youdao.action.video.close");
       }
       return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        eventListener = video.getmYouDaoVideoEventListener();
        if(eventListener==null){
            return;
        }
        String action=intent.getAction();
        if("com.youdao.action.video.ready".equals(action)){
            // The flag on the video makes onReady and the preload-success record happen once per
            // video even if the ready broadcast repeats.
            if(video.isHasonReadyalled()==false){
                eventListener.onReady(video.getVideoAd());
                //预加载成功,主线程中
                video.getVideoAd().getNativeVideoAd().recordpreLoadSuccess(context);
                video.setHasonReadyalled(true);
            }
        }else if("com.youdao.action.video.preload.fail".equals(action)){
            // The code is recorded as a string before mapping; for example, -1302 is recorded as
            // "-1302" and then reported as ERROR_VIDEO_DOWNLOAD_FAIL, while unlisted codes such as
            // the default 1001 are only recorded.
            int error=intent.getIntExtra("error",1001);
            video.getVideoAd().getNativeVideoAd().recordError(error+"",context);
            switch (error){
                case -1300:
                    NativeErrorCode nativeErrorCode1=NativeErrorCode.ERROR_VIDEO_URL_NULL;
                    eventListener.onError(video.getVideoAd(),nativeErrorCode1);
                    break;
                case -1301:
                    NativeErrorCode nativeErrorCode=NativeErrorCode.ERROR_ENDCARD_NULL;
                    break;
                case -1302:
                    NativeErrorCode nativeErrorCode2=NativeErrorCode.ERROR_VIDEO_DOWNLOAD_FAIL;
                    eventListener.onError(video.getVideoAd(),nativeErrorCode2);
                    break;
                case -1303:
                    NativeErrorCode nativeErrorCode3=NativeErrorCode.ERROR_VIDEO_PLAY_FAIL;
                    eventListener.onError(video.getVideoAd(),nativeErrorCode3);
                    break;
                default:
                    break;
            }

        }else if("com.youdao.action.play.start".equals(action)){
            // The start time is stored on the ad before the listener is told.
            video.getVideoAd().getNativeVideoAd().setStartPlayTime(System.currentTimeMillis());
            eventListener.onPlayStart(video.getVideoAd());
        }else if("com.youdao.action.play.stop".equals(action)){
            //停止播放，主线程中
            video.getVideoAd().getNativeVideoAd().recordVideoclose(context);
            eventListener.onPlayStop(video.getVideoAd());
        }else if("com.youdao.action.play.end".equals(action)){
            // The per-ad flag limits play-end reporting and the callback record to one time per
            // ad.
            if(!video.getVideoAd().ismRecordedPlayEnd()){
                video.getVideoAd().setmRecordedPlayEnd(true);
                //播放结束了，主线程中
                String userId=video.getUserId();
                // If either step throws, userId keeps the value from the last step that succeeded;
                // the listener always gets the untransformed id from getUserId.
                try {
                    userId= StringCipher.apply(StringCipher.apply("CHANGEME",userId));
                    userId= Uri.encode(userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                video.getVideoAd().getNativeVideoAd().recordVideoPlayCallBack(userId,context);
                eventListener.onPlayEnd(video.getVideoAd(),video.getUserId());
            }
        }else if("com.youdao.action.video.close".equals(action)){
            eventListener.onClosed(video.getVideoAd());
        }
    }

    public void register(Context context){
        this.context=context;
        // Registers with the given context as is, which unregister reuses.
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this,intentFilter);
    }

    public void unregister(){
        // The null check makes unregister a no-op before register or when called twice, since the
        // context is cleared after the first call.
        if(context!=null){
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            context=null;
        }

    }
}

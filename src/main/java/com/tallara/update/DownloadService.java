/*
 * Started service that reads a download URL and a target path from the start intent's extras and
 * runs a DownloadAPK task with itself as the listener. It cannot be bound, and it stops itself
 * once the task reports success or failure.
 */
package com.tallara.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.weltaria.common.UserApp;

/**
 * 下载apk 的服务
 */
public class DownloadService extends Service implements DonwLoadListener {
    protected static final String TAG = "DBTUpdate";
    protected static final String TAG_TEST = "DBTUpdateTest";
    private String url;
    
    private String localPath;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UserApp.LogD(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UserApp.LogD(TAG, "onStartCommand");
        // A null intent, as on a restart by the system, ends this start request without
        // downloading anything.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        url = (String) intent.getExtras().get("url");
        localPath = (String) intent.getExtras().get("localPath");
        doneLoadApk(localPath, url);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        UserApp.LogD(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * 下载
     */
    private void doneLoadApk(String localPath, String url) {
        DownloadAPK downloadAPK = new DownloadAPK(localPath, this);
        // The task runs asynchronously, so onStartCommand returns before the download finishes.
        downloadAPK.execute(url);
    }


    @Override
    public void downLoadSuccess(String success) {
        // stopSelf without an id stops the service even if later start requests are still pending.
        stopSelf();
    }

    @Override
    public void downLoadFail(String error) {
        UserApp.LogD(TAG, "error：" + error);
        stopSelf();
    }

}

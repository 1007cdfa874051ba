package com.privilia.ads.sdk;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

/**
 * 广告页里的下载交给系统 DownloadManager，下载记录存入 DownloadDBAdapter；同一地址已在下载时不再重复下载。
 */
final class DownloadHelper {
    private static DownloadDBAdapter db;

    private DownloadHelper() {
    }

    static synchronized void download(Uri uri, AdResponse response) {
        if (db == null) db = new DownloadDBAdapter(SDK.getContext()).open();
        DownloadManager manager = (DownloadManager) SDK.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        String url = uri.toString();
        DownloadDBAdapter.Result result = db.query(url);
        if (result != null && isRunning(manager, result.id)) return;
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        long id = manager.enqueue(request);
        db.update(url, id, null, 0);
        if (response != null) response.trackReport("download_begin_trackers");
    }

    private static boolean isRunning(DownloadManager manager, long id) {
        try (android.database.Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id))) {
            if (cursor == null || !cursor.moveToFirst()) return false;
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            return status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING;
        }
    }
}

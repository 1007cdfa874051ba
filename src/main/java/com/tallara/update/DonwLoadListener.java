package com.tallara.update;

/** DownloadAPK's report of how the apk download ended. */
public interface DonwLoadListener {

    void downLoadSuccess(String success);

    void downLoadFail(String error);
}

package com.umeng.update;

/** Stand-in for the Umeng update SDK's listener: 0 a newer version, 1 none, 2 a newer one off wifi, 3 no answer. */
public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}

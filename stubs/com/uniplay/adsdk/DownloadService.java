// Stand-in for the Uniplay ad SDK's video download service: only the folder that it downloads
// videos into, which the adapter empties after a failed load. The stand-in downloads nothing.
package com.uniplay.adsdk;

import android.os.Environment;

public class DownloadService {

    public static final String DL_PATH = Environment.getExternalStorageDirectory().getPath() + "/uniplay/";
}

// Stand-in for the Baidu mobile ads SDK, which is not rebuilt here: its set-up call. The stand-in's
// ads need nothing set up beyond the app id that AdView.setAppSid keeps.
package com.baidu.mobads;

import android.content.Context;

public class BaiduManager {

    public static void init(Context context) {
    }
}

// Stand-in for the maker's billing (pay SDK), which is not rebuilt here: it takes the game screen
// and sells nothing, so the game stays unpaid.
package com.weltaria.ad;

import android.app.Activity;

public class PayManager extends PayManagerTemplate {

    private static PayManager instance;

    private Activity mAct;

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void init(Activity act) {
        mAct = act;
    }
}

// Stand-in for the Baidu mobile ads SDK: the activity states that a rewarded video is told of.
package com.baidu.mobads.interfaces;

public interface IXAdConstants4PDK {

    enum ActivityState {
        RESUME, PAUSE
    }
}

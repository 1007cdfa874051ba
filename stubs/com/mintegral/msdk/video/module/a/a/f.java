// Stand-in for the Mintegral ad SDK's player notify listener: a player event (a number and its
// data) goes to the next listener, if there is one.
package com.mintegral.msdk.video.module.a.a;

public class f {

    /** Events of the stand-in player. */
    public static final int VIDEO_START = 10;
    public static final int VIDEO_REWARD_REACHED = 17;
    public static final int VIDEO_COMPLETE = 121;
    public static final int ENDCARD_SHOW = 117;
    public static final int ENDCARD_CLICK = 106;
    public static final int CLOSE = 104;

    private final f next;

    public f() {
        this(null);
    }

    public f(f next) {
        this.next = next;
    }

    public void a(int event, Object data) {
        if (next != null) {
            next.a(event, data);
        }
    }
}

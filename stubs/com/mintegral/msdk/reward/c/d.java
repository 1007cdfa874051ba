// Stand-in for the Mintegral ad SDK's player error listener: a player error is a failed show.
package com.mintegral.msdk.reward.c;

public class d {

    private final com.mintegral.msdk.reward.a.d handler;

    public d(com.mintegral.msdk.reward.a.d handler) {
        this.handler = handler;
    }

    public void a(String error) {
        if (handler != null) handler.a(error);
    }
}

// Stand-in for the Mintegral ad SDK's per-unit callbacks of a shown video: shown, show failed,
// clicked, completed, end card shown, closed (with the reward), and whether the reward is the app's
// to give (false: the SDK also reports it).
package com.mintegral.msdk.reward.a;


public interface d {

    void a();

    void a(String error);

    void b(String unitId);

    void c(String unitId);

    void d(String unitId);

    void a(boolean rewarded, com.mintegral.msdk.videocommon.b.d reward);

    boolean b();
}

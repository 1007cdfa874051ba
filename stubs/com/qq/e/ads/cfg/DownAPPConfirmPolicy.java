// Stand-in for the GDT (Tencent) ad SDK, which is not served here: whether a download asks first.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default, NOConfirm
}

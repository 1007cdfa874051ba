// Stand-in for the GDT (Tencent) ad SDK, which is not served here: how it opens a landing page.
package com.qq.e.ads.cfg;

public enum BrowserType {
    Default, Inner, Sys
}

// Stand-in for the Pangle (穿山甲) ad SDK's app-download listener; the stand-in downloads nothing.
package com.bytedance.sdk.openadsdk;

public interface TTAppDownloadListener {
}

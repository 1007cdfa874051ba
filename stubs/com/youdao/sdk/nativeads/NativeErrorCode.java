// Stand-in for the Youdao ad SDK's error codes.
package com.youdao.sdk.nativeads;

public enum NativeErrorCode {
    EMPTY_AD_ID(1001),
    VIDEO_NOT_READY(1002);

    private final int code;

    NativeErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

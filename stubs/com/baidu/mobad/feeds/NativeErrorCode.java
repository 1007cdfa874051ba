// Stand-in for the Baidu mobile ads SDK: why a native (feed) request failed.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    CONFIG_ERROR
}

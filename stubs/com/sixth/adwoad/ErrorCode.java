// Stand-in for the Adwo (安沃) ad SDK, which can't be had here: the error its callbacks report.
package com.sixth.adwoad;

public class ErrorCode {

    public static final int NO_PID = 1;

    private final int code;
    private final String errorString;

    public ErrorCode(int code, String errorString) {
        this.code = code;
        this.errorString = errorString;
    }

    public String getErrorString() {
        return errorString;
    }

    @Override
    public String toString() {
        return code + " " + errorString;
    }
}

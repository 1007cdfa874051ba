/*
 * Logs an uncaught exception with its thread name, then passes it to the default handler that was
 * set when this object was built, so that handler still runs.
 */
package com.privilia.ads.sdk;

final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

    public CrashHandler() {
        this.uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Logging.e("CrashHandler", "uncaughtException: " + t.getName() + " " + e.getMessage(), e);
        if (this.uncaughtExceptionHandler != null) {
            this.uncaughtExceptionHandler.uncaughtException(t, e);
        }
    }

}

package com.weltaria.adsapi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleySingleton;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Starts the API ad server's stand-in as the JVM's HTTP proxy for one test, and runs the main
 * looper while the app's network threads answer.
 */
public class ApiAdServerRule extends ExternalResource {

    public ApiAdServerStandIn server;

    @Override
    protected void before() throws Throwable {
        // The app's one Volley queue outlives a test, and so does a request whose answer came
        // after that test's looper had gone: it stays under way and holds back every later
        // request for its address (the stand-in's tracking addresses are alike from test to
        // test). Each test starts with a queue of its own.
        Field instance = VolleySingleton.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = new ApiAdServerStandIn();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** The number of requests to an address that holds the text. */
    public int count(String text) {
        return server.count(text);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

package com.jalbedor.sdk;

import org.junit.rules.ExternalResource;

/** Starts the SM servers' stand-in as the JVM's HTTP proxy for one test. */
public class SmServerRule extends ExternalResource {

    public SmServerStandIn server;

    @Override
    protected void before() throws Throwable {
        server = new SmServerStandIn();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @Override
    protected void after() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /** The number of requests to an address that holds the text. */
    public int count(String text) {
        int n = 0;
        for (String url : server.getRequests()) {
            if (url.contains(text)) {
                n++;
            }
        }
        return n;
    }
}

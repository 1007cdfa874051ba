package com.jalbedor.sdk;

import org.junit.rules.ExternalResource;

/** Starts the SM servers' stand-in as the JVM's HTTP proxy for one test. */
public class SmServerRule extends ExternalResource {

    public SmServerStandIn server;

    @Override
    protected void before() throws Throwable {
        server = new SmServerStandIn();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** The number of requests to an address that holds the text. */
    public int count(String text) {
        return server.count(text);
    }
}

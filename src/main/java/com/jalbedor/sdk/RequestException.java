package com.jalbedor.sdk;

/** A request to the SDK's servers whose answer could not be read. */
public class RequestException extends Exception {

    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }
}

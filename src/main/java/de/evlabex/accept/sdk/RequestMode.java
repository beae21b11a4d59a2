package de.evlabex.accept.sdk;

/**
 * SYNCHRONOUS runs a request on the calling thread and returns its ApiResult; ASYNCHRONOUS runs it in the
 * background and reports to the listener on the main thread.
 */
public enum RequestMode {
    SYNCHRONOUS, ASYNCHRONOUS
}

package com.renbezo.easyentry.common.network;

/**
 * The one setting that points every server host the app names at another server: the system
 * property easyentry.server (for example http://127.0.0.1:8090). Unset, each host stays as the code
 * names it.
 */
public final class ServerHost {
    public static final String PROPERTY = "easyentry.server";

    private ServerHost() {
    }

    public static String resolve(String host) {
        String server = System.getProperty(PROPERTY);
        return server == null || server.isEmpty() ? host : server;
    }
}

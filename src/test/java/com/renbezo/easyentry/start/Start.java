package com.renbezo.easyentry.start;

import com.renbezo.easyentry.common.network.ServerHost;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import stubs.events.EventsServer;

/**
 * Starts the app as Android would, under Robolectric: the Application from the manifest, then the
 * launcher activity, printing what each screen shows. Commands come from the file given as the
 * first argument, or from standard input when it is "-" or missing (click LABEL, type FIELD TEXT, done FIELD, menu ITEM, pair NAME MAC, back, wait MS,
 * show, quit). Unless easyentry.server is set, the events server stand-in starts on a free local
 * port and the app talks to it.
 */
public class Start {
    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        if (System.getProperty(ServerHost.PROPERTY) == null) {
            EventsServer server = EventsServer.start(0);
            System.setProperty(ServerHost.PROPERTY, server.baseUrl());
            System.out.println("events server stand-in: " + server.baseUrl());
        }
        if (args.length > 0 && !args[0].equals("-")) System.setProperty("start.commands", args[0]);
        Result result = new JUnitCore().run(StartSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        EventsServer.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

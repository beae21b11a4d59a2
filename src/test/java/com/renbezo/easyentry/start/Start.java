package com.renbezo.easyentry.start;

import com.fasterxml.jackson.databind.JsonNode;
import com.renbezo.easyentry.appmodules.purchase.evlabex.EvlabexManager;
import com.renbezo.easyentry.common.network.ServerHost;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.accept.AcceptServer;
import stubs.events.EventsServer;
import stubs.mswitch.MSwitchServer;

/**
 * Starts the app as Android would, under Robolectric: the Application from the manifest, then the
 * launcher activity, printing what each screen shows. Commands come from the file given as the
 * first argument, or from standard input when it is "-" or missing (click LABEL, type FIELD TEXT, done FIELD, menu ITEM, pair NAME MAC, scan CODE, terminal, thyron, sign, back, wait MS,
 * show, quit). Unless easyentry.server is set, the events server stand-in starts on a free local
 * port and the app talks to it; unless easyentry.payment.server is set, so does the payment backend (mswitch)
 * stand-in, which at the end prints the sales and mails it holds; unless easyentry.accept.server is set, so does the
 * accept SDK's backend stand-in.
 */
public class Start {
    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        if (System.getProperty(ServerHost.PROPERTY) == null) {
            EventsServer server = EventsServer.start(0);
            System.setProperty(ServerHost.PROPERTY, server.baseUrl());
            System.out.println("events server stand-in: " + server.baseUrl());
        }
        boolean payment = System.getProperty("easyentry.payment.server") == null;
        if (payment) {
            MSwitchServer.start(0);
            // TLS loads its tables now, before Robolectric puts Conscrypt first among the providers (it fails on them)
            MSwitchServer.clientSslContext().createSSLEngine();
            File pem = File.createTempFile("mswitch", ".pem");
            pem.deleteOnExit();
            Files.write(pem.toPath(), MSwitchServer.certificatePem().getBytes(StandardCharsets.US_ASCII));
            System.setProperty("easyentry.payment.server", MSwitchServer.baseUrl());
            System.setProperty("easyentry.payment.server.cert", pem.getPath());
            System.out.println("mswitch stand-in: " + MSwitchServer.baseUrl());
        }
        boolean accept = System.getProperty(EvlabexManager.SERVER_PROPERTY) == null;
        if (accept) {
            System.setProperty(EvlabexManager.SERVER_PROPERTY, AcceptServer.start(0).baseUrl());
            System.out.println("accept stand-in: " + System.getProperty(EvlabexManager.SERVER_PROPERTY));
        }
        if (args.length > 0 && !args[0].equals("-")) System.setProperty("start.commands", args[0]);
        Result result = new JUnitCore().run(StartSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        EventsServer.stop();
        if (payment) {
            for (JsonNode sale : MSwitchServer.store().sales()) {
                System.out.println("mswitch stand-in sale: " + sale.path("id").asText() + " " + sale.path("status").asText() + " " + sale.path("totalAmount").asText());
            }
            for (JsonNode mail : MSwitchServer.store().outbox()) {
                System.out.println("mswitch stand-in mail: " + mail.path("type").asText() + " " + mail.path("to").asText() + " " + mail.path("saleId").asText());
            }
            MSwitchServer.stop();
        }
        if (accept) AcceptServer.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

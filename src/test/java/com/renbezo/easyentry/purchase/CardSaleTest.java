/*
 * Runs a card sale from the box office to the end and checks it on three sides. These are the
 * payment backend's recorded sale and mail outbox, the events server's record of the new
 * participant, and the terminal's installed version and configuration file. Before each test the
 * backend is started, its certificate is written to a temporary PEM file, and the address and file
 * path reach the app through two system properties. After each test the terminal and backend are
 * stopped and both properties are cleared, so later tests run without payment settings.
 */
package com.renbezo.easyentry.purchase;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.gson.JsonObject;
import com.renbezo.easyentry.AppTestBase;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import de.evlabex.accept.sdk.ShadowDeviceRootBeer;
import stubs.mswitch.MSwitchServer;
import stubs.spire.SpireTerminalStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Card sales from the box office through the epos SDK, the Spire terminal stand-in and the payment backend stand-in. */
@Config(instrumentedPackages = "com.scottyab.rootbeer",
        shadows = {ShadowDeviceRootBeer.class, SpireTerminalStandIn.InsecureSocketShadow.class})
public class CardSaleTest extends AppTestBase {
    // Started in startPayment; the test reads its log, version and files at the end.
    private SpireTerminalStandIn terminal;

    @Before
    public void startPayment() throws Exception {
        // the backend assigns the terminal's type an application and a configuration update
        MSwitchServer.start(0);
        // The app reads the certificate by file path, so it goes into a temporary file that is
        // deleted when the JVM exits.
        File pem = File.createTempFile("mswitch", ".pem");
        pem.deleteOnExit();
        Files.write(pem.toPath(), MSwitchServer.certificatePem().getBytes(StandardCharsets.US_ASCII));
        // Both properties are cleared again in stopPayment.
        System.setProperty("easyentry.payment.server", MSwitchServer.baseUrl());
        System.setProperty("easyentry.payment.server.cert", pem.getPath());
        terminal = SpireTerminalStandIn.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopPayment() {
        // Shuts down in the reverse order of startup: the terminal first, then the server.
        SpireTerminalStandIn.stop();
        MSwitchServer.stop();
        System.clearProperty("easyentry.payment.server");
        System.clearProperty("easyentry.payment.server.cert");
    }

    /** Card payment: the terminal installs its updates and takes the card, the buyer signs, the attendant confirms; the sale is confirmed, its receipt mailed, the order finished. */
    @Test
    public void cardSaleEndToEnd() throws Exception {
        openBoxOffice();
        BoxOffice.orderTwoTickets(driver);
        driver.click("Card payment");
        // Waits up to 90 seconds for the signature pad, because the terminal installs its updates
        // before taking the card. The terminal log is added to the message in case the pad never
        // shows.
        BoxOffice.waitFor(driver, "signature_view_big");
        View pad = driver.find("signature_view_big");
        assertNotNull(driver.screen() + terminal.log, pad);
        // One stroke from (20,20) through (120,60) to (200,40) over 100 ms, sharing down time t,
        // so the pad holds a signature before Buy tickets is pressed.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 40, 0));
        driver.click("Buy tickets");
        BoxOffice.waitFor(driver, "OK");
        driver.click("OK");
        BoxOffice.waitFor(driver, "Finish order");
        driver.click("Finish order");
        String done = driver.screen();
        assertTrue(done, done.contains("toast: Order completed."));

        assertEquals(1, MSwitchServer.store().sales().size());
        JsonNode sale = MSwitchServer.store().sales().get(0);
        assertEquals("COMPLETED", sale.path("status").asText());
        // Uses compareTo rather than equals because BigDecimal equals also compares scale; with
        // compareTo, 100.0 and 100.00 both pass.
        assertEquals("two tickets of 50.00", 0, sale.path("totalAmount").decimalValue().compareTo(new java.math.BigDecimal("100.00")));
        // the receipt request runs in the background
        for (int i = 0; i < 50 && MSwitchServer.store().outbox().isEmpty(); i++) Thread.sleep(100);
        // The loop above polls up to 50 times at 100 ms, about 5 seconds. get(0) fails if the
        // outbox is still empty.
        JsonNode mail = MSwitchServer.store().outbox().get(0);
        // Joining type, recipient and sale id lets one assertion check all three and tie the mail
        // to the recorded sale.
        assertEquals("RECEIPT_EMAIL ada@example.org " + sale.path("id").asText(),
                mail.path("type").asText() + " " + mail.path("to").asText() + " " + mail.path("saleId").asText());
        // 6013 is the participant created by the sale.
        JsonObject ticket = server.participant(6013);
        assertEquals("PAYMENT_TYPE_ONLOCATION_MPOS", ticket.get("paymentType").getAsString());
        assertTrue(ticket.toString(), ticket.has("paidDate"));
        // The terminal log is the message, so a failed update shows its steps.
        assertEquals(terminal.log.toString(), "2.30.67", terminal.version);
        assertTrue(new String(terminal.files.get("terminal.cfg"), StandardCharsets.US_ASCII).contains("configuration set cfg-2"));
    }
}

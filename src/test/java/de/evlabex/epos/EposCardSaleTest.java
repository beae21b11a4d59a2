/*
 * Drives whole card sales through a fully built EposSDK, then checks what reached the
 * MSwitchServer backend and what the SpireTerminalStandIn terminal logged. setUp starts both
 * servers, points the SDK at the backend through two system properties, builds the SDK with the
 * Spire extension and waits for device discovery; tearDown stops both servers and clears the
 * properties. Each operation runs through await, which passes the SDK's events to answer and pumps
 * the Robolectric main looper until a result or an error arrives. The last test skips the SDK and
 * parses one terminal reply directly.
 */
package de.evlabex.epos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.jakewharton.rxrelay2.PublishRelay;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import de.evlabex.accept.sdk.ShadowDeviceRootBeer;
import de.evlabex.epos.extension.spire.comm.TransmissionToken;
import de.evlabex.epos.extension.spire.protocol.AuthorizationSupplementary7;
import de.evlabex.epos.extension.spire.protocol.enums.ControlBytes;
import de.evlabex.epos.extension.spire.protocol.model.SpireProtocol_Message;
import de.evlabex.epos.extension.spire.spm2.Spm2SpireTerminalExtension;
import de.evlabex.epos.model.backend.Env;
import de.evlabex.epos.model.sale.builder.PurchaseRequest;
import de.evlabex.epos.model.sale.builder.RefundRequest;
import de.evlabex.epos.model.sale.builder.payment.CardReferenceRefundPayment;
import de.evlabex.epos.model.sale.builder.payment.CardPurchasePayment;
import de.evlabex.epos.model.user.UserCredentials;
import de.evlabex.epos.util.events.Event;
import de.evlabex.epos.util.events.acceptance.AppSignatureConfirmationEvent;
import de.evlabex.epos.util.events.acceptance.AvailableTerminalTypesEvent;
import de.evlabex.epos.util.events.acceptance.AvailableTerminalsEvent;
import de.evlabex.epos.util.events.acceptance.SignatureRequestEvent;
import de.evlabex.rxparallel.SingleParallel;
import stubs.mswitch.MSwitchServer;
import stubs.spire.SpireTerminalStandIn;

/** Card sales through the SDK as the app builds it (Env.SWITCH, the Spire extension) against the backend and terminal stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.scottyab.rootbeer",
        shadows = {ShadowDeviceRootBeer.class, SpireTerminalStandIn.InsecureSocketShadow.class})
public class EposCardSaleTest {

    // Started anew for each test; its log is read by assertions and is included in failure
    // messages.
    private SpireTerminalStandIn terminal;
    private EposSDK sdk;

    @Before
    public void setUp() throws Exception {
        MSwitchServer.start(0);
        // The certificate property takes a file path, so the PEM text is written as US-ASCII to a
        // temporary file that is removed when the JVM exits.
        File pem = File.createTempFile("mswitch", ".pem");
        pem.deleteOnExit();
        Files.write(pem.toPath(), MSwitchServer.certificatePem().getBytes(StandardCharsets.US_ASCII));
        // Both properties are set before the builder runs, so the SDK built below is created with
        // them already in place.
        System.setProperty("easyentry.payment.server", MSwitchServer.baseUrl());
        System.setProperty("easyentry.payment.server.cert", pem.getPath());
        Application app = RuntimeEnvironment.getApplication();
        terminal = SpireTerminalStandIn.start(app);
        sdk = new EposSdkBuilder(app, Env.SWITCH)
                .addExtension(Spm2SpireTerminalExtension.getInstance())
                .setCredentials(new UserCredentials("mpos-spring", "mpos-secret-1"))
                .build();
        // Awaiting discovery here means every test starts with the terminal already found.
        await(sdk.terminal().discoverDevices());
    }

    @After
    public void tearDown() {
        SpireTerminalStandIn.stop();
        MSwitchServer.stop();
        // Cleared so that later tests do not inherit this run's server address and certificate
        // path.
        System.clearProperty("easyentry.payment.server");
        System.clearProperty("easyentry.payment.server.cert");
    }

    /** Answers the SDK's questions as the payment screen does: the one terminal, a signature, the signature accepted. */
    private static void answer(Event event) {
        // Each question is answered by its type; select(0) takes the first entry offered.
        if (event instanceof AvailableTerminalTypesEvent) ((AvailableTerminalTypesEvent) event).select(0);
        if (event instanceof AvailableTerminalsEvent) ((AvailableTerminalsEvent) event).select(0);
        if (event instanceof SignatureRequestEvent) ((SignatureRequestEvent) event).signatureEntered(new byte[]{1, 2, 3});
        if (event instanceof AppSignatureConfirmationEvent) ((AppSignatureConfirmationEvent) event).signatureConfirmed();
    }

    /** Runs the operation while playing the main thread, which carries the terminal's Bluetooth data. */
    private <T> T await(SingleParallel<T, Event> operation) throws Exception {
        // The relay is created and subscribed to before the operation starts, so no event the
        // operation emits goes unanswered.
        PublishRelay<Event> events = PublishRelay.create();
        events.subscribe(EposCardSaleTest::answer);
        AtomicReference<Object> result = new AtomicReference<>();
        // The value and the error land in the same reference; the checks below tell them apart by
        // type.
        operation.subscribeParallel(events).subscribe(result::set, result::set);
        // Polls for up to 60 seconds; each pass runs the queued main-thread tasks with idle(),
        // without which the terminal's Bluetooth data would never be delivered, then sleeps 10 ms.
        long end = System.currentTimeMillis() + 60_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The terminal log is attached so that a failure shows what the terminal received and
        // sent.
        if (result.get() instanceof Exception) throw new Exception("terminal log " + terminal.log, (Exception) result.get());
        if (result.get() == null) fail("no answer in time; terminal log " + terminal.log);
        @SuppressWarnings("unchecked") T value = (T) result.get();
        return value;
    }

    private static PurchaseRequest purchase(String amount) {
        // The card payment carries the same amount as the sale total, so the one payment covers
        // the whole sale.
        return new PurchaseRequest(new BigDecimal(amount), "EUR", "sale note", null, null, null, null, null,
                new CardPurchasePayment(new BigDecimal(amount), null), null, true, null);
    }

    @Test
    public void cardPurchaseReachesTheBackendAsPurchaseThenConfirm() throws Exception {
        // await returns the sale id the backend assigned, which is then used to look the sale up
        // in the backend's store.
        String saleId = await(sdk.sales().operation().purchase(purchase("10.00")));

        // the PURCHASE left the card payment approved and waiting; the terminal's CONFIRM completed it
        JsonNode sale = MSwitchServer.store().sale(saleId);
        assertEquals("PURCHASE", sale.path("type").asText());
        assertEquals("COMPLETED", sale.path("status").asText());
        JsonNode card = sale.path("transactions").path(0);
        assertEquals("CARD_PURCHASE", card.path("type").asText());
        assertEquals("Confirmed by terminal", card.path("message").asText());
        assertEquals(new BigDecimal("10.00"), card.path("amount").decimalValue());
        // Passes only if the terminal log holds at least one line starting with "-> 54"; the whole
        // log becomes the failure message.
        assertTrue(terminal.log.toString(), terminal.log.stream().anyMatch(l -> l.startsWith("-> 54")));
    }

    @Test
    public void confirmedCardSaleIsRefundedOnce() throws Exception {
        String saleId = await(sdk.sales().operation().purchase(purchase("25.00")));
        // The refund refers to the first transaction of the completed sale by its backend id and
        // asks for the full 25.00.
        String transactionId = MSwitchServer.store().sale(saleId).path("transactions").path(0).path("id").asText();
        RefundRequest refund = new RefundRequest(saleId, new CardReferenceRefundPayment(new BigDecimal("25.00"), transactionId));

        // The refund needs no terminal interaction, so it is awaited with blockingGet instead of
        // await.
        String refundId = sdk.sales().operation().refund(refund).blockingGet();

        JsonNode refunded = MSwitchServer.store().sale(refundId);
        assertEquals("REFUND", refunded.path("type").asText());
        assertEquals(saleId, refunded.path("originalSaleId").asText());
        // The same request is sent again; blockingGet surfaces the backend's refusal as a
        // RuntimeException.
        try {
            sdk.sales().operation().refund(refund).blockingGet();
            fail("a sale was refunded twice");
        } catch (RuntimeException expected) {
            // the backend refuses: nothing is left to refund
        }
    }

    @Test
    public void saleTheIssuerDeclinesFailsAndIsNotCompleted() throws Exception {
        try {
            // This amount, one cent above 5000.00, is the one the test expects to be declined.
            await(sdk.sales().operation().purchase(purchase("5000.01")));
            fail("a declined card sale succeeded");
        } catch (Exception expected) {
            // the terminal was told the issuer's answer and completed the card as declined
        }
        // The log must hold a line of "-> 47", one digit, at least one word character, then "|10".
        assertTrue(terminal.log.toString(), terminal.log.stream().anyMatch(l -> l.matches("-> 47\\d\\w+\\|10.*")));
        // Exactly one sale is stored, and it is marked FAILED, not COMPLETED.
        assertEquals(1, MSwitchServer.store().sales().size());
        assertEquals("FAILED", MSwitchServer.store().sales().get(0).path("status").asText());
    }

    @Test
    public void saleCancelledOnTheTerminalReachesNoBackend() throws Exception {
        // Set before the purchase starts so that the terminal aborts at the card prompt.
        terminal.cardholderCancels = true;
        try {
            await(sdk.sales().operation().purchase(purchase("10.00")));
            fail("a cancelled card sale succeeded");
        } catch (Exception expected) {
            // the cardholder aborted at the card prompt
        }
        // No sale at all may be stored, because the abort comes before anything is sent to the
        // backend.
        assertTrue(MSwitchServer.store().sales().isEmpty());
    }

    @Test
    public void aContactlessCardsSeventhSupplementaryGivesItsMaskedTrack2() throws Exception {
        // the reply to supplementary request 7 (46, sequence 7): its seven tags' values, each ended by FS
        String fs = String.valueOf((char) ControlBytes.FS.getValue());
        // String.join puts an FS between neighbouring values, so the four empty values show up as
        // consecutive separators.
        String reply = "467" + String.join(fs, "36004000", "0000", "", "", "", "", "476173******0119=2512201");
        // The parsed object is discarded; the check reads the result from the shared static
        // message returned by getSPDC, so the constructor is tested by what it stores there.
        new AuthorizationSupplementary7(new TransmissionToken(TransmissionToken.Token.STX, reply.getBytes(StandardCharsets.US_ASCII), 0));
        assertEquals("476173******0119=2512201", SpireProtocol_Message.getSPDC().getMaskedTract2Data());
    }
}

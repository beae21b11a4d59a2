package com.renbezo.easyentry.appmodules.purchase.evlabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.renbezo.easyentry.AppTestBase;
import com.renbezo.easyentry.common.errors.ErrorManager;

import de.evlabex.accept.extension.thyron.hardware.bt.Bluetooth;
import de.evlabex.accept.sdk.AcceptSDK;
import de.evlabex.accept.sdk.ShadowDeviceRootBeer;
import de.evlabex.accept.sdk.extensions.Device;
import de.evlabex.accept.sdk.extensions.PaymentFlowController;
import de.evlabex.accept.sdk.model.Payment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.accept.AcceptServer;
import stubs.thyron.TerminalStandIn;

/**
 * A card payment through the app's glue: the organizer logs in and chooses the current event, EvlabexManager starts
 * the SDK with that event's mPOS account (as the purchase loader does) against the accept backend stand-in, finds the
 * Thyron terminal stand-in, and runs a payment that the cardholder signs.
 */
@Config(shadows = ShadowDeviceRootBeer.class, instrumentedPackages = "com.scottyab.rootbeer")
public class EvlabexManagerPaymentTest extends AppTestBase {

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private TerminalStandIn terminal;

    @After
    public void stopPayment() {
        // the SDK's Bluetooth threads read a static socket wrapper; they must end before the next test connects
        Bluetooth.getInstance(RuntimeEnvironment.getApplication()).disconnect(4);
        EvlabexManager.getInstance().cancelPayment();
        AcceptSDK.finish();
        TerminalStandIn.stop();
        AcceptServer.stop();
        System.clearProperty(EvlabexManager.SERVER_PROPERTY);
    }

    @Test
    public void signedCardPaymentOnTheEventsTerminalIsCompleted() throws Exception {
        AcceptServer accept = AcceptServer.start(0);
        System.setProperty(EvlabexManager.SERVER_PROPERTY, accept.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        terminal = TerminalStandIn.start(app);
        driver.launch();
        driver.click("Log in with e-mail and password");
        driver.type("email", "organizer@events.example");
        driver.type("password", "easy-entry-1");
        driver.click("Log in");
        driver.click("Spring Conference");
        driver.click("Select all");
        driver.click("Start");

        AtomicReference<Object> started = new AtomicReference<>();
        Thread loader = new Thread(() -> EvlabexManager.getInstance().startBlocking(app, new EvlabexListener() {
            @Override
            public void onEvlabexLoggedIn(Device device) {
                started.set(device);
            }

            @Override
            public void onEvlabexError(ErrorManager errorManager) {
                started.set(errorManager);
            }
        }));
        loader.start();
        runUntil(() -> EvlabexManager.getInstance().startFinished && !loader.isAlive());
        assertTrue(String.valueOf(started.get()), started.get() instanceof Device);
        Device device = (Device) started.get();
        assertEquals(TerminalStandIn.NAME, device.displayName);

        AtomicReference<Payment> paid = new AtomicReference<>();
        AtomicReference<PaymentFlowController.Error> failed = new AtomicReference<>();
        EvlabexManager.getInstance().startPayment(device, new BigDecimal("12.50"), Currency.getInstance("EUR"), "Day ticket",
                new PaymentFlowController.PaymentFlowDelegate() {
                    @Override
                    public void onPaymentFlowUpdate(PaymentFlowController.Update update) {
                        events.add(update.name());
                    }

                    @Override
                    public void onPaymentFlowError(PaymentFlowController.Error error, String message) {
                        events.add(error + ": " + message);
                        failed.compareAndSet(null, error);
                    }

                    @Override
                    public void onPaymentSuccessful(Payment payment, String transactionCode) {
                        paid.set(payment);
                    }

                    @Override
                    public void onSignatureRequested(PaymentFlowController.SignatureRequest signatureRequest) {
                        events.add("signature");
                        signatureRequest.signatureEntered(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
                    }

                    @Override
                    public void onSignatureConfirmationRequested(PaymentFlowController.SignatureConfirmationRequest request) {
                        events.add("confirmation");
                    }
                });
        runUntil(() -> paid.get() != null || failed.get() != null);

        assertNull(events + " " + terminal.log, failed.get());
        assertNotNull(events + " " + terminal.log, paid.get());
        assertEquals(AcceptSDK.Status.APPROVED, paid.get().getStatus());
        assertTrue(String.valueOf(events), events.contains("signature"));
        List<JsonObject> stored = accept.payments();
        assertEquals(1, stored.size());
        JsonObject payment = stored.get(0);
        assertEquals("approved", payment.get("state").getAsString());
        assertEquals("1250", payment.get("amount").getAsString());
        assertTrue(payment.toString(), payment.has("cnp_transaction_certificate"));
        assertFalse(payment.toString(), payment.getAsJsonObject("signature").get("url").isJsonNull());
    }

    /** Runs the main looper (where the SDK answers) until the condition holds, 40 s at most. */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

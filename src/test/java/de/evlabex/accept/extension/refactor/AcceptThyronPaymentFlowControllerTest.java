package de.evlabex.accept.extension.refactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import de.evlabex.accept.extension.thyron.hardware.bt.Bluetooth;
import de.evlabex.accept.sdk.AcceptSDK;
import de.evlabex.accept.sdk.ShadowDeviceRootBeer;
import de.evlabex.accept.sdk.extensions.Device;
import de.evlabex.accept.sdk.extensions.PaymentFlowController;
import de.evlabex.accept.sdk.model.Payment;
import de.evlabex.accept.sdk.model.PaymentItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.accept.AcceptServer;
import stubs.thyron.TerminalStandIn;

/** A card payment on the Thyron terminal stand-in, authorised by the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowDeviceRootBeer.class, instrumentedPackages = "com.scottyab.rootbeer")
public class AcceptThyronPaymentFlowControllerTest {

    /**
     * Holds update names, error texts and the "signature" marker in arrival order. It is
     * synchronized so that callbacks on other threads can add to it.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Together with certificate, set by onPaymentSuccessful; runUntil stops as soon as this or
     * failed is non-null.
     */
    private final AtomicReference<Payment> paid = new AtomicReference<>();
    private final AtomicReference<String> certificate = new AtomicReference<>();
    /**
     * Keeps only the first error, because the delegate uses compareAndSet from null.
     */
    private final AtomicReference<PaymentFlowController.Error> failed = new AtomicReference<>();
    private AcceptThyronPaymentFlowController controller;
    private Device terminal;
    private TerminalStandIn standIn;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AcceptServer server = AcceptServer.start(0);
        standIn = TerminalStandIn.start(app);
        AcceptSDK.init(app, "easyentry-android", "easyentry-android-client", server.baseUrl());
        AcceptSDK.loadExtensions(app, null, true);
        AtomicReference<Boolean> loggedIn = new AtomicReference<>();
        // The login answer arrives on the main looper, so loggedIn stays null until runUntil idles
        // it.
        AcceptSDK.login("mpos-spring", "mpos-secret-1", (result, data) -> loggedIn.set(result.isSuccess()));
        runUntil(() -> loggedIn.get() != null);
        assertTrue(loggedIn.get());

        controller = new AcceptThyronPaymentFlowController();
        List<Device> found = new ArrayList<>();
        controller.discoverDevices(app, new PaymentFlowController.SpireDiscoverDelegate() {
            @Override
            public void onDiscoveredDevices(List<Device> devices, PaymentFlowController.SelectDeviceDelegate select) {
                found.addAll(devices);
            }

            @Override
            public void onDiscoveryError(PaymentFlowController.DiscoveryError error, String message) {
                throw new AssertionError(error + " " + message);
            }
        });
        assertEquals(1, found.size());
        terminal = found.get(0);
    }

    @After
    public void tearDown() {
        // the SDK's Bluetooth threads read a static socket wrapper; they must end before the next test connects
        Bluetooth.getInstance(RuntimeEnvironment.getApplication()).disconnect(4);
        controller.cancelPaymentFlow();
        AcceptSDK.finish();
        TerminalStandIn.stop();
        AcceptServer.stop();
    }

    @Test
    public void cardPaymentWithSignatureIsApprovedAndCompleted() throws Exception {
        // 12.50 goes through approval with a signature step.
        pay("12.50");

        assertNull(events + " " + standIn.log, failed.get());
        assertNotNull(events + " " + standIn.log, paid.get());
        assertEquals(AcceptSDK.Status.APPROVED, paid.get().getStatus());
        assertTrue(certificate.get() != null && !certificate.get().isEmpty());
        // The signature must be requested before the flow reports that it is waiting for signature
        // confirmation.
        assertTrue(String.valueOf(events), events.indexOf("signature") < events.indexOf("WAITING_FOR_SIGNATURE_CONFIRMATION"));
    }

    @Test
    public void paymentAboveTheMerchantLimitIsDeclined() throws Exception {
        // 6000.00 exceeds the merchant limit, so the flow must fail with ONLINE_PROCESSING_FAILED
        // and never reach signature confirmation.
        pay("6000.00");

        assertEquals(events + " " + standIn.log, PaymentFlowController.Error.ONLINE_PROCESSING_FAILED, failed.get());
        assertNull(paid.get());
        assertFalse(events.contains("WAITING_FOR_SIGNATURE_CONFIRMATION"));
    }

    @Test
    public void paymentOnTheTerminalSelectedInDiscoveryIsApproved() throws Exception {
        controller.discoverDevices(RuntimeEnvironment.getApplication(), new PaymentFlowController.SpireDiscoverDelegate() {
            @Override
            public void onDiscoveredDevices(List<Device> devices, PaymentFlowController.SelectDeviceDelegate select) {
                // Selecting the first device through SelectDeviceDelegate lets the flow below run
                // without a device argument.
                select.onDeviceSelected(devices.get(0));
            }

            @Override
            public void onDiscoveryError(PaymentFlowController.DiscoveryError error, String message) {
                throw new AssertionError(error + " " + message);
            }
        });

        // no device given: the flow uses the selected one
        pay(null, "12.50");

        assertNull(events + " " + standIn.log, failed.get());
        assertNotNull(events + " " + standIn.log, paid.get());
        assertEquals(AcceptSDK.Status.APPROVED, paid.get().getStatus());
    }

    private void pay(String amount) throws Exception {
        pay(terminal, amount);
    }

    private void pay(Device device, String amount) throws Exception {
        // Every payment starts a fresh SDK payment with a single item for the whole amount.
        AcceptSDK.setCurrency("EUR");
        AcceptSDK.startPayment();
        AcceptSDK.addPaymentItem(new PaymentItem(1, "Day ticket", new BigDecimal(amount), 19f));
        // Converts the amount to minor units: "12.50" gives 1250. longValueExact throws on a
        // fractional result, for example with three decimals.
        long minor = new BigDecimal(amount).movePointRight(2).longValueExact();
        controller.startPaymentFlow(device, minor, Currency.getInstance("EUR"), new PaymentFlowController.PaymentFlowDelegate() {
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
                certificate.set(transactionCode);
                paid.set(payment);
            }

            @Override
            public void onSignatureRequested(PaymentFlowController.SignatureRequest signatureRequest) {
                events.add("signature");
                // Answers the signature request at once with the first four bytes of a PNG header.
                signatureRequest.signatureEntered(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            }

            @Override
            public void onSignatureConfirmationRequested(PaymentFlowController.SignatureConfirmationRequest request) {
                // The confirmation request is only recorded and never answered.
                events.add("confirmation");
            }
        });
        runUntil(() -> paid.get() != null || failed.get() != null);
    }

    /** Runs the main looper (where the SDK answers) until the condition holds, 40 s at most. */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // A timeout does not fail here; the caller's assertions catch it. The 10 ms sleep lets
        // background threads move between looper runs.
        long deadline = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

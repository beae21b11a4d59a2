package de.evlabex.accept.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import de.evlabex.accept.sdk.backend.AcceptBackendService;
import de.evlabex.accept.sdk.backend.AcceptChangePasswordErrors;
import de.evlabex.accept.sdk.model.Payment;
import de.evlabex.accept.sdk.model.PaymentItem;

import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.accept.AcceptServer;

/** Reverse and refund of payments, a password change and finish through AcceptSDK against the backend stand-in (the SDK alone, without the app). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowDeviceRootBeer.class, instrumentedPackages = "com.scottyab.rootbeer")
public class AcceptSDKReverseRefundTest {

    /**
     * Holds the result and data of one SDK callback, so await can hand both back.
     */
    private static final class Answer {
        final ApiResult result;
        final Object data;

        Answer(ApiResult result, Object data) {
            this.result = result;
            this.data = data;
        }
    }

    private AcceptServer server;

    @Before
    public void setUp() throws Exception {
        server = AcceptServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        AcceptSDK.init(context, "easyentry-android", "easyentry-android-client", server.baseUrl());
        // The method reference adapts login's listener to the OnRequestFinishedListener that await
        // passes in.
        Answer login = await(l -> AcceptSDK.login("mpos-spring", "mpos-secret-1", l::onRequestFinished));
        assertTrue(login.result.getDescription(), login.result.isSuccess());
    }

    @After
    public void tearDown() {
        AcceptSDK.finish();
        AcceptServer.stop();
    }

    @Test
    public void reversedPaymentCanBeNeitherReversedAgainNorRefunded() throws Exception {
        Payment paid = cashPayment("12.50");

        Answer reversed = await(l -> AcceptSDK.reversePayment(paid.getTransactionId(), "wrong amount", l::onRequestFinished));
        assertTrue(reversed.result.getDescription(), reversed.result.isSuccess());
        // On success the answer's data is the updated Payment.
        assertEquals(AcceptSDK.Status.REVERSED, ((Payment) reversed.data).getStatus());

        // Once a payment is reversed, neither a second reversal nor a refund succeeds.
        Answer again = await(l -> AcceptSDK.reversePayment(paid.getTransactionId(), "again", l::onRequestFinished));
        assertFalse(again.result.isSuccess());
        Answer refund = await(l -> AcceptSDK.refundPayment(paid.getTransactionId(), l::onRequestFinished));
        assertFalse(refund.result.isSuccess());
    }

    @Test
    public void approvedPaymentIsRefundedOnce() throws Exception {
        Payment paid = cashPayment("40.00");

        Answer refunded = await(l -> AcceptSDK.refundPayment(paid.getTransactionId(), l::onRequestFinished));
        assertTrue(refunded.result.getDescription(), refunded.result.isSuccess());
        Payment payment = (Payment) refunded.data;
        assertEquals(AcceptSDK.Status.REFUNDED, payment.getStatus());

        Answer again = await(l -> AcceptSDK.refundPayment(paid.getTransactionId(), l::onRequestFinished));
        assertFalse(again.result.isSuccess());
        // A second refund is refused, with a description containing "cannot be refunded".
        assertTrue(again.result.getDescription(), again.result.getDescription().contains("cannot be refunded"));
    }

    @Test
    public void aNewPasswordTravelsInTheRequestBodyNotInTheUrl() throws Exception {
        AtomicReference<String> query = new AtomicReference<>();
        AtomicReference<String> body = new AtomicReference<>();
        HttpServer backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend.createContext("/", exchange -> {
            query.set(exchange.getRequestURI().getRawQuery());
            body.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        backend.start();
        try {
            AcceptBackendService service = new AcceptBackendService(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + backend.getAddress().getPort() + "/");
            // changePassword is called directly on the test thread and returns its Response, so no
            // looper run is needed.
            AcceptBackendService.Response<Void, AcceptChangePasswordErrors> changed = service.changePassword("token-1", "n3w secret");
            assertFalse(String.valueOf(changed.getError()), changed.hasError());
        } finally {
            backend.stop(0);
        }
        // The token must arrive only in the query, while the password arrives form-encoded in the
        // body: brackets as %5B and %5D, the space as '+'.
        assertEquals("access_token=token-1", query.get());
        assertTrue(body.get(), body.get().contains("user%5Bpassword%5D=n3w+secret"));
    }

    @Test
    public void finishStopsTheSessionExpiry() throws Exception {
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Catches exceptions thrown on any thread without its own handler, for example by an
        // expiry that still fires after finish. The previous handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> thrown.set(error));
        try {
            AcceptSDK.setAccessToken("token-1", 1);
            AcceptSDK.finish();
            // The 2 s sleep outlasts the short expiry set above, so an expiry left running by
            // finish would fire and be caught.
            Thread.sleep(2000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(String.valueOf(thrown.get()), thrown.get());
    }

    private Payment cashPayment(String amount) throws Exception {
        AcceptSDK.setCurrency("EUR");
        AcceptSDK.startPayment();
        AcceptSDK.addPaymentItem(new PaymentItem(1, "Day ticket", new BigDecimal(amount), 19f));
        // A cash payment needs no terminal, and its answer carries a Payment with a transaction id
        // and status APPROVED.
        Answer paid = await(l -> AcceptSDK.postCashPayment(l::onRequestFinished));
        assertTrue(paid.result.getDescription(), paid.result.isSuccess());
        Payment payment = (Payment) paid.data;
        assertNotNull(payment.getTransactionId());
        assertEquals(AcceptSDK.Status.APPROVED, payment.getStatus());
        return payment;
    }

    /**
     * A functional interface of its own lets the lambdas passed to await throw checked exceptions.
     */
    private interface Call {
        void start(OnRequestFinishedListener<Object> listener) throws Exception;
    }

    /** Starts an asynchronous SDK call and runs the main looper until its answer arrives there. */
    private static Answer await(Call call) throws Exception {
        AtomicReference<Answer> answer = new AtomicReference<>();
        // The listener runs on the main looper, so answer stays null until the loop below idles
        // it.
        call.start((result, data) -> answer.set(new Answer(result, data)));
        // Gives up after 15 s, and then assertNotNull fails with "no answer from the SDK".
        long deadline = System.currentTimeMillis() + 15000;
        while (answer.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer from the SDK", answer.get());
        return answer.get();
    }
}

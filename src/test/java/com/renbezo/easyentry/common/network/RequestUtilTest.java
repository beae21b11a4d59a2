/*
 * Runs the app's request helper against the events server and checks the parsed results. Each
 * blocking request runs on a worker thread through off, while the test thread keeps idling the
 * Robolectric main looper so that Volley's deliveries reach the waiting call. One test creates an
 * API key with a POST, then uses that key to look up a user by name and expects id 1001. The other
 * test sends a wrong password and expects the failure to parse as INVALID_PASSWORD.
 */
package com.renbezo.easyentry.common.network;

import android.content.Context;
import android.os.Looper;

import com.android.volley.Request;
import com.renbezo.easyentry.AppTestBase;
import com.renbezo.easyentry.common.errors.ErrorCode;
import com.renbezo.easyentry.common.models.responses.CreateApiKeyResponse;
import com.renbezo.easyentry.common.models.responses.FindUserResponse;
import com.renbezo.easyentry.common.models.responses.SuccessOrErrorResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The app's own request code (RequestUtil, FutureObjectRequest, Volley) against the events server stand-in. */
public class RequestUtilTest extends AppTestBase {
    /**
     * Robolectric's application context, passed as the context of every request in both tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Volley delivers on the main looper, so the blocking call runs on a worker while the main looper turns. */
    private static <T> T off(Callable<T> call) throws Exception {
        // Each call gets its own single-thread executor, which is shut down in finally, so no
        // worker outlives the call.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            Future<T> result = worker.submit(call);
            // The loop polls instead of blocking on get. Blocking the test thread, which turns the
            // paused main looper, would leave Volley's callbacks undelivered, and the worker would
            // then wait forever. Each pass runs the queued main-looper tasks and then sleeps 10 ms
            // so the worker can progress.
            while (!result.isDone()) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            try {
                return result.get();
            } catch (ExecutionException e) {
                // Unwraps one level, so the caller sees what the callable itself threw rather than
                // the executor's wrapper.
                throw (Exception) e.getCause();
            }
        } finally {
            worker.shutdown();
        }
    }

    @Test
    public void createsAnApiKeyAndFindsTheUserWithIt() throws Exception {
        // This is the form with an explicit POST method; the user lookup below omits the method
        // argument.
        CreateApiKeyResponse key = off(() -> RequestUtil.Companion.createRequest(context, Request.Method.POST,
                URL.Companion.createApiKey(), CreateApiKeyResponse.class));
        assertTrue(key.success);
        assertNotNull(key.apiKey.key);

        FindUserResponse user = off(() -> RequestUtil.Companion.createRequest(context,
                URL.Companion.validateUserName("organizer@events.example", key.apiKey.key), FindUserResponse.class));
        assertTrue(user.success);
        assertEquals("1001", user.ids.get(0));
    }

    @Test
    public void aWrongPasswordIsParsedAsInvalidPassword() throws Exception {
        CreateApiKeyResponse key = off(() -> RequestUtil.Companion.createRequest(context, Request.Method.POST,
                URL.Companion.createApiKey(), CreateApiKeyResponse.class));
        try {
            off(() -> RequestUtil.Companion.createRequest(context, URL.Companion.requestUserPermissions("1001", key.apiKey.key),
                    SuccessOrErrorResponse.class, NetworkUtils.getRequestBody(new StringPair("password", "wrong"))));
            fail("a wrong password was accepted");
        } catch (ExecutionException e) {
            assertEquals(ErrorCode.INVALID_PASSWORD, RequestUtil.Companion.parseError(e).getErrorCode());
        }
    }
}

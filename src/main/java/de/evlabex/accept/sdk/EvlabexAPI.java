/*
 * Runs CustomRequests for the SDK. executeRequest applies the collision policy, snapshots the
 * session values and gets the shared SSL factory. It then either runs the request on the calling
 * thread or hands it to a cached thread pool and posts the outcome to the main looper. run is the
 * single path to CustomRequest.execute, using the normalized baseUrl plus API_PATH and the current
 * timeout. run reports every finished request to AcceptSDK.requestStopped, whatever its mode or
 * tracking. The SSL factory is built lazily and shared by all requests of this instance.
 */
package de.evlabex.accept.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLSocketFactory;

/**
 * Runs CustomRequests against the accept backend: relative URIs go below baseUrl + "api/v3/", the session token
 * is filled in for RequestParam.AUTH_TOKEN, and asynchronous requests report on the main thread.
 */
public class EvlabexAPI {

    static final String API_PATH = "api/v3/";

    private final Context context;
    private final String baseUrl;
    private final Preferences preferences;
    /**
     * A cached pool creates threads as needed, so concurrent asynchronous requests do not wait for
     * each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Built on first use by getSslSocketFactory; stays null if building fails.
     */
    private SSLSocketFactory sslSocketFactory;
    private int timeoutSeconds = 30;

    public EvlabexAPI(Context context, String baseUrl, Preferences preferences) {
        this.context = context;
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        this.preferences = preferences;
    }

    /**
     * The timeout is read by run when each request actually runs, so it also affects asynchronous
     * requests still waiting in the pool.
     */
    public void setTimeout(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    /**
     * Only AUTH_TOKEN has a value; every other parameter yields null and is therefore left out of
     * the query.
     */
    public String getParam(RequestParam param) {
        switch (param) {
            case AUTH_TOKEN:
                return preferences.getSessionToken();
            default:
                return null;
        }
    }

    /**
     * @return the ApiResult in SYNCHRONOUS mode (the listener is also told), null in ASYNCHRONOUS mode
     */
    public <T> ApiResult executeRequest(final CustomRequest<T> request, RequestMode mode,
                                        final OnRequestFinishedListener<T> listener) throws RequestNotStartedException {
        if (request == null) {
            throw new RequestNotStartedException("No request");
        }
        // Older requests of the same class are cancelled before this one is registered, so the new
        // request is never among those cancelled.
        if (request.getCollisionPolicy() == CustomRequest.RequestCollisionPolicy.CANCEL_OLD) {
            cancelSameClass(request);
        }
        // The snapshot is taken on the calling thread, so a token stored after this point does not
        // change this request's query.
        final Map<RequestParam, String> sessionValues = new EnumMap<>(RequestParam.class);
        for (RequestParam param : RequestParam.values()) {
            String value = getParam(param);
            if (value != null) {
                sessionValues.put(param, value);
            }
        }
        final SSLSocketFactory factory = getSslSocketFactory();
        // In synchronous mode the listener runs on the calling thread, which need not be the main
        // one.
        if (mode == RequestMode.SYNCHRONOUS) {
            ApiResult apiResult = run(request, sessionValues, factory);
            if (listener != null) {
                listener.onRequestFinished(apiResult, request.getResult());
            }
            return apiResult;
        }
        // Registered before submission, so the request can be found and cancelled while it is
        // still queued.
        if (request.isTracked()) {
            AcceptSDK.requestStarted(request);
        }
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    final ApiResult apiResult = EvlabexAPI.this.run(request, sessionValues, factory);
                    // The listener is invoked on the main thread, after run has already
                    // unregistered the request.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onRequestFinished(apiResult, request.getResult());
                            }
                        }
                    });
                }
            });
        } catch (RuntimeException e) {
            AcceptSDK.requestStopped(request);
            throw new RequestNotStartedException(e.getMessage());
        }
        return null;
    }

    private <T> ApiResult run(CustomRequest<T> request, Map<RequestParam, String> sessionValues, SSLSocketFactory factory) {
        try {
            return request.execute(baseUrl + API_PATH, sessionValues, timeoutSeconds, factory);
        } finally {
            // In finally, so the request is unregistered even when execute throws.
            AcceptSDK.requestStopped(request);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void cancelSameClass(CustomRequest<?> request) {
        // Raw cast to fit AcceptSDK.cancelRequest's parameter; the runtime class selects requests
        // of the same subclass.
        AcceptSDK.cancelRequest((Class) request.getClass());
    }

    /**
     * Synchronized, so concurrent callers build the factory once. After a failure the field stays
     * null, the next call tries again, and requests in the meantime use the platform default.
     */
    private synchronized SSLSocketFactory getSslSocketFactory() {
        if (sslSocketFactory == null) {
            try {
                sslSocketFactory = new AdditionalKeyStoresSSLSocketFactory(getKeyStores(context)).getSslSocketFactory();
            } catch (Exception e) {
                L.e(this, "TLS setup failed, using the platform default", e);
            }
        }
        return sslSocketFactory;
    }

    /**
     * The key stores trusted besides the system's. The SDK ships no certificates of its own, so this is the
     * system default store (a null entry).
     */
    public static KeyStore[] getKeyStores(Context context) {
        List<KeyStore> stores = new ArrayList<>();
        stores.add(null);
        return stores.toArray(new KeyStore[0]);
    }

    /** "0A1b" gives {0x0A, 0x1B}. */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        // An odd length ignores the last character: "0A1" gives {0x0A}.
        for (int i = 0; i + 1 < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }
}

package com.renbezo.easyentry.appmodules.purchase.evlabex;

import android.content.Context;

import com.renbezo.easyentry.common.errors.ErrorCode;
import com.renbezo.easyentry.common.errors.ErrorManager;
import com.renbezo.easyentry.common.models.CurrentSession;
import com.renbezo.easyentry.common.models.responses.MposLogin;
import com.renbezo.easyentry.common.network.RequestUtil;
import com.renbezo.easyentry.common.network.URL;
import com.renbezo.easyentry.common.queries.SessionManager;

import de.evlabex.accept.extension.refactor.AcceptThyronPaymentFlowController;
import de.evlabex.accept.sdk.AcceptSDK;
import de.evlabex.accept.sdk.ApiResult;
import de.evlabex.accept.sdk.extensions.Device;
import de.evlabex.accept.sdk.extensions.PaymentFlowController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * The app's link to the accept SDK: starts it for the chosen event (init with the backend, login with the event's
 * mPOS account, the Thyron extension and its payment flow controller, discovery of the paired terminals).
 */
public class EvlabexManager {

    /** The system property that points the SDK at another backend, e.g. http://127.0.0.1:8092. */
    public static final String SERVER_PROPERTY = "easyentry.accept.server";
    public static final String DEFAULT_SERVER = "https://accept.ticketing.example/";
    static final String CLIENT_ID = "easyentry-android";
    static final String CLIENT_SECRET = "easyentry-android-client";
    /** How long each blocking step (login, discovery) may take. */
    private static final long STEP_TIMEOUT_SECONDS = 60;

    private static EvlabexManager instance;

    /** Set once startBlocking has returned, successful or not. */
    public volatile boolean startFinished = false;
    /** The paired terminals found by the last start. */
    public final List<Device> discoveredDevices = new CopyOnWriteArrayList<>();

    private AcceptThyronPaymentFlowController paymentFlowController;

    public static synchronized EvlabexManager getInstance() {
        if (instance == null) {
            instance = new EvlabexManager();
        }
        return instance;
    }

    public static String serverUrl() {
        String server = System.getProperty(SERVER_PROPERTY);
        return server == null || server.isEmpty() ? DEFAULT_SERVER : server;
    }

    /**
     * Starts the SDK; blocks until login and discovery are over, so it must not run on the main thread (whose
     * looper delivers the SDK's answers). The listener (may be null) is told the first terminal found, or the error.
     */
    public void startBlocking(Context context, EvlabexListener listener) {
        startFinished = false;
        discoveredDevices.clear();
        Context appContext = context.getApplicationContext();
        try {
            MposLogin login = loadLogin(appContext);
            if (login == null || login.user == null || login.password == null) {
                report(listener, new ErrorManager(ErrorCode.MPOS_LOGIN_FAILED));
                return;
            }
            AcceptSDK.init(appContext, CLIENT_ID, CLIENT_SECRET, serverUrl());
            AcceptSDK.loadExtensions(appContext, null, true);

            ApiResult loginResult = login(login.user, login.password);
            if (loginResult == null || !loginResult.isSuccess()) {
                report(listener, new ErrorManager(ErrorCode.MPOS_LOGIN_FAILED, loginResult,
                        loginResult == null ? null : loginResult.getMessage()));
                return;
            }

            paymentFlowController = new AcceptThyronPaymentFlowController();
            String discoveryError = discover(appContext);
            if (discoveryError != null) {
                report(listener, new ErrorManager(ErrorCode.MPOS_NO_DEVICES, null, discoveryError));
            } else if (discoveredDevices.isEmpty()) {
                report(listener, new ErrorManager(ErrorCode.MPOS_NO_DEVICES));
            } else if (listener != null) {
                listener.onEvlabexLoggedIn(discoveredDevices.get(0));
            }
        } catch (Exception e) {
            Timber.e(e, "accept SDK start failed");
            report(listener, new ErrorManager(ErrorCode.MPOS_ERROR, e, e.getMessage()));
        } finally {
            startFinished = true;
        }
    }

    public void cancelPayment() {
        if (paymentFlowController != null) {
            paymentFlowController.cancelPaymentFlow();
        }
    }

    /** The mPOS account of the session's chosen event, from the events server. */
    private static MposLogin loadLogin(Context context) throws Exception {
        CurrentSession session = SessionManager.getInstance(context).getCurrentSession();
        if (session == null || session.apiKeyKey == null || session.chosenEventIds == null) {
            return null;
        }
        MposLogin login = RequestUtil.Companion.createRequest(context,
                URL.Companion.mposLoginEvent(session.chosenEventIds, session.apiKeyKey), MposLogin.class);
        return login != null && Boolean.FALSE.equals(login.success) ? null : login;
    }

    private static ApiResult login(String user, String password) throws InterruptedException {
        final ApiResult[] result = new ApiResult[1];
        final CountDownLatch done = new CountDownLatch(1);
        AcceptSDK.login(user, password, (apiResult, data) -> {
            result[0] = apiResult;
            done.countDown();
        });
        done.await(STEP_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        return result[0];
    }

    /** Fills discoveredDevices; returns the discovery error, or null. */
    private String discover(Context context) throws InterruptedException {
        final String[] error = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        paymentFlowController.discoverDevices(context, new PaymentFlowController.SpireDiscoverDelegate() {
            @Override
            public void onDiscoveredDevices(List<Device> devices, PaymentFlowController.SelectDeviceDelegate selectDeviceDelegate) {
                discoveredDevices.addAll(devices);
                if (!devices.isEmpty()) {
                    selectDeviceDelegate.onDeviceSelected(devices.get(0));
                }
                done.countDown();
            }

            @Override
            public void onDiscoveryError(PaymentFlowController.DiscoveryError discoveryError, String message) {
                error[0] = discoveryError + (message == null || message.isEmpty() ? "" : ": " + message);
                done.countDown();
            }
        });
        done.await(STEP_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        return error[0];
    }

    private static void report(EvlabexListener listener, ErrorManager error) {
        Timber.e("accept SDK start: %s", error);
        if (listener != null) {
            listener.onEvlabexError(error);
        }
    }
}

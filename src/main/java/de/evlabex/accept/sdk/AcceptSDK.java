/*
 * Exposes a process-wide static facade over one SDK object that init builds from a context, client
 * credentials and a base URL. Login, payment building, backend calls, card-reader loading and
 * session expiry all run through static methods that lock instanceLock and read that object. Calls
 * must follow init, and payment setters and post calls must follow startPayment, because
 * instanceCheck and instancePaymentCheck throw otherwise. Network entry points such as login, the
 * post methods and the backend fetches first run checkRooted, then start their request and call
 * validateSession, which either logs out on a missing or stale expiry or moves the expiry forward
 * and reschedules a Timer that ends the session. Per-transaction state (the RequestPayment,
 * signature bytes, last IDs, certification flags) sits on the instance and is reset by
 * startPayment, while extensions, sub-merchant data, additional fields, the tax flag and the
 * inventory configuration are static.
 */
package de.evlabex.accept.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.scottyab.rootbeer.RootBeer;

import de.evlabex.accept.sdk.backend.AcceptBackendService;
import de.evlabex.accept.sdk.backend.AcceptChangePasswordErrors;
import de.evlabex.accept.sdk.backend.AcceptFirmwareVersion;
import de.evlabex.accept.sdk.backend.AcceptRefundErrors;
import de.evlabex.accept.sdk.backend.AcceptReverseErrors;
import de.evlabex.accept.sdk.backend.AcceptTerminalConfiguration;
import de.evlabex.accept.sdk.backend.AcceptTerminalConfigurationCache;
import de.evlabex.accept.sdk.backend.AcceptTransaction;
import de.evlabex.accept.sdk.cnp.CNPController;
import de.evlabex.accept.sdk.cnp.PreAuthorisationResult;
import de.evlabex.accept.sdk.extensions.Extension;
import de.evlabex.accept.sdk.extensions.ExtensionEvent;
import de.evlabex.accept.sdk.extensions.LoginStep;
import de.evlabex.accept.sdk.model.CashBackItem;
import de.evlabex.accept.sdk.model.EMVConfig;
import de.evlabex.accept.sdk.model.InventoryItemsConfiguration;
import de.evlabex.accept.sdk.model.Payment;
import de.evlabex.accept.sdk.model.PaymentAdditionalFields;
import de.evlabex.accept.sdk.model.PaymentItem;
import de.evlabex.accept.sdk.model.PaymentStatistics;
import de.evlabex.accept.sdk.model.ProductItems;
import de.evlabex.accept.sdk.model.SubMerchantInfo;
import de.evlabex.accept.sdk.model.TerminalInfo;
import de.evlabex.accept.sdk.swiper.CNPCard;
import de.evlabex.accept.sdk.swiper.Card;
import de.evlabex.accept.sdk.swiper.Swiper;
import de.evlabex.accept.sdk.util.DecimalWrapper;
import de.evlabex.accept.sdk.util.TaxUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class is used as the main entry point for the SDK. It uses a static
 * instance field as it representation.
 * <p/>
 * Primary uses are:
 * <p/>
 * <ul>
 * <li>initialization</li>
 * <li>shared instance availability verification</li>
 * <li>Log in / out</li>
 * <li>Integrate Payment, current credential data</li>
 * </ul>
 */
public class AcceptSDK {

    /**
     * Extra key that sendIntent puts on every broadcast, always with the value 0.
     */
    static final String INTENT_TYPE = "acceptsdk_intent_type";
    public static final String TAG = AcceptSDK.class.getSimpleName();
    /**
     * The one live SDK object; init replaces it and finish sets it to null, after which
     * instanceCheck makes most accessors throw IllegalStateException.
     */
    private static AcceptSDK instance = null;
    /**
     * Monitor guarding instance and its mutable fields. Methods here call each other while holding
     * it, which works because Java monitors are reentrant: getAcceptTerminalAIDConfiguration, for
     * example, holds it while fetchTerminalConfiguration locks it again.
     */
    private static final Object instanceLock = new Object();
    /**
     * Public and static, read by usesDebug; the permission callback set up in the constructor asks
     * usesDebug on each call, so setDebug changes apply immediately without rebuilding anything.
     */
    public static boolean DEBUG = true;
    private Preferences preferences = null;
    private EvlabexAPI evlabexAPI;
    /**
     * Static, so it outlives a replaced instance. loadExtensions clears and refills it, and finish
     * calls each extension's finish and then empties it. Iteration order over a HashSet is
     * unspecified, which matters wherever several extensions could answer the same name.
     */
    private static Set<Extension> extensions = new HashSet<>();
    /**
     * Card-reader slots: each load call destroys both previous objects before installing its own,
     * so after loadSwiperByName or loadCNPControllerByName at most one of cnpController and swiper
     * is set.
     */
    private CNPController<?> cnpController;
    private Swiper swiper = null;
    /**
     * Signature image of the current transaction; startPayment and clearSignature null it,
     * setSignatureBytes replaces it, and getSignatureBytes hands back this same array rather than
     * a copy.
     */
    private byte[] lastSignature = null;
    /**
     * Requests currently in flight, maintained by requestStarted and requestStopped, which skip
     * duplicates and absent entries; the cancel helpers and isRequestRunning scan it under
     * instanceLock.
     */
    private List<CustomRequest<?>> runningRequests = new LinkedList<>();
    /**
     * startPayment resets lastTransactionID and lastTrack2ServiceCode to empty strings but leaves
     * lastGuwid untouched, so a guwid set by setLastGuwid carries across transactions.
     */
    private String lastTransactionID = "";
    private String lastGuwid = "";
    private String lastTrack2ServiceCode = "";
    /**
     * Both certification flags move from false to true only through their setters, and only
     * startPayment sets them back to false.
     */
    private boolean currentTransactionCertified = false;
    private boolean currentTransactionCertifyWithSignature = false;
    /**
     * Static, so the value set by setTaxIncluded survives init, finish and startPayment.
     */
    private static boolean taxIncluded = false;
    private Context mContext;
    /**
     * Timer and task for the single pending session expiry. scheduleExpiration cancels the old
     * pair and creates a fresh Timer each time, because a cancelled java.util.Timer refuses
     * further schedule calls.
     */
    private static Timer tokenExpirationTimer = null;
    private static TimerTask tokenExpirationTask = null;
    /**
     * Algorithm name used both for the SecretKeySpec and for Cipher.getInstance in
     * audioOutputUtils; with no mode or padding in the string, the provider's defaults for that
     * algorithm apply.
     */
    private static String trans = "AES";
    private String clientID;
    private String clientSecret;
    /**
     * Payment under construction; null until startPayment, and while it is null
     * instancePaymentCheck throws.
     */
    private RequestPayment payment = null;
    /**
     * Written by the background thread started in fetchInventoryConfig and read by
     * getInventoryConfig, which returns null until a successful response has been stored.
     */
    private static InventoryItemsConfiguration inventoryConfig;
    /**
     * Static and cleared by startPayment, so a value from setSubMerchant only lasts until the next
     * payment starts.
     */
    private static SubMerchantInfo subMerchant;

    private GratuityType gratuityType;
    /**
     * Not reset by startPayment, so the method chosen for one payment carries into the next until
     * setPaymentMethod or setPaymentCardDetails changes it.
     */
    private PaymentMethod paymentMethod;
    private AcceptBackendService acceptBackendService;
    /**
     * Tolerance in milliseconds for validateSession: an expiry up to 500 ms in the past still
     * counts as live and is refreshed rather than logged out.
     */
    private static final int SESSION_TIMEOUT = 500;
    /**
     * Cached terminal details; null until setTerminalInfo runs or until getTerminalInfo rebuilds
     * them from the pipe-joined string in Preferences.
     */
    private TerminalInfo terminalInfo;
    /**
     * Cache of backend terminal configurations keyed by serial number; logout and a clearCache
     * request both clear it.
     */
    private AcceptTerminalConfigurationCache acceptTerminalConfigurationCache;
    private EMVConfig mEMVConfig;
    /**
     * Static and replaced by a fresh object in the constructor and in every startPayment, so
     * setFunctionId, setJobId, setDescriptor and setOrderNumber must be called after startPayment
     * for their values to survive.
     */
    private static PaymentAdditionalFields paymentAdditionalFields;
    /**
     * Formatter shared by the session expiry and the regex update timestamp. It keeps whole
     * seconds only, so a persisted expiry loses its milliseconds, and since no time zone is set it
     * uses the device default.
     */
    private static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /**
     * Created once per instance and consulted by shouldRequestOnlinePinCheckForMagstripe and
     * shouldSwitchToICCForMagstripe.
     */
    private final MagstripeServiceManagement magstripeServiceManagement;

    /**
     * Builds the collaborators for one SDK session; only init calls it. Arguments are checked in
     * the order context, client ID, client secret, base URL, each rejected with
     * IllegalArgumentException when null or empty. Gratuity type, timeout and EMV config are then
     * taken from Preferences, so a restarted app resumes the saved settings.
     */
    private AcceptSDK(Context context, String clientId, String clientSecret, String baseUrl) {
        L.setEmptyString("N/A");
        L.setPrefix(TAG);
        L.setLogPermission(new L.LogPermission() {
            @Override
            public boolean shouldLog() {
                return AcceptSDK.usesDebug();
            }
        });

        if (context.getResources()
                .getBoolean(R.bool.acceptsdk_print_logs_to_logcat)) {
            L.setFlags(95);
        } else {
            L.setFlags(0);
        }
        // Constructor arguments are validated
        if (context == null) {
            throw new IllegalArgumentException("Context can't be null");
        } else if (TextUtils.isEmpty(clientId)) {
            throw new IllegalArgumentException("Invalid client ID (null or invalid length)");
        } else if (TextUtils.isEmpty(clientSecret)) {
            throw new IllegalArgumentException("Invalid client secret (null or invalid length)");
        } else if (TextUtils.isEmpty(baseUrl)) {
            throw new IllegalArgumentException("Invalid api path (null or invalid length)");
        }

        // Ensures a trailing slash, e.g. "api/v2" becomes "api/v2/" while "api/v2/" is kept as is,
        // so both services below receive the same normalized form.
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        mContext = context;
        this.clientID = clientId;
        this.clientSecret = clientSecret;

        preferences = new Preferences(context);
        // Both services get the same URL, but only the request API object shares this Preferences
        // instance.
        evlabexAPI = new EvlabexAPI(context, baseUrl, preferences);
        acceptBackendService = new AcceptBackendService(mContext, baseUrl);
        acceptTerminalConfigurationCache = new AcceptTerminalConfigurationCache(context);
        gratuityType = preferences.getGratuityType();
        // The stored timeout, in seconds, is pushed into the request API, so a value set by
        // setPrefTimeout survives a restart.
        evlabexAPI.setTimeout(preferences.getTimeoutInSeconds());
        // Restores the EMV config that setEMVConfig last persisted or that logout reset to a
        // default.
        mEMVConfig = EMVConfig.deserialize(preferences.getEMVConfigString());
        paymentAdditionalFields = new PaymentAdditionalFields();
        magstripeServiceManagement = new MagstripeServiceManagement(context);
    }

    /**
     * Loads all extensions that are listed in the array resource
     * extensions_list.
     *
     * @param context the context
     * @param defaultTerminalType the default terminal type
     */
    public static void loadExtensions(Context context, String defaultTerminalType, boolean isTapLed) {
        // Same as the four-argument form with isSwipeTapLed set to false.
        loadExtensions(context, defaultTerminalType, isTapLed, false);
    }

    /**
     * Clears the static set first, so a second call replaces rather than appends. Each name from
     * the extensions_list array resource goes through loadExtension in array order, and one whose
     * class cannot be created is left out. A matching extension attaches its controller or swiper
     * only when an instance exists, and init empties the set when it replaces an instance, so call
     * this after init.
     */
    public static void loadExtensions(Context context, String defaultTerminalType, boolean isTapLed,
                                      boolean isSwipeTapLed) {
        extensions.clear();

        String extensionNames[] = context.getResources().getStringArray(
                R.array.extensions_list);
        for (String extensionName : extensionNames) {
            loadExtension(extensionName, context, defaultTerminalType, isTapLed, isSwipeTapLed);
        }
    }

    /**
     * Method to save the current version of the firmware
     *
     * @param firmwareNumberAndUrl
     */
    public static void saveCurrentVersionOfFirmwareInBackend(FirmwareNumberAndUrl firmwareNumberAndUrl) {
        // Persists the pair in Preferences; getCurrentVersionOfSavedFirmwareInBackend below
        // returns whatever was stored last.
        synchronized (instanceLock) {
            instanceCheck();
            instance.preferences.setFirmwareNumberAndUrlOnBackend(firmwareNumberAndUrl);
        }
    }

    /**
     * Method to get the last version of the fw on backend
     *
     * @return
     */
    public static FirmwareNumberAndUrl getCurrentVersionOfSavedFirmwareInBackend() {
        synchronized (instanceLock) {
            instanceCheck();
            return instance.preferences.getFirmwareNumberAndUrlOnBackend();
        }
    }

    public static boolean isMechantRksv_ready() {
        synchronized (instanceLock) {
            instanceCheck();
            return instance.preferences.isRksv_ready();
        }
    }

    public static boolean isMechantRksv_initiated() {
        synchronized (instanceLock) {
            instanceCheck();
            return instance.preferences.isRksv_initiated();
        }
    }

    /**
     * Delegates to MagstripeServiceManagement, adding the SDK's own context; both string arguments
     * are passed through unchanged.
     */
    public static boolean shouldRequestOnlinePinCheckForMagstripe(String cardCheckModeBitmap, String PINCapabilityCode) {
        synchronized (instanceLock) {
            instanceCheck();
            return instance.magstripeServiceManagement.shouldRequestPinOnlineCheck(instance.mContext, cardCheckModeBitmap,
                    PINCapabilityCode);
        }
    }

    /**
     * Delegates to MagstripeServiceManagement; the service code is whatever the caller passes, not
     * necessarily the one stored by setTrack2ServiceCode.
     */
    public static boolean shouldSwitchToICCForMagstripe(String serviceCode) {
        synchronized (instanceLock) {
            instanceCheck();
            return instance.magstripeServiceManagement.shouldUseICC(serviceCode);
        }
    }

    /**
     * Method to get the accept terminal configuration on backend. Pay attention
     * because this is a sync call and need to be called in background thread!
     *
     * @param clearCache flag to set to clear the cached configuration.
     * @return
     */
    public static AcceptTerminalConfiguration getAcceptTerminalAIDConfiguration(Context context, boolean clearCache)
            throws AcceptSDK.ConfigurationException {
        // Synchronous, and it holds instanceLock for the whole call including any network fetch,
        // so other SDK methods on other threads wait until it returns; run it off the main thread.
        // The serial number comes from getTerminalInfo, which may rebuild it from Preferences. A
        // ConfigurationException carries a localized message for a missing serial, no connection,
        // or any other backend error.
        synchronized (instanceLock) {
            instanceCheck();
            String serialNumber = null;

            TerminalInfo terminalInfo = getTerminalInfo();
            if (terminalInfo != null) {
                serialNumber = terminalInfo.serialNumber;
            }

            // Empty covers both a missing TerminalInfo and a stored serial of "".
            if (TextUtils.isEmpty(serialNumber)) {
                String serialNumberNotAvailable = context.getResources()
                        .getString(R.string.acceptsdk_error_message_conf__serial_no_not_available);
                throw new AcceptSDK.ConfigurationException(serialNumberNotAvailable);
            }

            AcceptTerminalConfiguration acceptTerminalConfiguration = null;
            AcceptTerminalConfigurationCache acceptTerminalConfigurationCache = instance.acceptTerminalConfigurationCache;
            // clear() takes no serial, so a refresh drops the cache as a whole and always fetches.
            // Without the flag, a cache read failure is only printed and treated like a miss, so
            // the code falls through to a fetch.
            if (clearCache) {
                acceptTerminalConfigurationCache.clear();
            } else {
                try {
                    acceptTerminalConfiguration = acceptTerminalConfigurationCache.load(serialNumber);
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }

            // Fetch configuration
            if (acceptTerminalConfiguration == null) {
                // The error maps to an exception in two ways: an IO-type error gives the
                // no-internet message, any other error the communication message with the serial
                // filled in.
                AcceptBackendService.Response<AcceptTerminalConfiguration, Void> response = fetchTerminalConfiguration(serialNumber);
                if (response.hasError()) {
                    if (response.getError().type == AcceptBackendService.Error.ErrorType.IO) {
                        String noInternetConnection = context.getResources()
                                .getString(R.string.acceptsdk_error_message_conf__no_internet_connection);
                        throw new AcceptSDK.ConfigurationException(noInternetConnection);
                    }

                    String communicationError = context.getResources()
                            .getString(R.string.acceptsdk_error_message_conf__communication_error, serialNumber);

                    throw new AcceptSDK.ConfigurationException(communicationError);
                }
                AcceptTerminalConfiguration body = response.getBody();
                acceptTerminalConfiguration = body;
                // Set on each freshly fetched body before it is cached, so later cache hits carry
                // it too.
                acceptTerminalConfiguration.useGermanCountryCodeBeforeUnification = true;

                // A failed save is ignored; the fetched configuration is still returned, and the
                // next call without clearCache fetches again because nothing was cached.
                try {
                    acceptTerminalConfigurationCache.save(acceptTerminalConfiguration, serialNumber);
                } catch (IOException ignore) {
                }
            }

            return acceptTerminalConfiguration;
        }
    }

    /**
     * Method to get the accept terminal configuration on backend. Pay attention
     * because this is a sync call and need to be called in background thread!
     *
     * @param serialNumber
     *            param for terminal serial number.
     * @return
     */
    public static AcceptBackendService.Response<AcceptTerminalConfiguration, Void> fetchTerminalConfiguration(String serialNumber) {
        // Returns null instead of a Response when checkRooted throws, so a caller has to handle
        // null as well as hasError. The lock covers only instanceCheck; validateSession then may
        // log out or extend the session, and the synchronous backend call uses whatever auth token
        // is stored afterwards.
        try {
            checkRooted(getContext());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        }

        synchronized (instanceLock) {
            instanceCheck();
        }

        validateSession();
        return instance.acceptBackendService.fetchTerminalConfiguration(instance.evlabexAPI.getParam(RequestParam.AUTH_TOKEN),
                serialNumber);
    }

    /**
     * Initialize the SDK via calling this method from the onCreate method in
     * the activity.
     */
    public static void init(Context context, String clientID, String clientSecret, String baseUrl) throws IllegalStateException {
        // exceptions will be caught in method caller
        checkRooted(context);
        // checkRooted has already run outside the lock and lets its IllegalStateException reach
        // the caller. Everything from here happens under instanceLock, so no other SDK call sees a
        // half-built instance.
        synchronized (instanceLock) {
            // A repeated init finishes the old instance first, which destroys its card readers,
            // cancels the session timer and empties the static extension set.
            if (instance != null) {
                // Just resetting whatever we had there before
                finish();
                instance = null;
            }

            instance = new AcceptSDK(context, clientID, clientSecret, baseUrl);
            // Writes the gratuity type just loaded from Preferences back through the setter; no
            // payment exists yet, so no service charge is computed.
            setGratuityType(getGratuityType());
            // Applies the stored session: a missing or past expiry logs out and drops the token,
            // while a live one is pushed forward and gets a new expiry timer.
            validateSession(SESSION_TIMEOUT);
            // Only a session that survived validation is announced to the extensions, with event
            // code 0; logout sends code 1.
            if (!TextUtils.isEmpty(getToken())) {
                dispatchExtensionEvent(ExtensionEvent.withCode(0));
            }
        }
    }

    /**
     * Throws unless the device passes the RootBeer checks. A null context throws UninitializedSDK
     * built from a string resource before any check runs. The set of checks depends on the
     * configured firmware-update terminal type: the value "spm2_o2", compared case-insensitively,
     * runs four checks (root-management apps, dangerous apps, writable system paths, su presence),
     * and any other value runs eight.
     */
    private static void checkRooted(Context context) throws IllegalStateException {
        if (context == null) {
            throw new UninitializedSDK(R.string.acceptsdk_context_empty);
        }

        String defaultTerminalTypeForSpireFWUpdate = context.getResources()
                .getString(R.string.accept_default_terminal_type_for_spire_fw_update);

        RootBeer rootBeer = new RootBeer(context);
        // setLogging(false) keeps RootBeer's own log output off during the checks.
        rootBeer.setLogging(false);

        if ("spm2_o2".equalsIgnoreCase(defaultTerminalTypeForSpireFWUpdate)) {
            if (rootBeer.detectRootManagementApps() || rootBeer.detectPotentiallyDangerousApps() || rootBeer.checkForRWPaths()
                    || rootBeer.checkSuExists()) {
                throw new IllegalStateException(context.getString(R.string.acceptsdk_rooted_device));
            }
        } else {
            // The broader profile adds test keys, dangerous system properties and the native root
            // check, plus a search for an su binary that the accept_root_check_su_binnary_off
            // resource can switch off; any single positive throws with the localized rooted-device
            // message.
            if ((rootBeer.detectTestKeys()) || (rootBeer.detectRootManagementApps()) || (rootBeer.detectPotentiallyDangerousApps())
                    || (rootBeer.checkForRWPaths()) || (rootBeer.checkSuExists()) || (rootBeer.checkForBinary("su")
                    && !context.getResources().getBoolean(R.bool.accept_root_check_su_binnary_off))
                    || (rootBeer.checkForDangerousProps()) || (rootBeer.checkForRootNative())) {
                throw new IllegalStateException(context.getString(R.string.acceptsdk_rooted_device));
            }
        }
    }

    /**
     * Returns null rather than throwing when no instance exists, which lets checkRooted report
     * UninitializedSDK for callers that pass getContext().
     */
    public static Context getContext() {
        synchronized (instanceLock) {
            if (instance != null) {
                return instance.mContext;
            }
        }

        return null;
    }

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    public static boolean usesDebug() {
        return DEBUG;
    }

    /**
     * Checks whether a payment with card details has been started.
     *
     * @throws IllegalStateException
     */
    private static void instancePaymentSwipeCheck() {

        // The three check helpers name their caller in the error message by walking the current
        // stack: the frame right after the one whose method name contains the helper's own name is
        // taken as the caller, e.g. getCurrentCardholderName when it calls this helper. If no
        // frame matches, "this method" is used.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        int methodNamePos = -1;
        String methodName = "this method";
        for (int i = 0; i < stackTrace.length; i++) {
            if (stackTrace[i].getMethodName() != null && stackTrace[i].getMethodName()
                    .contains("instancePaymentSwipeCheck")) {
                // Marks the next index as the caller's frame; the loop stops once it reaches that
                // index.
                methodNamePos = i + 1;
            }

            if (i == methodNamePos) {
                if (stackTrace[i].getMethodName() != null) {
                    methodName = stackTrace[i].getMethodName() + "()";
                    break;
                } else {
                    break;
                }
            }
        }

        // Throws unless an instance, a started payment and card details all exist, so the
        // card-holder and card-number getters fail both before startPayment and before
        // setPaymentCardDetails.
        if (!(instance != null && instance.payment != null && instance.payment.getCardDetails() != null)) {
            throw new IllegalStateException("Call AcceptSDK.startPayment() before calling " + methodName + "()");
        }
    }

    /**
     * A convenience method for checking whether a payment context has been
     * created.
     * 
     * @throws IllegalStateException
     */
    private static void instancePaymentCheck() throws IllegalArgumentException {

        // Same caller lookup as instancePaymentSwipeCheck, searching for frames named like this
        // helper; the check itself only needs an instance and a started payment.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        int methodNamePos = -1;
        String methodName = "this method";
        for (int i = 0; i < stackTrace.length; i++) {
            if (stackTrace[i].getMethodName() != null && stackTrace[i].getMethodName().contains("instancePaymentCheck")) {
                methodNamePos = i + 1;
            }

            if (i == methodNamePos) {
                if (stackTrace[i].getMethodName() != null) {
                    methodName = stackTrace[i].getMethodName() + "()";
                    break;
                } else {
                    break;
                }
            }
        }

        // Also throws when no instance exists, with the startPayment message rather than the init
        // one.
        if (instance == null || instance.payment == null) {
            throw new IllegalStateException("Call AcceptSDK.startPayment() before calling " + methodName + "()");
        }
    }

    /**
     * A convenience method for checking whether instance of AcceptSDK class
     * exists.
     * 
     * @throws IllegalStateException
     */
    private static void instanceCheck() {
        // The stack is walked only when the check fails, so the common path costs a single null
        // comparison.
        if (null == instance) {

            // For getToken calling this helper, the frame after instanceCheck is getToken, so the
            // message names getToken().
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            int methodNamePos = -1;
            String methodName = "this method";
            for (int i = 0; i < stackTrace.length; i++) {
                if (stackTrace[i].getMethodName() != null && stackTrace[i].getMethodName().contains("instanceCheck")) {
                    methodNamePos = i + 1;
                }

                if (i == methodNamePos) {
                    if (stackTrace[i].getMethodName() != null) {
                        methodName = stackTrace[i].getMethodName() + "()";
                        break;
                    } else {
                        break;
                    }
                }
            }

            throw new IllegalStateException("Call AcceptSDK.init() before calling " + methodName);
        }
    }

    // ---------------------------------------------------------------------------------------------------//
    // SDK clean up & finish methods
    // ---------------------------------------------------------------------------------------------------//

    /**
     * Cleanup method which shall be used on app exit. This method clears static
     * instances and destroys active card reader modules.
     */
    public static void finish() {
        // Tears down the instance under instanceLock; with no instance it does nothing. Card
        // readers are destroyed before extensions are finished, and the static extension set is
        // emptied, so loadExtensions must run again after the next init.
        synchronized (instanceLock) {
            if (instance != null) {
                instance.mContext = null;

                if (instance.cnpController != null) {
                    // The flag is passed as true here, while loadCNPControllerByName passes false
                    // when replacing a controller.
                    instance.cnpController.destroy(true);
                    instance.cnpController = null;
                }

                if (instance.swiper != null) {
                    instance.swiper.destroy();
                    instance.swiper = null;
                }

                // Notify all the extensions on finish
                for (Extension extension : extensions) {
                    extension.finish();
                }
                extensions.clear();

                // The session expiry would otherwise fire after finish and log out a missing instance.
                cleanSessionTimeoutTimers();
                instance.mContext = null;
                instance = null;
            }

        }
    }

    /**
     * True from init until finish; says nothing about whether a user is logged in.
     */
    public static boolean isInitialized() {
        synchronized (instanceLock) {
            return (instance != null);
        }
    }

    // ---------------------------------------------------------------------------------------------------//
    // User Capabilities
    // ---------------------------------------------------------------------------------------------------//

    public static void getAliveRequest() {

        // Keeps a session alive ahead of its end. A missing or unparseable stored expiry logs out
        // at once. If the expiry is at least ten minutes away it returns without a request;
        // otherwise it sends a GetUserRequest asynchronously, and when that finishes
        // validateSession pushes the expiry forward. Example: an expiry 15 minutes ahead returns
        // early, one 4 minutes ahead sends the request.
        String date = instance.preferences.getExpirationDate();
        if (TextUtils.isEmpty(date)) {
            logout();
            return;
        }
        Date now = new Date();
        Date expirationDate;
        try {
            expirationDate = getDateFormat().parse(date);
        } catch (ParseException e) {
            logout();
            return;
        }
        if (expirationDate == null) {
            logout();
            return;
        }
        long expTime = expirationDate.getTime();
        long nowTime = now.getTime();
        // 10 * 60 * 1000 is ten minutes in milliseconds; the comparison is inclusive, so exactly
        // ten minutes left still returns early.
        if (expTime >= (nowTime + 10 * 60 * 1000)) {
            return;
        }
        // A rooted device stops the keep-alive silently, leaving the session to end on its own
        // timer.
        synchronized (instanceLock) {
            try {
                checkRooted(getContext());
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return;
            }

            // Built with false, unlike the GetUserRequest(true) that
            // getUserRequestWithParsingResponse sends after login.
            GetUserRequest aliveRequest = new GetUserRequest(false);
            try {
                instance.evlabexAPI.executeRequest(aliveRequest, RequestMode.ASYNCHRONOUS,
                        new OnRequestFinishedListener<Object>() {

                            @Override
                            public void onRequestFinished(ApiResult apiResult, Object result) {

                                L.d(TAG, "aliveListener, apiResult: " + apiResult);
                                L.d(TAG, "aliveListener, result: " + result);
                                // Runs whatever the result, so a completed keep-alive refreshes
                                // the expiry unless it has already passed.
                                validateSession();

                            }
                        });
            } catch (RequestNotStartedException e) {
                L.d(TAG, "aliveListener, error " + e.getMessage());
            }
        }
    }

    /**
     * Performs a login request against the Evlabex element API with given
     * credentials.
     * 
     * @param loginName user name for login.
     * @param loginPassword Password.
     * @param onRequestFinishedListener
     * @throws IllegalStateException
     */
    public static boolean login(String loginName, String loginPassword,
            final OnRequestFinishedListener<Object> onRequestFinishedListener) throws IllegalStateException {
        // Starts a two-step login and returns whether the first request could be started. On a
        // rooted device the listener first receives an Unexpected result and then the
        // IllegalStateException is rethrown. Otherwise a token request goes out asynchronously; on
        // success a user request follows and its result reaches the listener, on failure the token
        // result does.
        try {
            checkRooted(getContext());
        } catch (IllegalStateException e) {
            onRequestFinishedListener.onRequestFinished(new ApiResult(ApiResult.Code.Unexpected), new Object());
            throw e;
        }
        synchronized (instanceLock) {
            instanceCheck();

            // Client ID and secret come from init and travel with the user's credentials in the
            // token request.
            GetTokenRequest getTokenRequest = new GetTokenRequest(loginName, loginPassword, instance.clientID, instance.clientSecret);
            try {
                // Perform asynchronous getUser request after getToken request
                // finished
                instance.evlabexAPI.executeRequest(getTokenRequest, RequestMode.ASYNCHRONOUS, new OnRequestFinishedListener<Object>() {

                    @Override
                    public void onRequestFinished(ApiResult apiResult, Object result) {
                        if (apiResult.isSuccess()) {
                            getUserRequestWithParsingResponse(new OnRequestFinishedListener<Object>() {

                                @Override
                                public void onRequestFinished(ApiResult apiResult, Object result) {
                                    onRequestFinishedListener.onRequestFinished(apiResult, result);
                                }
                            });
                        } else {
                            onRequestFinishedListener.onRequestFinished(apiResult, result);
                        }
                    }
                });

                // Runs right after the request is queued, before any token arrives, so it acts on
                // whatever session was stored before.
                validateSession();
                return true;
            } catch (RequestNotStartedException e) {
                return false;
            }
        }
    }

    /**
     * Fetches the current user from evlabex element API. The result is already
     * parsed from the responses JSON string. The deserialized user object can
     * be found in the {@link OnRequestFinishedListener#onRequestFinished}
     * method's result parameter.
     * 
     * @param onRequestFinishedListener
     * @return {@code true} if no exception occurred which prevented the request
     *         from being executed.
     */
    public static boolean getUserRequestWithParsingResponse(
            OnRequestFinishedListener<Object> onRequestFinishedListener) {
        // Returns false without calling the listener when checkRooted fails or the request cannot
        // start; otherwise the listener gets the user request's outcome.
        try {
            checkRooted(getContext());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }

        synchronized (instanceLock) {
            instanceCheck();

            GetUserRequest getUserRequest = new GetUserRequest(true);
            try {
                instance.evlabexAPI.executeRequest(getUserRequest, RequestMode.ASYNCHRONOUS, onRequestFinishedListener);
                validateSession();
                return true;
            } catch (RequestNotStartedException e) {
                return false;
            }
        }
    }

    @Deprecated
    public static AcceptBackendService.Response<AcceptTransaction, Void> certifyTransaction (String transactionId, String certificationKey) {
        // Synchronous backend call that returns null on a rooted device. The current transaction
        // is flagged as certified before the call, so the flag stays set even if the backend
        // answers with an error.
        try {
            checkRooted(getContext());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        }

        synchronized (instanceLock) {
            instanceCheck();
        }

        validateSession();

        markCurrentTransactionAsCertified();

        return instance.acceptBackendService.certifyTransaction(instance.evlabexAPI.getParam(RequestParam.AUTH_TOKEN), transactionId, certificationKey);
    }

    /**
     * Send PostTransactionCompletionRequest request to backend.
     * 
     * @param onRequestFinishedListener
     * @return
     */
    public static boolean postTransactionComplition(OnRequestFinishedListener<AcceptTransaction> onRequestFinishedListener) {
        // Needs a started payment even though the completion request is built without it; returns
        // false only when checkRooted fails or the request cannot start, and the outcome itself
        // reaches the listener.
        try {
            checkRooted(getContext());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }

        synchronized (instanceLock) {
            instancePaymentCheck();

            PostTransactionCompletionRequest transactionCompletionRequest = new PostTransactionCompletionRequest();
            try {
                instance.evlabexAPI.executeRequest(transactionCompletionRequest, RequestMode.ASYNCHRONOUS, onRequestFinishedListener);
                validateSession();

                return true;
            } catch (RequestNotStartedException e) {
                return false;
            }
        }
    }

    /**
     * Also guarded by instancePaymentCheck, although the capture is identified only by the
     * transactionID argument.
     */
    public static boolean putTransactionCapture(String transactionID, OnRequestFinishedListener<Payment> onRequestFinishedListener) {
        try {
            checkRooted(getContext());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }

        synchronized (instanceLock) {
            instancePaymentCheck();

            PutTransactionCaptureRequest putTransactionCaptureRequest = new PutTransactionCaptureRequest(transactionID);
            try {
                instance.evlabexAPI.executeRequest(putTransactionCaptureRequest, RequestMode.ASYNCHRONOUS, onRequestFinishedListener);
                validateSession();
                return true;
            } catch (RequestNotStartedException e) {
                return false;
            }
        }
    }

    /**
     * Synchronous; null on a rooted device. The terminal type sent with the request is the same
     * firmware-update resource that selects the root-check profile in checkRooted.
     */
    public static AcceptBackendService.Response<AcceptFirmwareVersion, Void> fetchFirmwareVersionInfo() {
        try {
            checkRooted(getContext());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        }

        synchronized (instanceLock) {
            instanceCheck();
        }

        validateSession();

        return instance.acceptBackendService.fetchFirmwareVersionInfo(instance.evlabexAPI.getParam(RequestParam.AUTH_TOKEN),
                getContext().getResources().getString(R.string.accept_default_terminal_type_for_spire_fw_update));
    }

    /**
     * Synchronous; unlike most backend calls here it sends no auth token, only the currency code.
     */
    public static AcceptBackendService.Response<ProductItems, Void> fetchInventaryItems(String isoCurrency) {
        try {
            checkRooted(getContext());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        }

        synchronized (instanceLock) {
            instanceCheck();
        }

        validateSession();

        return instance.acceptBackendService.fetchProductsList(isoCurrency);
    }

    /**
     * The three recovery calls (this one, resetPasswordWithUserID and forgotExternalId) let
     * checkRooted's exception reach the caller instead of returning null, and send no auth token.
     */
    public static AcceptBackendService.Response<Void, Void> resetPasswordWithPhoneNumber(String phoneNumber) throws IllegalStateException {
        // exceptions will be caught in method caller
        checkRooted(getContext());

        synchronized (instanceLock) {
            instanceCheck();
        }

        validateSession();

        return instance.acceptBackendService.resetPassword(phoneNumber);
    }

    public static AcceptBackendService.Response<Void, Void> resetPasswordWithUserID(String userId) throws IllegalStateException {
        // exceptions will be caught in method caller
        checkRooted(getContext());

        synchronized (instanceLock) {
            instanceCheck();
        }

        validateSession();

        return instance.acceptBackendService.resetPasswordWithUserID(userId);
    }

    public static AcceptBackendService.Response<Void, Void> forgotExternalId(String phoneNumber) throws IllegalStateException {
        // exceptions will be caught in method caller
        checkRooted(getContext());

        synchronized (instanceLock) {
            instanceCheck();
        }

        validateSession();

        return instance.acceptBackendService.forgotExternalId(phoneNumber);
    }

    /**
     * Synchronous; null on a rooted device, otherwise the response holds either success or
     * change-password errors.
     */
    public static AcceptBackendService.Response<Void, AcceptChangePasswordErrors> changePassword(String password) {
        try {
            checkRooted(getContext());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        }

        synchronized (instanceLock) {
            instanceCheck();
        }

        validateSession();

        return instance.acceptBackendService.changePassword(instance.evlabexAPI.getParam(RequestParam.AUTH_TOKEN), password);
    }

    /**
     * Synchronous reversal through AcceptBackendService, separate from the asynchronous
     * reversePayment flow further down; null on a rooted device.
     */
    public static AcceptBackendService.Response<AcceptTransaction, AcceptReverseErrors> reverseTransaction(String transactionID) {
        try {
            checkRooted(getContext());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        }

        synchronized (instanceLock) {
            instanceCheck();
        }

        validateSession();

        return instance.acceptBackendService.reverseTransaction(instance.evlabexAPI.getParam(RequestParam.AUTH_TOKEN), transactionID);
    }

    /**
     * Synchronous refund counterpart of reverseTransaction, with refund errors in the response.
     */
    public static AcceptBackendService.Response<AcceptTransaction, AcceptRefundErrors> refundTransaction(String transactionID) {
        try {
            checkRooted(getContext());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        }

        synchronized (instanceLock) {
            instanceCheck();
        }

        validateSession();

        return instance.acceptBackendService.refundTransaction(instance.evlabexAPI.getParam(RequestParam.AUTH_TOKEN), transactionID);
    }

    /**
     * Returns at once; the fetch runs on a new plain thread and stores its body in the static
     * inventoryConfig, where getInventoryConfig reads it. Errors are only logged, leaving any
     * previous configuration in place.
     */
    public static void fetchInventoryConfig() {
        try {
            checkRooted(getContext());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return;
        }

        synchronized (instanceLock) {
            instanceCheck();
        }

        validateSession();

        // The thread reads instance when it runs, not when it was started, so it uses whichever
        // instance exists at that moment.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AcceptBackendService.Response inventoryItemsConfiguration = instance.acceptBackendService
                        .fetchInventoryItemsConfiguration(instance.evlabexAPI.getParam(RequestParam.AUTH_TOKEN));

                if (inventoryItemsConfiguration.hasError()) {
                    L.e(TAG, "Inventory configuration ERROR: " + inventoryItemsConfiguration.getError().toString());
                } else {
                    inventoryConfig = (InventoryItemsConfiguration) inventoryItemsConfiguration.getBody();
                    L.e(TAG, "Inventory configuration response : " + inventoryConfig.toString());
                }
            }
        }).start();
    }

    /**
     * Send PostOfflinePurchaseRequest request to backend.
     * 
     * @param onRequestFinishedListener
     * @param validateUserInput
     * @return
     */
    public static boolean postOfflinePayment(OnRequestFinishedListener<Payment> onRequestFinishedListener, boolean validateUserInput) {
        // Returns false without calling the listener when the payment method is anything but
        // TERMINAL. Checking the user input is left to PostOfflinePurchaseRequest through
        // validateUserInput.
        try {
            checkRooted(getContext());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }

        synchronized (instanceLock) {
            instancePaymentCheck();

            if (getPaymentMethod() != PaymentMethod.TERMINAL) {
                return false;
            }

            PostOfflinePurchaseRequest postOfflinePurchaseRequest = new PostOfflinePurchaseRequest(getContext(), instance.payment,
                    validateUserInput);
            try {
                instance.evlabexAPI.executeRequest(postOfflinePurchaseRequest, RequestMode.ASYNCHRONOUS, onRequestFinishedListener);
                validateSession();
                return true;
            } catch (RequestNotStartedException e) {
                return false;
            }
        }
    }

    /**
     * Send PostCashPayment request to backend.
     * 
     * @param onRequestFinishedListener
     * @return
     */
    public static boolean postCashPayment(OnRequestFinishedListener<Payment> onRequestFinishedListener) {
        // Validates the payment first; a failed validation goes to the listener with a null result
        // and the method also returns false, so callers get both signals. A valid payment is
        // posted asynchronously.
        try {
            checkRooted(getContext());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }

        synchronized (instanceLock) {
            instancePaymentCheck();

            ApiResult apiResult = instance.payment.validate();

            if (!apiResult.isSuccess()) {
                onRequestFinishedListener.onRequestFinished(apiResult, null);
                return false;
            }

            PostCashPayment postCashPayment = new PostCashPayment(instance.payment);
            try {
                instance.evlabexAPI.executeRequest(postCashPayment, RequestMode.ASYNCHRONOUS, onRequestFinishedListener);
                validateSession();
                return true;
            } catch (RequestNotStartedException e) {
                return false;
            }
        }
    }

    /**
     * Send zero transaction payment to backend.
     * 
     * @param onRequestFinishedListener
     * @return
     */
    public static boolean postZeroTransactionPayment(OnRequestFinishedListener<Payment> onRequestFinishedListener) {
        // Posts the current payment without the validate step that postCashPayment runs.
        try {
            checkRooted(getContext());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }

        synchronized (instanceLock) {
            instancePaymentCheck();

            PostZeroTransaction postZeroTransaction = new PostZeroTransaction(instance.payment);
            try {
                instance.evlabexAPI.executeRequest(postZeroTransaction, RequestMode.ASYNCHRONOUS, onRequestFinishedListener);
                validateSession();

                return true;
            } catch (RequestNotStartedException e) {
                return false;
            }
        }
    }

    /**
     * Requires a started payment, although the DEP request takes no arguments; the listener
     * receives a String result.
     */
    public static boolean postDEPrequest(OnRequestFinishedListener<String> onRequestFinishedListener) {
        try {
            checkRooted(getContext());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }

        synchronized (instanceLock) {
            instancePaymentCheck();

            PostDEPRequest postDEPRequest = new PostDEPRequest();
            try {
                instance.evlabexAPI.executeRequest(postDEPRequest, RequestMode.ASYNCHRONOUS, onRequestFinishedListener);
                validateSession();
                return true;
            } catch (RequestNotStartedException e) {
                return false;
            }
        }
    }

    /**
     * Send PostAliPayPayment request to backend.
     * 
     * @param onRequestFinishedListener
     * @return
     */
    public static boolean postAliPayPayment(OnRequestFinishedListener<Payment> onRequestFinishedListener) {
        // Same validate-then-post flow as postCashPayment, with the request class named in the
        // method.
        try {
            checkRooted(getContext());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }

        synchronized (instanceLock) {
            instancePaymentCheck();

            ApiResult apiResult = instance.payment.validate();
            if (!apiResult.isSuccess()) {
                onRequestFinishedListener.onRequestFinished(apiResult, null);
                return false;
            }

            PostAliPayPayment postAliPayPayment = new PostAliPayPayment(instance.payment);
            try {
                instance.evlabexAPI.executeRequest(postAliPayPayment, RequestMode.ASYNCHRONOUS, onRequestFinishedListener);
                validateSession();
                return true;
            } catch (RequestNotStartedException e) {
                return false;
            }
        }
    }

    /**
     * @return {@code true} if there is already a {@link AcceptSDK} instance and
     *         the running requests array contains a request to
     *         {@link PostPreauthorizePaymentRequest}
     */
    public static boolean isSendPaymentRunning() {
        // True while a matching request sits in runningRequests, that is between requestStarted
        // and requestStopped for it.
        synchronized (instanceLock) {
            instanceCheck();

            return isRequestRunning(PostPreauthorizePaymentRequest.class);
        }
    }

    /**
     * Send email receioet request to backend.
     * 
     * @param email
     * @return
     */
    public static boolean sendReceiptByEmail(String transactionId, String email, OnRequestFinishedListener<Object> onRequestFinishedListener) {
        // Works on any transaction ID and needs only an instance, not a started payment.
        try {
            checkRooted(getContext());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }

        synchronized (instanceLock) {
            instanceCheck();

            PutSendReceiptEmailRequest putReceiptEmailRequest = new PutSendReceiptEmailRequest(transactionId, email);
            try {
                instance.evlabexAPI.executeRequest(putReceiptEmailRequest, RequestMode.ASYNCHRONOUS, onRequestFinishedListener);
                validateSession();
                return true;
            } catch (RequestNotStartedException e) {
                return false;
            }
        }
    }

    /**
     * Send SMS receioet request to backend.
     * 
     * @param phoneNumber
     * @return
     */
    public static boolean sendReceiptBySMS(String transactionId, String phoneNumber, OnRequestFinishedListener<Object> onRequestFinishedListener) {
        // SMS counterpart of sendReceiptByEmail; needs only an instance.
        try {
            checkRooted(getContext());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }

        synchronized (instanceLock) {
            instanceCheck();

            PutSendSMSReceiptRequest putReceiptEmailRequest = new PutSendSMSReceiptRequest(transactionId, phoneNumber);
            try {
                instance.evlabexAPI.executeRequest(putReceiptEmailRequest, RequestMode.ASYNCHRONOUS, onRequestFinishedListener);
                validateSession();
                return true;
            } catch (RequestNotStartedException e) {
                return false;
            }
        }
    }

    /**
     * Cancels a running request.
     * 
     * @see #cancelRequest(Class)
     */
    public static void cancelSendReceiptRequest() {
        // Cancels running requests whose class is PutSendSMSReceiptRequest or a supertype of it,
        // by cancelRequest's matching rule.
        synchronized (instanceLock) {
            instanceCheck();

            cancelRequest(PutSendSMSReceiptRequest.class);
        }
    }

    /**
     * Cancels a running request.
     * 
     * @see #cancelRequest(Class)
     */
    public static void cancelPaymentListRequest() {
        // Both this and cancelSearchRequest cancel every running GetPaymentsRequest, so either one
        // stops list and search requests alike.
        synchronized (instanceLock) {
            instanceCheck();

            cancelRequest(GetPaymentsRequest.class);
        }
    }

    /**
     * Cancels a running request.
     * 
     * @see #cancelRequest(Class)
     */
    public static void cancelSearchRequest() {
        synchronized (instanceLock) {
            instanceCheck();

            cancelRequest(GetPaymentsRequest.class);
        }
    }

    /**
     * Send reverse payment request to backend.
     * 
     * @param transactionId
     * @param reason
     * @return
     */
    public static boolean reversePayment(String transactionId, String reason, OnRequestFinishedListener<Object> onRequestFinishedListener) {
        // Asynchronous reversal with no payment-method argument; the third constructor argument is
        // fixed at true in both overloads.
        try {
            checkRooted(getContext());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }

        synchronized (instanceLock) {
            instanceCheck();

            GetReversePayment getReversePaymentRequest = new GetReversePayment(transactionId, reason, true, null);
            try {
                instance.evlabexAPI.executeRequest(getReversePaymentRequest, RequestMode.ASYNCHRONOUS, onRequestFinishedListener);
                validateSession();
                return true;
            } catch (RequestNotStartedException e) {
                return false;
            }
        }
    }

    /**
     * Send reverse payment request to backend.
     * 
     * @param transactionId
     * @param reason
     * @return
     */
    public static boolean reversePayment(String transactionId, String reason, String OSPaymentMethod,
            OnRequestFinishedListener<Object> onRequestFinishedListener) {
        // Same as the overload above but forwards OSPaymentMethod instead of null.
        try {
            checkRooted(getContext());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }

        synchronized (instanceLock) {
            instanceCheck();

            GetReversePayment getReversePaymentRequest = new GetReversePayment(transactionId, reason, true, OSPaymentMethod);
            try {
                instance.evlabexAPI.executeRequest(getReversePaymentRequest, RequestMode.ASYNCHRONOUS, onRequestFinishedListener);
                validateSession();
                return true;
            } catch (RequestNotStartedException e) {
                return false;
            }
        }
    }

    /**
     * Returns false without a request when the last transaction ID is null or empty, e.g. right
     * after startPayment or with no instance.
     */
    public static boolean reverseLastPayment(String reason, OnRequestFinishedListener<Object> onRequestFinishedListener) {

        String transactionID = getLastTransactionID();

        if (!TextUtils.isEmpty(transactionID)) {
            return reversePayment(transactionID, reason, onRequestFinishedListener);
        } else {
            return false;
        }
    }

    /**
     * Unlike the overload above, it forwards the last transaction ID even when it is empty or
     * null.
     */
    public static boolean reverseLastPayment(String reason, String OSPaymentMethod,
            OnRequestFinishedListener<Object> onRequestFinishedListener) {

        String transactionID = getLastTransactionID();

        return reversePayment(transactionID, reason, OSPaymentMethod, onRequestFinishedListener);
    }

    /**
     * Send refund request to backend.
     * 
     * @param transactionId
     * @return
     */
    @Deprecated
    public static boolean refundPayment(String transactionId, OnRequestFinishedListener<Object> onRequestFinishedListener) {
        // Asynchronous refund via GetRefundPayment; needs only an instance.
        try {
            checkRooted(getContext());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }

        synchronized (instanceLock) {
            instanceCheck();

            GetRefundPayment getRefundPaymentRequest = new GetRefundPayment(transactionId);
            try {
                instance.evlabexAPI.executeRequest(getRefundPaymentRequest, RequestMode.ASYNCHRONOUS, onRequestFinishedListener);
                validateSession();
                return true;
            } catch (RequestNotStartedException e) {
                return false;
            }
        }
    }

    /**
     * Cancels a running request.
     * 
     * @see #cancelRequest(Class)
     */
    @Deprecated
    public static void cancelReverseRequest() {
        // Cancels running GetReversePayment requests, which both reversePayment overloads create.
        synchronized (instanceLock) {
            instanceCheck();

            cancelRequest(GetReversePayment.class);
        }
    }

    /**
     * Cancels a running request.
     * 
     * @see #cancelRequest(Class)
     */
    public static void cancelRefundRequest() {
        synchronized (instanceLock) {
            instanceCheck();

            cancelRequest(GetRefundPayment.class);
        }
    }

    /**
     * Send payment object request.
     * 
     * @param paymentId
     * @return
     */
    public static boolean getPayment(String paymentId, OnRequestFinishedListener<Payment> onRequestFinishedListener) {
        // Fetches one payment by ID; needs only an instance.
        try {
            checkRooted(getContext());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }

        synchronized (instanceLock) {
            instanceCheck();

            GetSinglePaymentRequest getSinglePaymentRequest = new GetSinglePaymentRequest(paymentId);
            try {
                instance.evlabexAPI.executeRequest(getSinglePaymentRequest, RequestMode.ASYNCHRONOUS, onRequestFinishedListener);
                validateSession();
                return true;
            } catch (RequestNotStartedException e) {
                return false;
            }
        }
    }

    /**
     * Get payment statistics data.
     * 
     * @param dateMin
     * @param dateMax
     * @param groupBy
     * @param precision
     * @param groupByCardType
     * @param onRequestFinishedListener
     * @return
     */
    @Deprecated
    public static boolean getStatisticsData(Date dateMin, Date dateMax, String[] groupBy, String precision, boolean groupByCardType,
            OnRequestFinishedListener<PaymentStatistics> onRequestFinishedListener) {
        // Passes its filter arguments unchanged into GetStatisticsDataRequest.
        try {
            checkRooted(getContext());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }

        synchronized (instanceLock) {
            instanceCheck();

            L.i("Statistics", "getStatisticsData()");

            GetStatisticsDataRequest getStatisticsDataRequest = new GetStatisticsDataRequest(dateMin, dateMax, groupBy, precision,
                    groupByCardType);
            try {
                instance.evlabexAPI.executeRequest(getStatisticsDataRequest, RequestMode.ASYNCHRONOUS, onRequestFinishedListener);
                validateSession();
                return true;
            } catch (RequestNotStartedException e) {
                return false;
            }
        }
    }

    /**
     * Send pre-autorize payment request to backend.
     * 
     * @param onRequestFinishedListener
     * @return
     */
    public static boolean preauthorizePayment(OnRequestFinishedListener<PreAuthorisationResult> onRequestFinishedListener,
            boolean validateUserInput) {
        // Posts the current payment for preauthorization asynchronously; while it runs,
        // isSendPaymentRunning reports true and cancelPreAuth can stop it.
        try {
            checkRooted(getContext());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }

        synchronized (instanceLock) {
            instancePaymentCheck();

            PostPreauthorizePaymentRequest postPreauthorizePaymentRequest = new PostPreauthorizePaymentRequest(getContext(),
                    instance.payment, validateUserInput);
            try {
                instance.evlabexAPI.executeRequest(postPreauthorizePaymentRequest, RequestMode.ASYNCHRONOUS, onRequestFinishedListener);
                validateSession();
                return true;
            } catch (RequestNotStartedException e) {
                return false;
            }
        }
    }

    /**
     * Defaults validateUserInput to true.
     */
    public static boolean preauthorizePayment(OnRequestFinishedListener<PreAuthorisationResult> onRequestFinishedListener) {
        return preauthorizePayment(onRequestFinishedListener, true);
    }

    /**
     * Calls {@link #cancelRequest(Class)} to cancel a running
     * {@link PostPreauthorizePaymentRequest}
     */
    public static void cancelPreAuth() {
        synchronized (instanceLock) {
            instanceCheck();

            cancelRequest(PostPreauthorizePaymentRequest.class);
        }
    }

    /**
     * Send get all payments request.
     * 
     * @param page
     * @param recordsPerPage
     * @param fromTimeStamp
     * @param toTimeStamp
     * @return
     */
    public static boolean getPaymentsList(int page, int recordsPerPage, Long fromTimeStamp, Long toTimeStamp,
            OnRequestFinishedListener<List<Payment>> onRequestFinishedListener) {
        // Pages through payments between the two optional timestamps; the search query and the
        // remaining filter arguments of GetPaymentsRequest are left null.
        try {
            checkRooted(getContext());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }

        synchronized (instanceLock) {
            instanceCheck();

            GetPaymentsRequest getPaymentsRequest = new GetPaymentsRequest(page, recordsPerPage, null, fromTimeStamp, toTimeStamp, null);
            try {
                instance.evlabexAPI.executeRequest(getPaymentsRequest, RequestMode.ASYNCHRONOUS, onRequestFinishedListener);
                validateSession();
                return true;
            } catch (RequestNotStartedException e) {
                return false;
            }
        }
    }

    /**
     * Send search payments request by name.
     * 
     * @param searchQuery
     * @param page
     * @param recordsPerPage
     * @param onRequestFinishedListener
     * @return
     */
    @Deprecated
    public static boolean searchPayments(String searchQuery, int page, int recordsPerPage,
            OnRequestFinishedListener<List<Payment>> onRequestFinishedListener) {
        // Same GetPaymentsRequest as the list call but with a search query and no timestamps.
        try {
            checkRooted(getContext());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }

        instanceCheck();

        GetPaymentsRequest getPaymentsRequest = new GetPaymentsRequest(page, recordsPerPage, searchQuery, null, null, null);
        try {
            instance.evlabexAPI.executeRequest(getPaymentsRequest, RequestMode.ASYNCHRONOUS, onRequestFinishedListener);
            validateSession();
            return true;
        } catch (RequestNotStartedException e) {
            return false;
        }
    }

    /**
     * Send search payments request by name.
     * 
     * @param searchQuery
     * @param page
     * @param recordsPerPage
     * @param onRequestFinishedListener
     * @return
     */
    public static boolean searchPayments(String searchQuery, int page, int recordsPerPage,
            OnRequestFinishedListener<List<Payment>> onRequestFinishedListener, String dateFrom, String dateto) {
        // Adds dateFrom and dateto strings to the name search; their format is whatever
        // GetPaymentsRequest expects.
        try {
            checkRooted(getContext());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }

        instanceCheck();

        GetPaymentsRequest getPaymentsRequest = new GetPaymentsRequest(page, recordsPerPage, searchQuery, null, null, null, dateFrom,
                dateto);
        try {
            instance.evlabexAPI.executeRequest(getPaymentsRequest, RequestMode.ASYNCHRONOUS, onRequestFinishedListener);
            validateSession();
            return true;
        } catch (RequestNotStartedException e) {
            return false;
        }
    }

    /**
     * Send search payments request by status.
     * 
     * @param searchQuery
     * @param status
     * @param page
     * @param recordsPerPage
     * @param onRequestFinishedListener
     * @return
     */
    public static boolean searchPayments(String searchQuery, Status status, int page, int recordsPerPage,
            OnRequestFinishedListener<List<Payment>> onRequestFinishedListener, String dateFrom, String dateto) {
        // Adds a Status filter to the dated name search.
        try {
            checkRooted(getContext());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }

        instanceCheck();

        GetPaymentsRequest getPaymentsRequest = new GetPaymentsRequest(page, recordsPerPage, searchQuery, status, null, null, null,
                dateFrom, dateto);
        try {
            instance.evlabexAPI.executeRequest(getPaymentsRequest, RequestMode.ASYNCHRONOUS, onRequestFinishedListener);
            validateSession();
            return true;
        } catch (RequestNotStartedException e) {
            return false;
        }
    }

    /**
     * Send refresh request to backend.
     * 
     * @param onRequestFinishedListener
     * @return
     */
    public static boolean sessionRefresh(OnRequestFinishedListener<HashMap<String, String>> onRequestFinishedListener) {
        // Requests an empty list of data keys; the listener gets the resulting map, and the
        // validateSession after a started request moves the local expiry forward.
        try {
            checkRooted(getContext());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }

        GetDataRequest getDataRequest = new GetDataRequest(new String[] {});
        try {
            instance.evlabexAPI.executeRequest(getDataRequest, RequestMode.ASYNCHRONOUS, onRequestFinishedListener);
            validateSession();
            return true;
        } catch (RequestNotStartedException e) {
            return false;
        }
    }

    /**
     * Returns null until fetchInventoryConfig's background thread has stored a successful
     * response.
     */
    public static InventoryItemsConfiguration getInventoryConfig() {
        return inventoryConfig;
    }

    /**
     * Executes a request.
     * 
     * @param requestName
     * @param mode
     * @param onRequestFinishedListener
     * @return
     * @throws RequestNotStartedException
     */
    public static <T> ApiResult executeRequestByName(String requestName, RequestMode mode, OnRequestFinishedListener<T> onRequestFinishedListener,
            Object... params) throws RequestNotStartedException {
        // Runs a request chosen by name: core names first, then each extension's getRequestByName
        // until one answers. A found request is tagged with the name and executed in the given
        // mode. With no match the result fails with IllegalArguments: synchronous callers get that
        // result back, asynchronous callers get null here and the failure through the listener.
        ApiResult result;

        synchronized (instanceLock) {
            instanceCheck();

            CustomRequest request = instance.getRequestByName(requestName, params);
            // fall back in case request could not be fetched
            if (request == null) {
                // Iteration order of the extension HashSet is unspecified, so when two extensions
                // know the same name either may win.
                for (Extension extension : extensions) {
                    request = extension.getRequestByName(requestName, params);
                    if (request != null) {
                        L.d(instance, "found matching request: " + request + " for name " + requestName);
                        break;
                    }
                }
            }

            if (request != null) {
                // Stores the name on the request so cancelRequestByName can find it among
                // runningRequests.
                request.assignName(requestName);
                result = instance.evlabexAPI.executeRequest(request, mode, onRequestFinishedListener);
            } else {
                result = new ApiResult();
                result.fail(ApiResult.Fail.IllegalArguments);
                // In asynchronous mode no ApiResult is returned
                if (mode == RequestMode.ASYNCHRONOUS) {
                    // Result has still to be delivered trough callback

                    // We can't call the callback on the main thread directly,
                    // so we have to do it asynchronously with AsyncTask (there
                    // is probably a better way)
                    new AsyncTask<ApiResult, Object, Object>() {

                        @Override
                        protected Object doInBackground(ApiResult... params) {
                            // The listener runs from doInBackground, that is on a worker thread
                            // rather than the main thread.
                            onRequestFinishedListener.onRequestFinished(params[0], params[0].getResult());
                            return null;
                        }

                    }.execute(result);
                    // Null tells asynchronous callers that the outcome arrives only through the
                    // listener.
                    result = null;
                }
            }
        }
        return result;
    }

    // ---------------------------------------------------------------------------------------------------//
    // Request management
    // ---------------------------------------------------------------------------------------------------//

    /**
     * Looks up if a specified request is already registered in AcceptSDK's list
     * of running requests.
     * 
     * @param clazz
     * @return
     */
    private static boolean isRequestRunning(Class<? extends CustomRequest<?>> clazz) {
        // Matches when the running request's class equals clazz or is a supertype of it, since the
        // running class is the receiver of isAssignableFrom; a running subclass of clazz does not
        // match.
        synchronized (instanceLock) {
            if (instance != null) {
                for (CustomRequest<?> request : instance.runningRequests) {
                    if (request.getClass().isAssignableFrom(clazz)) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    /**
     * Gets a request by a given name.
     * 
     * @param requestName
     * @param params
     * @return
     */
    @SuppressWarnings("unchecked")
    private <T> CustomRequest<T> getRequestByName(String requestName, Object[] params) {
        // Only "CoreGetUserRequest" is known here, compared case-insensitively; params are
        // ignored, and every other name returns null so the extensions get asked.
        if (requestName.equalsIgnoreCase("CoreGetUserRequest")) {
            return (CustomRequest<T>) new GetUserRequest();
        }

        return null;
    }

    /**
     * Cancels a running request if a request matching exactly the given name
     * can be found.
     * 
     * @param requestName
     * @see #getRequestByName(String, Object[])
     */
    public static void cancelRequestByName(String requestName) {
        // Compares each running request's assigned name case-insensitively; every match is
        // cancelled, not just the first.
        synchronized (instanceLock) {
            if (instance != null) {
                for (CustomRequest<?> request : instance.runningRequests) {
                    if (request.getAssignedName().equalsIgnoreCase(requestName)) {
                        request.cancelRequest();
                    }
                }
            }
        }
    }

    /**
     * Cancels all running requests of the given class.
     * 
     * @param clazz
     */
    @SuppressWarnings({"unchecked", "unused"})
    protected static <T> void cancelRequest(Class<? extends CustomRequest<T>> clazz) {
        // Uses the same class rule as isRequestRunning and cancels every matching request; without
        // an instance it does nothing.
        synchronized (instanceLock) {
            if (instance != null) {
                for (CustomRequest<?> request : instance.runningRequests) {
                    if (request.getClass().isAssignableFrom(clazz)) {
                        request.cancelRequest();
                    }
                }
            }
        }
    }

    /**
     * Adds the running request to AcceptSDK instance's running requests list
     * but only if a AcceptSDK instance is set.
     *
     * @param request
     * @see #requestStopped(CustomRequest)
     */
    public static void requestStarted(CustomRequest<?> request) {
        // A request already in the list is not added twice, so repeated start notifications keep
        // one entry; without an instance the call is ignored.
        synchronized (instanceLock) {
            if (instance != null) {
                if (!instance.runningRequests.contains(request)) {
                    instance.runningRequests.add(request);
                }
            }
        }
    }

    /**
     * Removes the finished request from AcceptSDK instance's running requests
     * list but only if a AcceptSDK instance is set.
     *
     * @param request
     * @see #requestStarted(CustomRequest)
     */
    public static void requestStopped(CustomRequest<?> request) {
        // Removing an absent request, or calling without an instance, does nothing.
        synchronized (instanceLock) {
            if (instance != null) {
                if (instance.runningRequests.contains(request)) {
                    instance.runningRequests.remove(request);
                }
            }
        }
    }

    // ---------------------------------------------------------------------------------------------------//
    // SDK configuration methods
    // ---------------------------------------------------------------------------------------------------//

    /**
     * Stores the request timeout preference and applies it to the API.
     * 
     * @param timeoutSeconds the timeout to set in SECONDS
     * @see #getPrefTimeout()
     */
    public static void setPrefTimeout(int timeoutSeconds) {
        // Persists the value and applies it to the request API at once; the constructor reapplies
        // the stored value after the next init.
        synchronized (instanceLock) {
            instanceCheck();

            instance.preferences.setTimeoutSeconds(timeoutSeconds);
            instance.evlabexAPI.setTimeout(timeoutSeconds);
        }
    }

    /**
     * Gets the request timeout value from preferences.
     * 
     * @return
     * @see #setPrefTimeout(int)
     */
    public static int getPrefTimeout() {
        synchronized (instanceLock) {
            instanceCheck();

            return instance.preferences.getTimeoutInSeconds();
        }
    }

    // ---------------------------------------------------------------------------------------------------//
    // Login and authentication management
    // ---------------------------------------------------------------------------------------------------//

    /**
     * @return the session token used to access data throughout the core API.
     * @deprecated Direct access to the session token should not be necessary
     */
    @Deprecated
    public static String getToken() {
        // Throws before init; returns whatever token Preferences holds, which logout sets to null.
        synchronized (instanceLock) {
            instanceCheck();

            return instance.preferences.getSessionToken();
        }
    }

    /**
     * Performs a logout of the current user.
     */
    public static void logout() {
        // Clears the terminal configuration cache, saves the current payment items, cancels the
        // expiry timer, drops the token and writes a default EMVConfig's serialized form to
        // Preferences, then sends event code 1 to every extension. The in-memory EMV config field
        // keeps its value until setEMVConfig or the next init reloads it.
        synchronized (instanceLock) {
            instanceCheck();
            instance.acceptTerminalConfigurationCache.clear();

            // storePaymentItems writes only when a payment exists, so the items of an unfinished
            // payment are kept for restorePaymentItems.
            storePaymentItems();
            cleanSessionTimeoutTimers();
            instance.preferences.setSessionToken(null);
            instance.preferences.setEMVConfig(new EMVConfig().serialize());

            // Notify all the extensions on logout
            for (Extension extension : extensions) {
                extension.onExtensionEvent(ExtensionEvent.withCode(1));
            }
        }
    }

    /**
     * Sets the logged in user's session token and refreshes the session.
     * 
     * @param sessionToken
     * @param expiresInSeconds
     */
    protected static void setAccessToken(String sessionToken, Integer expiresInSeconds) {
        // Stores the token and restarts the expiry clock; a null or negative lifetime falls back
        // as refreshSession describes.
        synchronized (instanceLock) {
            instance.preferences.setSessionToken(sessionToken);
            refreshSession(expiresInSeconds);
        }
    }

    /**
     * Call this method on session expiration
     */
    public static void sessionTerminated() {
        // Also runs on the Timer thread when a scheduled expiry fires. The broadcast goes out
        // first, while the instance and its context are still present, and logout then clears the
        // session.
        sendIntent("session_terminated");
        logout();
    }

    /**
     * Prolongates a logged-in users session by the given amount of seconds or,
     * if none is given, by {@code preferences.getBaseExpiresIn()}.
     */
    protected static void refreshSession(Integer baseExpiresIn) {
        // Computes a new expiry from now. The lifetime comes from the argument, else the stored
        // base, else 900 seconds. Example: with no argument and no stored base, 900 seconds are
        // added, so a refresh at 10:00:00 sets the expiry to 10:15:00, persists both the formatted
        // time and the base of 900, and schedules the Timer for that moment.
        if (baseExpiresIn == null || baseExpiresIn < 0) {
            // Last known, may be out of date
            synchronized (instanceLock) {
                if (instance != null) {
                    baseExpiresIn = instance.preferences.getBaseExpiresIn();
                }
            }
        }
        // Covers both a missing instance and a stored base that is null or negative.
        if (baseExpiresIn == null || baseExpiresIn < 0) {
            // Globally used default: 15 minutes
            baseExpiresIn = 60 * 15;
        }

        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        cal.add(Calendar.SECOND, baseExpiresIn);
        Date expirationDate = cal.getTime();

        // Persists both the absolute expiry string and the base in seconds, so validateSession and
        // later refreshes can reuse them.
        if (instance != null) {
            // Persist expiration date and expires_in base for our refresh
            // operation
            instance.preferences.setSessionExpirationAt(getDateFormat().format(expirationDate));
            instance.preferences.setSessionExpirationBase(baseExpiresIn);
            L.d(TAG,
                    "Session will expire after " + baseExpiresIn + ", at: " + instance.preferences.getExpirationDate());
        }
        scheduleExpiration(expirationDate);
    }

    /**
     * @return true when user has a token and is considered logged in.
     *         {@code false} otherwise.
     */
    public static boolean isLoggedIn() {
        // Requires both an instance and a non-empty stored token; unlike getToken it never throws.
        synchronized (instanceLock) {
            return instance != null && !TextUtils.isEmpty(instance.preferences.getSessionToken());
        }
    }

    /**
     * Cancels whichever of the task and the timer exist; cancelling the Timer also ends its
     * background thread, and both fields keep their cancelled objects until scheduleExpiration
     * replaces them.
     */
    private static void cleanSessionTimeoutTimers() {
        if (null != tokenExpirationTask) {
            tokenExpirationTask.cancel();
        }
        if (null != tokenExpirationTimer) {
            tokenExpirationTimer.cancel();
        }
    }

    /**
     * Writes the expiry again, then under instanceLock replaces the timer pair. java.util.Timer
     * runs a task scheduled for a past time at once, so an already elapsed expiry ends the session
     * immediately.
     */
    private static void scheduleExpiration(Date expirationDate) {
        instance.preferences.setSessionExpirationAt(getDateFormat().format(expirationDate));
        synchronized (instanceLock) {
            cleanSessionTimeoutTimers();
            tokenExpirationTimer = new Timer();
            tokenExpirationTask = new TimerTask() {
                @Override
                public void run() {
                    sessionTerminated();
                    L.i(TAG, "Session expired");
                }
            };
            tokenExpirationTimer.schedule(tokenExpirationTask, expirationDate);
        }
    }

    /**
     * Examines the stored session expiration and either logs out or refreshes
     * the session.
     */
    private static void validateSession() {
        // Uses the 500 ms tolerance.
        validateSession(SESSION_TIMEOUT);
    }

    /**
     * Same like {@link #validateSession()} with an additional parameter for
     * tolerance.
     */
    private static void validateSession(int toleranceMillis) {
        // No token? No problem!
        if (TextUtils.isEmpty(getToken())) {
            // getToken throws before init, so this early return only covers an initialized SDK
            // without a session.
            return;
        }

        // Token set but nothing else, insecure!
        String date = instance.preferences.getExpirationDate();
        // A token without a stored expiry counts as invalid and is logged out; so does a string
        // the shared formatter cannot parse.
        if (TextUtils.isEmpty(date)) {
            logout();
            return;
        }
        Date now = new Date();
        Date expirationDate;
        try {
            expirationDate = getDateFormat().parse(date);
        } catch (ParseException e) {
            logout();
            return;
        }
        // Invalid date? Insecure
        if (expirationDate == null) {
            logout();
            return;
        }

        // Logs out when the expiry lies at or before now minus the tolerance, otherwise refreshes.
        // Example with 500 ms: at 12:00:00.000 a stored expiry of 11:59:59 means 11:59:59.000,
        // which is not after 11:59:59.500, so logout; a stored 12:00:00 is still live and gets
        // extended.
        long expTime = expirationDate.getTime();
        long nowTime = now.getTime();
        // If timestamp is in the past means it is unreliable and we invalidate
        // the session
        if (expTime <= (nowTime - toleranceMillis)) {
            logout();
            return;
        }

        // Every successful validation extends the session by the stored base, so each SDK call
        // that validates counts as activity.
        refreshSession(null);
    }

    // ---------------------------------------------------------------------------------------------------//
    // Local card reader management
    // ---------------------------------------------------------------------------------------------------//

    /**
     * Registers a new {@link TerminalInfo} object on the associated
     * {@link Preferences} object to signal that a new terminal has become
     * active.
     *
     * @param terminalInfo Detailed terminal information
     */
    public static void setTerminalInfo(TerminalInfo terminalInfo) {
        // Keeps the object itself and persists serial, firmware, family and vendor joined with
        // '|'; null stores an empty string, from which getTerminalInfo rebuilds nothing and
        // returns null.
        synchronized (instanceLock) {
            instanceCheck();
            instance.terminalInfo = terminalInfo;
            if (terminalInfo == null) {
                instance.preferences.setLastUsedTerminalSerialNumber("");
            } else {
                instance.preferences.setLastUsedTerminalSerialNumber(
                        terminalInfo.serialNumber + '|' + terminalInfo.firmwareVersion + '|' + terminalInfo.familyName + '|'
                                + terminalInfo.vendor);
            }
        }
    }

    /**
     * Gets information pertaining to the terminal currently in use.
     *
     * @return Terminal information if available, otherwise null
     */
    public static TerminalInfo getTerminalInfo() {
        // Returns a copy, taken from the cached object or rebuilt from the stored string on first
        // use after init.
        TerminalInfo result;
        synchronized (instanceLock) {
            instanceCheck();
            result = instance.terminalInfo;
            if (result == null) {
                String stringValue = instance.preferences.getLastUsedTerminalSerialNumber();
                try {
                    // The stored string needs four parts: "S1|F2|FAM|VEN" fills all four fields,
                    // while "" or a string with an empty last field such as "S1|F2|FAM|" yields
                    // fewer parts, because split drops trailing empty strings, and the index error
                    // turns into null.
                    String[] parts = stringValue.split("\\|");
                    result = instance.terminalInfo = new TerminalInfo(parts[0], parts[1], parts[2], parts[3]);
                } catch (ArrayIndexOutOfBoundsException e) {
                    result = null;
                }
            }
            // Guide programmers away from attempts to directly manipulate the
            // terminal info object held by this class
            if (result != null) {
                // The copy keeps callers from changing the fields of the cached object.
                result = new TerminalInfo(result.serialNumber, result.firmwareVersion, result.familyName, result.vendor);
            }
        }
        return result;
    }

    /**
     * Stores the track 2 service code of the card currently read.
     * <p/>
     * This information has to be set after reading the credit card data from
     * card reader.
     *
     * @param serviceCode
     */
    public static void setTrack2ServiceCode(String serviceCode) {
        // Cleared by startPayment, so it has to be set after the card is read for the current
        // transaction.
        synchronized (instanceLock) {
            instanceCheck();
            instance.lastTrack2ServiceCode = serviceCode;
        }
    }

    public static String getTrack2ServiceCode() {
        synchronized (instanceLock) {
            instanceCheck();
            return instance.lastTrack2ServiceCode;
        }
    }

    /**
     * Read straight from a boolean resource, not from Preferences, so it only changes with the
     * app's resources.
     */
    static boolean getSendTrack2ServiceCodeFlag() {
        synchronized (instanceLock) {
            instanceCheck();
            return instance.mContext.getResources().getBoolean(R.bool.acceptsdk_send_track2_service_code_if_available);
        }
    }

    // ---------------------------------------------------------------------------------------------------//
    // Payment management
    // ---------------------------------------------------------------------------------------------------//

    public static void setGratuityType(GratuityType gratuityType) {
        // Persists the type and recomputes the service charge only when the started payment
        // already has a non-empty ID.
        synchronized (instanceLock) {
            instanceCheck();
            instance.gratuityType = gratuityType;
            instance.preferences.setGratuityType(gratuityType);
            if (instance.payment != null && !TextUtils.isEmpty(instance.payment.getID())) {
                setPaymentServiceCharge();
            }
        }
    }

    public static void markCurrentTransactionAsCertified() {
        synchronized (instanceLock) {
            instanceCheck();
            instance.currentTransactionCertified = true;
        }
    }

    public static boolean isCurrentTransactionAlreadyCertified() {
        synchronized (instanceLock) {
            instanceCheck();
            return instance.currentTransactionCertified;
        }
    }

    public static void setCurrentTransactionCertifyWithSignature() {
        synchronized (instanceLock) {
            instanceCheck();
            instance.currentTransactionCertifyWithSignature = true;
        }
    }

    public static boolean isCurrentTransactionCertifiedWithSignature() {
        synchronized (instanceLock) {
            instanceCheck();
            return instance.currentTransactionCertifyWithSignature;
        }
    }

    /**
     * Prepares for a payment related process by starting a new transaction.
     * 
     * @return
     * @throws IllegalStateException
     */
    public static String startPayment() throws IllegalStateException {
        // Delegates with a null UUID, so the new payment gets no external ID and null is returned.
        return startPayment(null);
    }

    /**
     * Prepares for a payment related process by starting a new transaction. You
     * can either pass an UUID or let the SDK create one by setting this
     * parameter to {@code null}
     * 
     * @param uuid
     * @return
     * @throws IllegalStateException
     */
    public static String startPayment(String uuid) throws IllegalStateException {
        // Runs checkRooted before the lock and lets its exception through, then resets
        // per-transaction state and creates a new RequestPayment with the currency and country
        // code from Preferences. Payment method, gratuity type and the static tax flag are not
        // reset.
        checkRooted(getContext());

        L.d(TAG, "Starting payment");
        synchronized (instanceLock) {
            instanceCheck();
            instance.lastSignature = null;
            subMerchant = null;
            paymentAdditionalFields = new PaymentAdditionalFields();
            instance.lastTransactionID = "";
            instance.lastTrack2ServiceCode = "";
            instance.currentTransactionCertified = false;
            instance.currentTransactionCertifyWithSignature = false;

            String converted = null;
            // A non-empty uuid must parse as a UUID, else UUID.fromString throws
            // IllegalArgumentException. It comes back in canonical lower case without dashes:
            // "123E4567-E89B-12D3-A456-426614174000" becomes "123e4567e89b12d3a456426614174000".
            if (!TextUtils.isEmpty(uuid)) {
                L.d(TAG, "UUID from ouside");
                converted = UUID.fromString(uuid).toString().replaceAll("-", "");
            }

            instance.payment = new RequestPayment(converted);
            instance.payment.setCurrency(instance.preferences.getCurrency());
            instance.payment.setCountryCode(instance.preferences.getCountryCode());

            // Returns the converted ID, or null when none was passed.
            return converted;
        }

    }

    /**
     * Same as the two-argument form without an external UUID.
     */
    public static String startPayment(boolean useLastItems) throws IllegalStateException {
        return startPayment(useLastItems, null);
    }

    /**
     * Prepares for a payment related process by starting a new transaction and,
     * if requested, stores the payment items afterwards.
     * 
     * @param useLastItems whether or not the payment items are stored after
     *            starting the transaction
     * @param uuidFromOutside external id to track and map transaction.
     * @return
     * @throws IllegalStateException
     */
    public static String startPayment(boolean useLastItems, String uuidFromOutside) throws IllegalStateException {
        // Saves the new payment's item list right after creating the payment.
        String paymentID = startPayment(uuidFromOutside);
        if (useLastItems) {
            storePaymentItems();
        }
        return paymentID;
    }

    /**
     * Clears the payment items for the current transaction. Still a transaction
     * has to be started.
     */
    public static void clearPaymentItems() {
        // Replaces the item list only when the payment already has one, but always persists an
        // empty list, even without a started payment.
        synchronized (instanceLock) {
            instanceCheck();
            if (instance.payment != null && instance.payment.items != null) {
                instance.payment.items = new ArrayList<>();
            }
            instance.preferences.storePaymentItems(Collections.<PaymentItem>emptyList());
        }
    }

    /**
     * Use after performing operations on the {@link PaymentItem}s held in
     * {@link Payment}.
     */
    public static void updatePaymentItems(PaymentItem item) {
        // Persists items when item is null or already in the current list; an item outside the
        // list triggers no save. Does nothing without a started payment.
        synchronized (instanceLock) {
            if (instance.payment != null) {
                // Check of item is in current payment item list
                if (item == null || getPaymentItems().contains(item)) {
                    // item = null can happen for save operations after a
                    // clearPaymentItems() operation
                    storePaymentItems();
                }
            }
        }
    }

    /**
     * Uses the payment items stored for the current merchant and reloads them
     * into the actual payment.
     * 
     * @return The stored payment item list.
     */
    public static List<PaymentItem> restorePaymentItems() {
        // Without a started payment it returns an empty list and leaves Preferences untouched.
        // With nothing stored it recomputes the service charge and returns an empty list;
        // otherwise the stored list is set on the payment and that same list object is returned,
        // and the service charge is not recomputed on this path.
        synchronized (instanceLock) {
            instanceCheck();
            if (instance.payment == null) {
                return new LinkedList<>();
            }

            List<PaymentItem> paymentItems = instance.preferences.restorePaymentItems();
            if (paymentItems == null || instance.payment == null) {
                setPaymentServiceCharge();
                return new LinkedList<>();
            }

            instance.payment.setPaymentItems(paymentItems);

            return paymentItems;
        }
    }

    /**
     * Stores the payment items of the current payment for the current merchant.
     */
    @Deprecated
    public static void storePaymentItems() {
        // Writes only when a payment exists; the payment's item list goes to Preferences as it is.
        synchronized (instanceLock) {
            if (instance.payment != null) {
                instance.preferences.storePaymentItems(instance.payment.items);
            }
        }
    }

    /**
     * Reads whether local processing of incomplete payment states is enabled.
     *
     * @return
     */
    public static boolean isEnabledIncompletePaymentStateLocalProcessing() {
        // Read from a boolean resource on each call.
        synchronized (instanceLock) {
            instanceCheck();
            return instance.mContext.getResources()
                    .getBoolean(R.bool.acceptsdk_enable_incomplete_payment_state_local_processing);
        }
    }

    /**
     * Only applies to CNPCard details; other card types, or none, are left unchanged without
     * error.
     */
    public static void setPaymentIsOnline(boolean isOnline) {
        synchronized (instanceLock) {
            instancePaymentCheck();
            Card cardDetails = instance.payment.getCardDetails();
            if (cardDetails instanceof CNPCard) {
                ((CNPCard) cardDetails).setIsOnline(isOnline);
            }
        }
    }

    public static void setPaymentCardDetails(Card cardDetails) {
        setPaymentCardDetails(cardDetails, TransactionType.CARD_PAYMENT);
    }

    /**
     * Sets the card details on the current payment object.
     *
     * @param cardDetails the card details object.
     * @throws IllegalStateException    if no payment has started.
     */
    public static void setPaymentCardDetails(Card cardDetails, TransactionType type) {
        // Stores the card, switches the payment method to SWIPER unless it is already TERMINAL,
        // then records the transaction type (CARD_PAYMENT for the one-argument form).
        synchronized (instanceLock) {
            instancePaymentCheck();
            instance.payment.setCardDetails(cardDetails);
            if (getPaymentMethod() != PaymentMethod.TERMINAL) {
                setPaymentMethod(PaymentMethod.SWIPER);
            }

            setPaymentTransactionType(type);
        }
    }

    /**
     * Needs a started payment, although the method is kept on the instance and outlives that
     * payment.
     */
    public static void setPaymentMethod(PaymentMethod paymentMethod) {
        synchronized (instanceLock) {
            instancePaymentCheck();
            instance.paymentMethod = paymentMethod;
        }
    }

    /**
     * Calculates the service charge amount of the current payment.
     */
    private static void setPaymentServiceCharge() {
        // Recomputes the payment's service charge in three stages. The gratuity type picks a base:
        // NONE multiplies the payment amount by the service charge percent, TIP uses the total
        // amount, and both service-charge types delegate to TaxUtils with items, net taxation and
        // the sorted tax rates. A merchant category in the custom list then replaces that value,
        // and a discount finally scales it unless the charge is hidden. A null gratuity type with
        // no category match leaves the value null.
        synchronized (instanceLock) {
            instancePaymentCheck();
            BigDecimal servChargePercent = null;
            if (getGratuityType() == GratuityType.NONE) {
                servChargePercent = DecimalWrapper.multiply(getPaymentAmount(), instance.preferences.getServiceChargePercent());

            } else if (getGratuityType() == GratuityType.TIP) {
                servChargePercent = DecimalWrapper.multiply(getPaymentTotalAmount(), instance.preferences.getServiceChargePercent());

            } else if (getGratuityType() == GratuityType.SERVICE_CHARGE) {
                servChargePercent = TaxUtils.getServiceCharge(instance.preferences.getServiceChargePercent(),
                        instance.preferences.getServiceChargeTaxPercent(), instance.payment.getNetTaxation(), instance.payment.getItems(),
                        getPrefTaxArray());

            } else if (getGratuityType() == GratuityType.TIP_AND_SERVICE_CHARGE) {
                servChargePercent = TaxUtils.getServiceCharge(instance.preferences.getServiceChargePercent(),
                        instance.preferences.getServiceChargeTaxPercent(), instance.payment.getNetTaxation(), instance.payment.getItems(),
                        getPrefTaxArray());
            }

            // add merchant category custom service charge
            if (shouldAddServiceChargeBecauseOfMerchantCategoryCode()) {
                // Three significant digits round the float preferences as they become BigDecimals,
                // e.g. a stored 0.19f, whose double form is 0.18999999761..., becomes 0.190.
                MathContext mathContext = new MathContext(3, RoundingMode.HALF_UP);
                BigDecimal paymentAmount = getPaymentAmount();
                // A zero or negative amount skips the category rule and keeps the gratuity-based
                // value.
                if (paymentAmount.compareTo(BigDecimal.ZERO) > 0) {
                    int amountLimit = instance.mContext.getResources()
                            .getInteger(R.integer.acceptsdk_amount_limit_for_mcc_based_custom_service_charge);
                    // Up to the resource limit the charge is fixed plus tax on it. Example: fixed
                    // 0.50 and tax 0.19 give 0.50 + 0.095 = 0.595, rounded below to 0.60.
                    if (paymentAmount.compareTo(new BigDecimal(amountLimit)) <= 0) {
                        BigDecimal fixedServiceChargePerTrx = new BigDecimal(instance.preferences.getMerchantServiceChargeFixedAmount(),
                                mathContext);
                        BigDecimal taxRateToAdd = fixedServiceChargePerTrx
                                .multiply(new BigDecimal(instance.preferences.getMerchantServiceChargeTax(), mathContext));
                        servChargePercent = fixedServiceChargePerTrx.add(taxRateToAdd);
                    } else {
                        // Above the limit the charge is proportional plus tax. Example: amount
                        // 20.00, rate 0.015 and tax 0.19 give 0.300 + 0.057 = 0.357, rounded below
                        // to 0.36.
                        BigDecimal amountServiceCharge = paymentAmount
                                .multiply(new BigDecimal(instance.preferences.getMerchantServiceCharge(), mathContext));
                        BigDecimal serviceChargeTax = amountServiceCharge
                                .multiply(new BigDecimal(instance.preferences.getMerchantServiceChargeTax(), mathContext));
                        servChargePercent = amountServiceCharge.add(serviceChargeTax);
                    }
                    // Rounds to two decimals with HALF_UP, so 0.595 becomes 0.60.
                    servChargePercent = servChargePercent.setScale(2, RoundingMode.HALF_UP);
                }
            }

            // A hidden charge skips the discount; otherwise a non-null discount scales it by one
            // minus the decimal discount. Example: 0.36 with a decimal discount of 0.10 gives
            // 0.324, stored as 0.32.
            if (servChargePercent != null && !instance.preferences.getServiceChargeHidden()) {
                Float discount = getDiscount();
                if (discount != null) {
                    BigDecimal decimalDiscount = TaxUtils.discountToDecimal(discount);
                    servChargePercent = servChargePercent.multiply(BigDecimal.ONE.subtract(decimalDiscount)).setScale(2,
                            RoundingMode.HALF_UP);
                }
            }

            // Stored even when null.
            instance.payment.setServiceCharge(servChargePercent);
        }
    }

    /**
     * Reapplies the stored currency and country code to a started payment, skipping whichever of
     * the two is empty in Preferences.
     */
    public static void resetPaymentCurrency() {
        synchronized (instanceLock) {
            if (instance.payment != null && !TextUtils.isEmpty(instance.preferences.getCurrency())) {
                instance.payment.setCurrency(instance.preferences.getCurrency());
            }
            if (instance.payment != null && !TextUtils.isEmpty(instance.preferences.getCountryCode())) {
                instance.payment.setCountryCode(instance.preferences.getCountryCode());
            }
        }
    }

    /**
     * Compares the decimal string of the merchant category code with the resource list, so an
     * entry "1234" matches code 1234, while a zero-padded entry like "0742" never matches because
     * String.valueOf drops leading zeros.
     */
    public static boolean shouldAddServiceChargeBecauseOfMerchantCategoryCode() {
        String[] mccCodes = instance.mContext.getResources()
                .getStringArray(R.array.acceptsdk_mcc_list_for_custom_service_charge);
        return Arrays.asList(mccCodes)
                .contains(String.valueOf(getMerchantCategoryCode()));
    }

    /**
     * Static flag kept across instances and payments; read back by isTaxIncluded.
     */
    public static void setTaxIncluded(boolean taxIncluded) {
        synchronized (instanceLock) {
            instanceCheck();
            AcceptSDK.taxIncluded = taxIncluded;
        }
    }

    /**
     * Unlike setSignatureBytes, this does not throw without an instance.
     */
    public static void clearSignature() {
        synchronized (instanceLock) {
            if (instance != null) {
                instance.lastSignature = null;
            }
        }
    }

    /**
     * Stores the array reference as given, so later changes to the caller's array show through.
     */
    public static void setSignatureBytes(byte[] image) {
        synchronized (instanceLock) {
            instanceCheck();
            instance.lastSignature = image;
        }
    }

    public static void setPaymentTransactionType(TransactionType type) {
        synchronized (instanceLock) {
            instancePaymentCheck();
            instance.payment.setTransactionType(type);
        }
    }

    public static void setPaymentIsAuthorize(boolean authorize) {
        synchronized (instanceLock) {
            instancePaymentCheck();
            instance.payment.setAuthorizeFlag(authorize);
        }
    }

    public static void setAlipayCustomerCode(String code) {
        synchronized (instanceLock) {
            instancePaymentCheck();
            instance.payment.setAlipayCustomerCode(code);
        }
    }

    public static String getAlipayCustomerCode() {
        synchronized (instanceLock) {
            instancePaymentCheck();
            return instance.payment.getAlipayCustomerCode();
        }
    }

    /**
     * Replaces the items, recomputes the service charge, then persists, in that order so the
     * charge reflects the new items.
     */
    @Deprecated
    public static void setPaymentItems(List<PaymentItem> items) {
        synchronized (instanceLock) {
            instancePaymentCheck();
            instance.payment.setPaymentItems(items);
            setPaymentServiceCharge();

            storePaymentItems();
        }
    }

    /**
     * Appends an item to the items list of the current payment, recalculates
     * the service charge and stores the items.
     * 
     * @param item
     */
    public static void addPaymentItem(PaymentItem item) {
        // The service charge is recomputed after each add so it follows the new amount, and the
        // list is persisted for restorePaymentItems.
        synchronized (instanceLock) {
            instancePaymentCheck();
            instance.payment.addPaymentItem(item);
            setPaymentServiceCharge();
            storePaymentItems();
        }
    }

    /**
     * Removes an item from the items list of the current payment, recalculates
     * the service charge and stores the items.
     * 
     * @param item
     */
    public static void removePaymentItem(PaymentItem item) {
        // Same recompute-and-persist sequence as addPaymentItem, after the removal.
        synchronized (instanceLock) {
            instancePaymentCheck();
            instance.payment.removePaymentItem(item);
            setPaymentServiceCharge();
            storePaymentItems();
        }
    }

    /**
     * The tip setters need a started payment and do not recompute the service charge;
     * getPaymentServiceChargeAmount recomputes it on read.
     */
    public static void setPaymentTip(BigDecimal amount) {
        synchronized (instanceLock) {
            instancePaymentCheck();
            instance.payment.setTip(amount);
        }
    }

    public static void setPaymentTipPercent(float percent) {
        synchronized (instanceLock) {
            instancePaymentCheck();
            instance.payment.setTipPercent(percent);
        }
    }

    public static void setPaymentTipTaxRate(float percent) {
        synchronized (instanceLock) {
            instancePaymentCheck();
            instance.payment.setTipTaxRate(percent);
        }
    }

    /**
     * Stores net taxation on the payment only; the service charge follows on the next item change
     * or getPaymentServiceChargeAmount.
     */
    public static void setPaymentNetTaxation(boolean netTaxation) {
        L.d(TAG, "setPaymentNetTaxation(" + netTaxation + ") XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        synchronized (instanceLock) {
            instancePaymentCheck();
            instance.payment.setNetTaxation(netTaxation);
        }
    }

    /**
     * Sets an callback url for client-side callback.
     */
    public static void setPaymentCallbackURL(String url) {
        // Static on RequestPayment and set without a started payment, so the URL applies to every
        // later payment.
        synchronized (instanceLock) {
            RequestPayment.setCallbackURL(url);
        }
    }

    public static void setPaymentLocation(Location location) {
        synchronized (instanceLock) {
            instancePaymentCheck();
            instance.payment.setLocation(location);
        }
    }

    /**
     * Setter for internal guwid across transactions.
     *
     * @param guwid
     */
    protected static void setLastGuwid(String guwid) {
        // Kept across startPayment, unlike lastTransactionID.
        synchronized (instanceLock) {
            instanceCheck();
            instance.lastGuwid = guwid;
        }
    }

    /**
     * Setter for transaction id
     */
    protected static void setLastTransactionID(String transactionID) {
        // Read by getLastTransactionID and the reverseLastPayment overloads; startPayment resets
        // it to an empty string.
        synchronized (instanceLock) {
            instanceCheck();
            instance.lastTransactionID = transactionID;
        }
    }

    /**
     * The four additional-field setters write into the static holder without checking the
     * instance; the declared IllegalArgumentException comes from PaymentAdditionalFields.
     */
    public static void setFunctionId(String functionId) throws IllegalArgumentException {
        paymentAdditionalFields.setPeFunctionId(functionId);
    }

    public static void setJobId(String jobId) throws IllegalArgumentException {
        paymentAdditionalFields.setPeJobId(jobId);
    }

    public static void setDescriptor(String eeDescriptor) {
        paymentAdditionalFields.setEeDescriptor(eeDescriptor);
    }

    public static void setOrderNumber(String eeOrderNumber) {
        paymentAdditionalFields.setEeOrderNumber(eeOrderNumber);
    }

    /**
     * Returns whatever validation result PaymentAdditionalFields produces for the current holder.
     */
    public static String validatePEandEEFields() {
        return paymentAdditionalFields.validate();
    }

    // ---------------------------------------------------------------------------------------------------//
    // SDK value retrieval methods and setters
    // ---------------------------------------------------------------------------------------------------//

    // ========================================//
    // general preferences //
    // ========================================//

    public static String getPreferredLocaleISO2() {
        // Takes the first two characters, lowercases them and falls back to "en" for anything
        // shorter: "de_DE" gives "de", "FR" gives "fr", "" or "x" gives "en".
        synchronized (instanceLock) {
            instanceCheck();

            String countryLocale = instance.preferences.getCountryLocale();
            if (countryLocale.length() > 2) {
                countryLocale = countryLocale.substring(0, 2);
            }
            countryLocale = countryLocale.toLowerCase();
            return countryLocale.length() == 2 ? countryLocale : "en";
        }
    }

    /**
     * Currency.getInstance resolves the stored ISO 4217 code: "EUR" gives 2 and "JPY" gives 0,
     * pseudo-currencies report -1, and an unknown code makes getInstance throw
     * IllegalArgumentException.
     */
    public static long getPreferredCurrencyExponent() {
        synchronized (instanceLock) {
            instanceCheck();

            Currency currencyData = Currency.getInstance(instance.preferences.getCurrency());
            return (long) currencyData.getDefaultFractionDigits();
        }
    }

    // ----------------------------------------//
    // internal preferences //
    // ----------------------------------------//

    public static boolean isTaxIncluded() {
        // Needs an instance even though the flag itself is static.
        synchronized (instanceLock) {
            instanceCheck();
            return taxIncluded;
        }
    }

    /**
     * Returns null without an instance instead of throwing.
     */
    public static byte[] getSignatureBytes() {
        synchronized (instanceLock) {
            return instance == null ? null : instance.lastSignature;
        }
    }

    /**
     * Gets the discount percent for the current payment object.
     * 
     * @return the discount for the current payment object or {@code null} if no
     *         discount has been entered for the payment object.
     * @see #getPaymentAmount()
     */
    public static Float getDiscount() {
        synchronized (instanceLock) {
            instancePaymentCheck();
            return instance.payment.getDiscount();
        }
    }

    /**
     * Passes grossAmount through; the discount arithmetic lives in RequestPayment.
     */
    public static BigDecimal getDiscountAmount(boolean grossAmount) {
        synchronized (instanceLock) {
            instancePaymentCheck();
            return instance.payment.getDiscountAmount(grossAmount);
        }
    }

    /**
     * Sets the discount percent for the current payment object.
     *
     * @param discount the discount percent value.
     * @throws IllegalStateException    if no payment has been started.
     */
    public static void setDiscount(Float discount) {
        // Recomputes the service charge after setting the discount, since the last stage of
        // setPaymentServiceCharge scales the charge by the discount.
        synchronized (instanceLock) {
            instancePaymentCheck();
            instance.payment.setDiscount(discount);
            setPaymentServiceCharge();
        }
    }

    /**
     * Gets the payment amount for the current payment object.
     * 
     * @return BigDecimal - the amount.
     * @see #getPaymentTip()
     */
    public static BigDecimal getPaymentAmount() {
        synchronized (instanceLock) {
            instancePaymentCheck();
            return instance.payment.getAmount();
        }
    }

    /**
     * Gets the total payment amount for the current payment object.
     * 
     * @return the total amount.
     * @see #getPaymentTip()
     */
    public static BigDecimal getPaymentTotalAmount() {
        synchronized (instanceLock) {
            instancePaymentCheck();
            return instance.payment.getTotalAmount();
        }
    }

    public static CashBackItem getCashBackItem() {
        synchronized (instanceLock) {
            instancePaymentCheck();
            return instance.payment.getCashBackItem();
        }
    }

    public static void setCashBackItem(CashBackItem itemCashBack) {
        synchronized (instanceLock) {
            instancePaymentCheck();
            instance.payment.setCashBackItem(itemCashBack);
        }
    }

    public static boolean getPaymentNetTaxation() {
        synchronized (instanceLock) {
            instancePaymentCheck();
            return instance.payment.getNetTaxation();
        }
    }

    @Deprecated
    public static boolean getMerchantNetTaxation() {
        synchronized (instanceLock) {
            instancePaymentCheck();
            return instance.preferences.getMerchantNetTaxation();
        }
    }

    /**
     * Gets the location of the current transaction.
     *
     * @return current location for this transaction.
     * @throws IllegalStateException if no transaction is currently in process.
     */
    public static Location getPaymentLocation() {
        synchronized (instanceLock) {
            instancePaymentCheck();
            return instance.payment.getLocation();
        }
    }

    /**
     * Getters for {@link Payment} and {@link RequestPayment}
     */
    public static TransactionType getPaymentTransactionType() {
        synchronized (instanceLock) {
            instancePaymentCheck();
            return instance.payment.getTransactionType();
        }
    }

    public static boolean getPaymentIsAuthorizeFlag() {
        synchronized (instanceLock) {
            instancePaymentCheck();
            return instance.payment.getAuthorizeFlag();
        }
    }

    /**
     * Gets the payment items added to the current transaction.
     * 
     * @return list of the current payment item.
     */
    public static List<PaymentItem> getPaymentItems() {
        synchronized (instanceLock) {
            instancePaymentCheck();
            return instance.payment.getItems();
        }
    }

    /**
     * Calculates the service charge for the current payment object.
     * 
     * @return BigDecimal the service charge.
     * @see #getPrefTaxArray()
     */
    public static BigDecimal getPaymentServiceChargeAmount() {
        // Recomputes before reading, so the value reflects the current items, discount, gratuity
        // type and merchant category.
        synchronized (instanceLock) {
            instancePaymentCheck();
            setPaymentServiceCharge();

            return instance.payment.getServiceCharge();
        }
    }

    /**
     * Gets the tip amount for the current payment object.
     * 
     * @return the tip amount
     */
    public static BigDecimal getPaymentTip() {
        synchronized (instanceLock) {
            instancePaymentCheck();
            return instance.payment.getTip();
        }
    }

    /**
     * Returns a float indicating the tip tax rate for the use on a payment
     * item.
     * 
     * @return the tip tax rate
     * @see #setPaymentTipTaxRate(float)
     * @see #getPaymentTip()
     */
    public static float getPaymentTipTaxRate() {
        synchronized (instanceLock) {
            instancePaymentCheck();
            return instance.payment.getTipTaxRate();
        }
    }

    /**
     * Gets the usage for the current payment object.
     * 
     * @return the usage
     */
    public static String getUsage() {
        synchronized (instanceLock) {
            instancePaymentCheck();
            return instance.payment.getUsage();
        }
    }

    /**
     * Sets the usage for the current payment object.
     * 
     * @param usage the usage
     */
    public static void setUsage(String usage) throws IllegalArgumentException {
        // Checked before the lock, so bad input throws IllegalArgumentException even without a
        // started payment; accepted lengths are 1 to 255 characters.
        if (TextUtils.isEmpty(usage)) {
            throw new IllegalArgumentException("Usage attribute is empty.");
        }
        if (usage != null && usage.length() > 255) {
            throw new IllegalArgumentException("Usage attribute is max. 255 characters.");
        }
        synchronized (instanceLock) {
            instancePaymentCheck();
            instance.payment.setUsage(usage);
        }
    }

    /**
     * Gets the cardholder name for the current payment object.
     * 
     * @return the cardholder name
     * @see #getCardHolderFirstName()
     * @see #getCardHolderLastName()
     */
    public static String getCurrentCardholderName() {
        // This and the card getters below require card details through instancePaymentSwipeCheck.
        synchronized (instanceLock) {
            instancePaymentSwipeCheck();
            return instance.payment.getCardDetails()
                    .getCardHolderName();
        }
    }

    /**
     * @return true if is online transaction and a pin must be
     * enter in the pin pad.
     */
    public static boolean isOnlineTransaction(){
        synchronized (instanceLock) {
            instancePaymentSwipeCheck();
            return instance.payment.getCardDetails()
                    .isOnlineTransaction();
        }
    }


    /**
     * Short hand call for gets only the card holders first name.
     *
     * @return String with cardholder's first name or null if not available.
     */
    public static String getCardHolderFirstName() {
        synchronized (instanceLock) {
            instancePaymentSwipeCheck();
            return instance.payment.getCardDetails()
                    .getCardHolderFirstName();
        }
    }

    /**
     * Short hand call for gets only the card holders last name.
     *
     * @return String with cardholder's last name or null if not available.
     */
    public static String getCardHolderLastName() {
        synchronized (instanceLock) {
            instancePaymentSwipeCheck();
            return instance.payment.getCardDetails()
                    .getCardHolderLastName();
        }
    }

    /**
     * Gets hidden card number. Not everything but the first 6 and last 4 digits are replaced by "*".
     *
     * @return masked card number
     */
    public static String getCurrentCardNumber() {
        // Unencrypted EFT cards are masked from their EFT number, every other card from its card
        // number.
        synchronized (instanceLock) {
            instancePaymentSwipeCheck();
            if (instance.payment.getCardDetails().isEft() && !instance.payment.getCardDetails().isEncrypted()) {
                return getHiddenCardNo(instance.payment.getCardDetails()
                        .getEftCardNumber());
            }
            return getHiddenCardNo(instance.payment.getCardDetails()
                    .getCardNumber());
        }
    }

    protected static String getLastGuwid() {
        synchronized (instanceLock) {
            return instance == null ? null : instance.lastGuwid;
        }
    }

    /**
     * Getter for transaction id
     */
    public static String getLastTransactionID() {
        synchronized (instanceLock) {
            return instance == null ? null : instance.lastTransactionID;
        }
    }

    /**
     * Getter for last Application CryptoGram for use into Reverse Online case
     */
    public static String getLastApplicationCryptogram() {
        // Null when any link (instance, payment, card details) is missing, instead of throwing.
        synchronized (instanceLock) {
            return (instance == null || instance.payment == null || instance.payment.getCardDetails() == null) ? null
                    : instance.payment.getCardDetails()
                      .getLastApplicationCryptogram();
        }
    }

    /**
     * Gets the set gratuity type. Set this before using
     * {@link #startPayment()}.
     *
     * @see #setGratuityType(GratuityType)
     * @see GratuityType
     */
    public static GratuityType getGratuityType() {
        // Set by setGratuityType and first loaded from Preferences by the constructor.
        synchronized (instanceLock) {
            instanceCheck();
            return instance.gratuityType;
        }
    }

    /**
     * Null until a payment method is set; it is not stored in Preferences.
     */
    public static PaymentMethod getPaymentMethod() {

        synchronized (instanceLock) {
            instanceCheck();
            return instance.paymentMethod;
        }
    }

    public static String getPaymentCallbackURL() {

        synchronized (instanceLock) {
            return RequestPayment.getCallbackURL();
        }
    }

    /**
     * 
     * Returns the cardnumber censored, so that all but the first 6 and last 4
     * digits are replaced with '*'.
     *
     * @param input String with full card number
     * @return String with unreadable card number
     */
    private static String getHiddenCardNo(final String input) {
        // Keeps the first six and last four characters and fills the middle from a 20-star mask.
        // Example: "1234567890123456" becomes "123456******3456". Null or empty input gives "",
        // and so does input shorter than 8 characters, since all three parts stay empty.
        String front = "";
        String middle = "";
        String back = "";
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        final String mask = "********************";
        if (input.length() >= 8) {
            front = input.substring(0, 6);
            middle = mask.substring(0, input.length() - 10);
            back = input.substring(input.length() - 4, input.length());
        }
        return front + middle + back;
    }

    // ========================================//
    // application preferences //
    // ========================================//

    /**
     * Gets the currencies allowed for the merchant.
     * 
     * @return Array of allowed currencies
     */
    public static Set<String> getAllowedCurrencies() {
        // Returns the set held by Preferences.
        synchronized (instanceLock) {
            instanceCheck();

            return instance.preferences.getCurrencies();
        }
    }

    public static void setCurrency(String currency) {
        synchronized (instanceLock) {
            instanceCheck();

            instance.preferences.setCurrency(currency);
        }
    }

    /**
     * Gets the currently selected currency.
     *
     * @return The 3-letter code of the selected currency
     */
    public static String getCurrency() {
        synchronized (instanceLock) {
            instanceCheck();

            return instance.preferences.getCurrency();

        }
    }

    /**
     * Splits the stored space-separated string, skips tokens that are not floats and sorts the
     * rest ascending. Example: "19 7 x 0" gives [0.0, 7.0, 19.0]; an empty string gives an empty
     * list.
     */
    public static ArrayList<Float> getPrefTaxArray() {
        synchronized (instanceLock) {
            instanceCheck();

            String taxRates = instance.preferences.getTaxRatesStringArray();

            ArrayList<Float> taxRatesArray = new ArrayList<>();

            if (!TextUtils.isEmpty(taxRates)) {
                String[] taxes = taxRates.split(" ");

                for (String tax : taxes) {
                    try {
                        taxRatesArray.add(Float.parseFloat(tax));
                    } catch (NumberFormatException ignored) {
                    }
                }

                Collections.sort(taxRatesArray);

            }

            return taxRatesArray;
        }
    }

    /**
     * Gets the service charge value (in percent) to be applied to a calculation
     * of the service charge amount for the current payment object.
     *
     * @return the value in percent.
     * @see #getPaymentServiceChargeAmount()
     * @deprecated use {@link #getPaymentServiceChargeAmount()} instead.
     */
    @Deprecated
    public static float getServiceChargePercent() {
        // Percentage as stored in Preferences; setPaymentServiceCharge reads the same preference
        // directly.
        synchronized (instanceLock) {
            instanceCheck();

            return instance.preferences.getServiceChargePercent();
        }
    }

    /**
     * Gets the service charge tax value (in percent) to be applied to the
     * service charge amount for the current payment object.
     *
     * @return the service charge tax value in percent.
     * @see #getPaymentServiceChargeAmount()
     * @deprecated
     */
    @Deprecated
    public static float getServiceChargeTaxPercent() {
        synchronized (instanceLock) {
            instanceCheck();

            return instance.preferences.getServiceChargeTaxPercent();
        }
    }

    /**
     * Fetches the merchant service charge.
     *
     * @see #getServiceChargePercent()
     * @deprecated use getPaymentServiceChargeAmount instead.
     */
    @Deprecated
    public static float getMerchantServiceCharge() {
        synchronized (instanceLock) {
            instanceCheck();

            return instance.preferences.getMerchantServiceCharge();
        }
    }

    /**
     * Fetches the Merchant tax related to the service charge.
     * 
     * @deprecated use getPaymentServiceChargeAmount instead.
     * @return
     */
    @Deprecated
    public static float getMerchantServiceChargeTax() {
        synchronized (instanceLock) {
            instanceCheck();

            return instance.preferences.getMerchantServiceChargeTax();
        }
    }

    /**
     * Fetches the Merchant fixed amount for the service charge.
     * 
     * @deprecated use getPaymentServiceChargeAmount instead.
     * @return
     */
    @Deprecated
    public static float getMerchantServiceChargeFixedAmount() {
        synchronized (instanceLock) {
            instanceCheck();

            return instance.preferences.getMerchantServiceChargeFixedAmount();
        }
    }

    /**
     * Short hand for getPreferences().getMerchantWaitForReceiptMs.
     * 
     * @return
     */
    public static int getMerchantWaitForReceiptMs() {
        synchronized (instanceLock) {
            instanceCheck();
            return instance.preferences.getMerchantWait_for_receipt_ms();
        }
    }

    /**
     * Short hand for getPreferences().getMerchantRefreshReceiptFreqMs
     * 
     * @return
     */
    public static int getMerchantRefreshReceiptFreqMs() {
        synchronized (instanceLock) {
            instanceCheck();
            return instance.preferences.getMerchantRefreshReceiptFreqMs();
        }
    }

    /**
     * Short hand for getPreferences().getMinAmount(), scaled by two decimal
     * places.
     * 
     * @return
     */
    public static BigDecimal getPrefMinAmount() {
        // The stored limit is treated as hundredths: scaling by -2 turns, for example, 150 into
        // 1.50, and the long conversion drops any fraction first.
        synchronized (instanceLock) {
            instanceCheck();

            return new BigDecimal(instance.preferences.getMinAmount().longValue()).scaleByPowerOfTen(-2);
        }
    }

    /**
     * Short hand for getPreferences().getMaxAmount(), scaled by two decimal
     * places.
     * 
     * @return
     */
    public static BigDecimal getPrefMaxAmount() {
        // Same hundredths scaling as getPrefMinAmount, e.g. 250000 gives 2500.00.
        synchronized (instanceLock) {
            instanceCheck();

            return new BigDecimal(instance.preferences.getMaxAmount().longValue()).scaleByPowerOfTen(-2);
        }
    }

    /**
     * Package-level access to the static holder that startPayment replaces.
     */
    static PaymentAdditionalFields getPaymentAdditionalFields() {
        return paymentAdditionalFields;
    }

    // ========================================//
    // local swiper management //
    // ========================================//

    /**
     * Gives you the current Swiper instance.
     *
     * @return The Swiper instance (if available) null otherwise.
     */
    public static Swiper getSwiper() {
        // Null when no swiper is loaded or a CNPController replaced it.
        synchronized (instanceLock) {
            instanceCheck();

            return instance.swiper;
        }

    }

    /**
     * Swallows all three volume keys, down and up events alike, and leaves every other key to the
     * caller.
     */
    public static boolean dispatchKeyEvent(KeyEvent keyEvent) {

        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || keyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                || keyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE) {
            /*
             * Note that for 'mute' we return true for the key up event. That's
             * because we want to swallow volume > 0 Key up event also. If we
             * only swallow the DOWN event and not the UP one, the devices
             * speaker stays muted...
             */
            return true;
        } else {
            // The event needs to be handled by the standard dispatchKeyEvent.
            return false;
        }
    }

    /**
     * Asks each extension for a swiper with that name. Every extension that answers replaces the
     * current reader, destroying any controller and previous swiper first, so with several answers
     * the last in HashSet order wins. Without an instance nothing is installed.
     */
    public static void loadSwiperByName(String name) {
        synchronized (instanceLock) {
            for (Extension extension : extensions) {
                Swiper swiper = extension.getSwiper(name, AcceptSDK.getContext());
                if (swiper != null && instance != null) {
                    if (instance.cnpController != null) {
                        instance.cnpController.destroy(true);
                        instance.cnpController = null;
                    }
                    if (instance.swiper != null) {
                        instance.swiper.destroy();
                        instance.swiper = null;
                    }
                    instance.swiper = swiper;
                }
            }
        }
    }

    /**
     * Gives you the CNPController instance.
     * 
     * @return The CNPController instance (if available) null otherwise.
     */
    public static CNPController<?> getCNPController() {
        // Null when no controller is loaded or a swiper replaced it.
        synchronized (instanceLock) {
            instanceCheck();
            return instance.cnpController;
        }
    }

    // ---------------------------------------------------------------------------------------------------//
    // EMV
    // ---------------------------------------------------------------------------------------------------//

    /**
     * Gives you the EMV Config instance.
     * 
     * @return The EMV Config instance (if available) null otherwise.
     */
    public static EMVConfig getEMVConfig() {
        // Returns the object itself; changes to it are not persisted until setEMVConfig runs.
        synchronized (instanceLock) {
            instanceCheck();
            return instance.mEMVConfig;
        }
    }

    /**
     * Sets and persists the EMV config; {@code null} is ignored.
     *
     * @param emvConfig
     */
    protected static void setEMVConfig(EMVConfig emvConfig) {
        // Null is ignored without error; otherwise the config replaces the in-memory one and is
        // serialized to Preferences, where the constructor reads it back.
        synchronized (instanceLock) {
            instanceCheck();
            if (emvConfig == null) {
                return;
            }
            instance.mEMVConfig = emvConfig;
            instance.preferences.setEMVConfig(emvConfig.serialize());
        }
    }

    /**
     * Gives you a set of all possible controller names from extensions.
     * 
     * @return A set with all CNPController names of registered Extensions.
     */
    @Deprecated
    public static Set<String> getSupportedCNPControllers() {
        // Unions the controller names of every extension, skipping those that return null; no
        // instance is needed.
        Set<String> supportedCNPControllerNames = new HashSet<String>();

        for (Extension extension : extensions) {
            Set<String> extensionsSupportedControllerNames = extension.getSupportedCNPControllers();
            if (extensionsSupportedControllerNames != null) {
                supportedCNPControllerNames.addAll(extensionsSupportedControllerNames);
            }
        }

        return supportedCNPControllerNames;
    }

    /**
     * Mirrors loadSwiperByName for controllers: each extension that returns a controller for the
     * name replaces the current reader, so the last answer in set order stays. A replaced
     * controller is destroyed with false, unlike the true used by finish and loadSwiperByName.
     */
    public static void loadCNPControllerByName(String name, boolean useDiscoveryFallBack, boolean isFuturaPlusMerchant) {
        synchronized (instanceLock) {
            for (Extension extension : extensions) {

                CNPController<?> cnpController = extension.getControllerForName(name, AcceptSDK.getContext(), useDiscoveryFallBack,
                        isFuturaPlusMerchant);

                if (cnpController != null && instance != null) {

                    if (instance.cnpController != null) {
                        instance.cnpController.destroy(false);
                        instance.cnpController = null;
                    }
                    if (instance.swiper != null) {
                        instance.swiper.destroy();
                        instance.swiper = null;
                    }

                    instance.cnpController = cnpController;

                    L.i(TAG, "Found controller " + cnpController + " in extension: " + extension);
                }
            }
        }
    }

    // ---------------------------------------------------------------------------------------------------//

    /**
     * Gives you a list of all logs
     * 
     * @return A String with all the logs
     */
    public static String getLogs() {
        return L.getLogs();
    }

    /**
     * Method to get the console logs
     * 
     * @return
     */
    public static String getCommunicationLogs() {
        return L.getLogBuffer();
    }

    // ---------------------------------------------------------------------------------------------------//
    // Evlabex Extensions
    // ---------------------------------------------------------------------------------------------------//

    private static void loadExtension(String name, Context context, String defaultTerminalType) {
        // Defaults isTapLed to true and isSwipeTapLed to false.
        loadExtension(name, context, defaultTerminalType, true, false);
    }

    /**
     * Instantiates one extension by reflection and, when its name is the current terminal type,
     * loads its reader. The class must sit in the extension package and declare a constructor
     * taking a Context; a non-public constructor is made accessible. A missing class is skipped
     * without a stack trace, other reflection errors are logged, and either way the extension is
     * left out.
     */
    private static void loadExtension(String name, Context context, String defaultTerminalType, boolean isTapLed,
            boolean isSwipeTapLed) {
        String classPath = "de.evlabex.accept.extension." + name;
        L.e(TAG, "Loading extension: " + classPath);

        Extension extension = null;

        try {

            @SuppressWarnings("unchecked") Class<Extension> extens = (Class<Extension>) Class.forName(classPath);

            /*
             * Get the constructor.
             */
            Constructor<Extension> constructor = extens.getDeclaredConstructor(Context.class);

            boolean accessible = constructor.isAccessible();
            if (!accessible) {
                constructor.setAccessible(true);
            }
            extension = constructor.newInstance(context);
        } catch (ClassNotFoundException cnfe) {
            // Silently ignore missing extension classes
        } catch (Exception ex) {
            L.e(TAG, "Error while Loading extension: " + classPath, ex);
        }

        if (extension == null) {
            L.e(TAG, "Loading extension has failed (" + classPath + ") therefore app will not support this extension.");
        } else {

            extensions.add(extension);
            L.i(TAG, "Adding to extensions list finished (" + classPath + ")");

            String terminal_type = context.getResources().getString(R.string.accept_terminal_type);
            String use_default = context.getResources().getString(R.string.default_terminal_type_use);

            // A null defaultTerminalType falls back to the default_terminal_type_use resource.
            String currentTerminalType = (defaultTerminalType != null) ? defaultTerminalType : use_default;

            // Example: extension "Foo" with current type "Foo" loads a CNPController when the
            // accept_terminal_type resource also says "Foo", and a swiper otherwise; for any other
            // extension name nothing is loaded. isTapLed and isSwipeTapLed go into the last two
            // positions of loadCNPControllerByName.
            if (currentTerminalType.equalsIgnoreCase(name)) {
                if (terminal_type.equalsIgnoreCase(name)) {
                    // The configured terminal type is loaded as CNPController,
                    // any other as swiper
                    loadCNPControllerByName(name, isTapLed, isSwipeTapLed);
                } else {
                    loadSwiperByName(name);
                }
            }
        }
    }

    /**
     * Concatenates each extension's login steps in set iteration order, skipping null or empty
     * lists.
     */
    public static List<LoginStep> getExtensionLoginSteps() {
        List<LoginStep> steps = new LinkedList<LoginStep>();
        for (Extension extension : AcceptSDK.extensions) {
            List<LoginStep> extensionSteps = extension.getLoginSteps();
            if (extensionSteps != null && !extensionSteps.isEmpty()) {
                steps.addAll(extensionSteps);
            }
        }
        return steps;
    }

    /**
     * Dispatches an extension event to all available extensions
     * (AcceptSDK.extensions)
     *
     * @param event
     */
    protected static void dispatchExtensionEvent(ExtensionEvent event) {
        // Sends the event to every loaded extension in set order; codes 0 and 1 come from init and
        // logout.
        for (Extension extension : AcceptSDK.extensions) {
            extension.onExtensionEvent(event);
        }
    }

    /**
     * Returns the live static set, so changes made by the caller affect loading and dispatch.
     */
    protected static Set<Extension> getExtensions() {
        return extensions;
    }

    /**
     * Gives you a list of the swipers, or else the CNPControllers, supported
     * by the registered Extensions.
     * 
     * @return A list with the supported names of all registered Extensions.
     */
    public static List<String> getSupportedExtensions() {

        // Collects each extension's swiper names, or its controller names when the swiper set is
        // null, into one list; names repeated across extensions are kept.
        List<String> supportedExtensions = new ArrayList<String>();

        for (Extension extension : extensions) {

            Set<String> extensionsSupportedControllers = extension.getSupportedSwipers();
            if (extensionsSupportedControllers == null) {
                extensionsSupportedControllers = extension.getSupportedCNPControllers();
            }

            supportedExtensions.addAll(extensionsSupportedControllers);
        }

        return supportedExtensions;
    }

    /**
     * Fetches the four card-recognition patterns in one asynchronous data request, only when
     * needsEftRegexUpdate reports a missing pattern, no timestamp or one at least 24 hours old. A
     * successful non-null result goes to setRegex.
     */
    static void tryGetRegex() {

        if (needsEftRegexUpdate()) {
            String[] regexPatterns = new String[] {"eft_recognition_regex", "eft_card_number_regex", "cc_card_number_regex",
                    "cc_cardholder_regex"};
            GetDataRequest request = new GetDataRequest(regexPatterns);

            try {
                instance.evlabexAPI.executeRequest(request, RequestMode.ASYNCHRONOUS, new OnRequestFinishedListener<HashMap<String, String>>() {
                    @Override
                    public void onRequestFinished(ApiResult apiResult, HashMap<String, String> data) {
                        if (apiResult.isSuccess() && data != null) {
                            L.d(this, "setting new regex patterns");
                            setRegex(data);
                        }
                    }
                });
            } catch (RequestNotStartedException e) {
                L.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Stores each pattern present in the response and logs those that are absent, then records the
     * current time as the update timestamp even when some patterns were missing, so the next fetch
     * waits the full 24 hours.
     */
    private static void setRegex(HashMap<String, String> data) {
        synchronized (instance) {
            instanceCheck();

            Date date = new Date();
            String timestamp = DATE_FORMATTER.format(date);

            String eftRecognition = data.get("eft_recognition_regex");
            String eftPan = data.get("eft_card_number_regex");
            String regCcNumber = data.get("cc_card_number_regex");
            String regCcHolder = data.get("cc_cardholder_regex");

            if (eftRecognition != null) {
                instance.preferences.setEftRegex(eftRecognition);
            } else {
                L.e("REGEX", "EFT recognition regex not found");
            }
            if (eftPan != null) {
                instance.preferences.setEftNumberRegex(eftPan);
            } else {
                L.e("REGEX", "EFT number regex not found");
            }
            if (regCcNumber != null) {
                instance.preferences.setCcNumberRegex(regCcNumber);
            } else {
                L.e("REGEX", "CC number regex not found");
            }
            if (regCcHolder != null) {
                instance.preferences.setHolderNameRegex(regCcHolder);
            } else {
                L.e("REGEX", "Card holder regex not found");
            }
            instance.preferences.setEftRegexUpdate(timestamp);
        }
    }

    /**
     * Reports true when the EFT number pattern is empty, no update time is stored, the time cannot
     * be parsed, or at least 24 whole hours have passed.
     */
    private static boolean needsEftRegexUpdate() {
        synchronized (instance) {
            instanceCheck();
            if (instance == null) {
                return false;
            }
            String pattern = instance.preferences.getEftNumberRegex();
            if (TextUtils.isEmpty(pattern)) {
                return true;
            }
            String lastUpdate = instance.preferences.regexLastUpdate;
            if (TextUtils.isEmpty(lastUpdate)) {
                return true;
            }
            long obsoleteTime = 24; // hours

            long checkerTime;
            try {
                Date lastUpdateDate = DATE_FORMATTER.parse(lastUpdate);
                Date now = new Date();
                // Integer division counts whole hours only: 23 hours 59 minutes gives 23, so no
                // update yet, while 24 hours gives 24 and triggers one.
                checkerTime = ((now.getTime() - lastUpdateDate.getTime()) / (1000 * 60 * 60));
            } catch (Exception e) {
                L.e(TAG, "Error while formatting date", e);
                return true;
            }
            if (checkerTime >= obsoleteTime) {
                return true;
            }
            return false;
        }
    }

    /**
     * Gets the CC number regex.
     *
     * @return the CC number regex
     */
    public static String getCcNumbeRegex() {
        // Returns the pattern last stored by setRegex.
        synchronized (instance) {
            instanceCheck();
            return instance.preferences.getCcNumberRegex();
        }
    }

    /**
     * Gets the EFT number regex.
     *
     * @return the EFT number regex
     */
    public static String getEftNumbeRegex() {
        synchronized (instance) {
            instanceCheck();
            return instance.preferences.getEftNumberRegex();
        }
    }

    /**
     * Gets the regex pattern for the card holder name
     *
     * @return regex pattern
     */
    public static String getHolderNameRegex() {
        synchronized (instance) {
            instanceCheck();
            return instance.preferences.getHolderNameRegex();
        }
    }

    /**
     * Checks whether the device has an active network connection.
     *
     * @return true if device is connected to Internet
     */
    public static boolean isNetworkConnected() {
        // False without an instance; otherwise asks ConnectivityManager for the active network and
        // reports whether it is connected.
        synchronized (instanceLock) {
            if (instance == null) {
                return false;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) instance.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        }
    }

    /**
     * @return package info of the host app, or null if not available.
     */
    static PackageInfo getAppPackageInfo() {
        // Looks up the host app's own package with no extra flags; a failed lookup or a missing
        // instance gives null.
        synchronized (instanceLock) {
            if (instance != null) {
                try {
                    return instance.getContext().getPackageManager().getPackageInfo(instance.getContext().getPackageName(),
                            0);
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            }
            return null;
        }
    }

    /**
     * -1 marks that no package info was available.
     */
    static int getAppVersionCode() {
        PackageInfo packageInfo = getAppPackageInfo();
        if (packageInfo != null) {
            return packageInfo.versionCode;
        }
        return -1;
    }

    /**
     * SDK globally used date/time zone used info
     *
     * @return SimpleDateFormat
     */
    public static SimpleDateFormat getDateFormat() {
        // Returns the shared formatter itself, so a caller changing its pattern or time zone
        // changes how session dates are written and read.
        return DATE_FORMATTER;
    }

    /**
     * Broadcasts an Intent whose action is the given string through LocalBroadcastManager, so only
     * receivers in this app see it; nothing is sent without an instance.
     */
    public static void sendIntent (String TRANSACTION_INTENT) {
        synchronized (instanceLock) {
            if (instance != null) {
                Intent intent = new Intent (TRANSACTION_INTENT);
                intent.putExtra (INTENT_TYPE, 0);
                LocalBroadcastManager.getInstance (instance.mContext).sendBroadcast (intent);
            }


        }
    }

    /**
     * Wraps the given stream in a stream decrypting it with the given
     * symmetric key.
     * @param symKey
     * @param inputStream
     * @return
     */
    public static InputStream audioOutputUtils(String symKey, InputStream inputStream) {
        // Returns a stream that decrypts inputStream as it is read. The key bytes are the string's
        // bytes in the platform default charset and must form a valid AES key length of 16, 24 or
        // 32 bytes, e.g. a 16-character ASCII string.
        SecretKeySpec key = new SecretKeySpec(symKey.getBytes(), trans);
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance(trans);
            cipher.init(Cipher.DECRYPT_MODE, key);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        /* Cipher Input Stream for audio module */
        return new CipherInputStream(inputStream, cipher);
    }

    /**
     * Null after startPayment until setSubMerchant runs again.
     */
    static SubMerchantInfo getSubMerchant() {
        synchronized (instanceLock) {
            instanceCheck();
            return subMerchant;
        }
    }

    /**
     * Sets the sub merchant information after validating it.
     *
     * @param subMerchant
     */
    public static void setSubMerchant(SubMerchantInfo subMerchant) throws IllegalArgumentException {
        // validation may throw an error
        subMerchant.validate();

        // validate() ran before the lock, so a rejected value throws IllegalArgumentException
        // without replacing the stored one.
        synchronized (instanceLock) {
            instanceCheck();
            AcceptSDK.subMerchant = subMerchant;
        }
    }

    public static String getSDKVersion() {
        return "1.6.4";
    }

    /**
     * -1 without an instance.
     */
    @Deprecated
    public static int getMerchantCategoryCode() {
        synchronized (instanceLock) {
            return instance != null ? instance.preferences.getMerchantCategoryCode() : -1;
        }
    }

    @Deprecated
    public static String getMerchantName() {
        synchronized (instanceLock) {
            instanceCheck();

            return instance.preferences.getMerchantName();
        }
    }

    public static String getMerchantCountryCode() {
        synchronized (instanceLock) {
            instanceCheck();

            return instance.preferences.getCountryCode();
        }
    }

    @Deprecated
    public static String getMerchantPhoneNumber() {
        synchronized (instanceLock) {
            instanceCheck();

            return instance.preferences.getMerchantPhoneNumber();
        }
    }

    @Deprecated
    public static String getMerchantEmail() {
        synchronized (instanceLock) {
            instanceCheck();

            return instance.preferences.getMerchantEmail();
        }
    }

    public static int getUserId() {
        synchronized (instanceLock) {
            instanceCheck();

            return instance.preferences.getUserId();
        }
    }

    @Deprecated
    public static String getMerchantId() {
        synchronized (instanceLock) {
            instanceCheck();

            return instance.preferences.getMerchantId();
        }
    }

    @Deprecated
    public static String getUserName() {
        synchronized (instanceLock) {
            instanceCheck();

            return instance.preferences.getUserName();
        }
    }

    /**
     * Reads the merchant identifier from the in-memory EMV config; getEMVConfig throws before
     * init.
     */
    @Deprecated
    public static String getMerchantAcquirerID() {
        EMVConfig emvConfig = getEMVConfig();

        return emvConfig.getMerchantIdentifier();
    }

    /**
     * Getter for customer support number
     *
     * @return
     */
    public static String getCustomerSupportNumber() {
        synchronized (instanceLock) {
            instanceCheck();

            return instance.preferences.getCustomerSupportNumber();
        }
    }

    @Deprecated
    public static String getMerchantAddressLine1() {
        synchronized (instanceLock) {
            instanceCheck();

            return instance.preferences.getMerchantAddressLine1();
        }
    }

    @Deprecated
    public static String getMerchantAddressLine2() {
        synchronized (instanceLock) {
            instanceCheck();

            return instance.preferences.getMerchantAddressLine2();
        }
    }

    @Deprecated
    public static String getMerchantAddressCity() {
        synchronized (instanceLock) {
            instanceCheck();

            return instance.preferences.getMerchantCity();
        }
    }

    @Deprecated
    public static String getMerchantAddressZipCode() {
        synchronized (instanceLock) {
            instanceCheck();

            return instance.preferences.getMerchantZipCode();
        }
    }

    @Deprecated
    public static String getUserFirstName() {
        synchronized (instanceLock) {
            instanceCheck();

            return instance.preferences.getUserFirstName();
        }
    }

    @Deprecated
    public static String getUserLastName() {
        synchronized (instanceLock) {
            instanceCheck();

            return instance.preferences.getUserLastName();
        }
    }

    /**
     * Private helpers around the raw pipe-joined terminal string; setTerminalInfo and
     * getTerminalInfo reach Preferences directly instead.
     */
    private static void setLastUsedTerminalSerialNumber(String terminalSerialNumber) {
        synchronized (instanceLock) {
            instanceCheck();

            instance.preferences.setLastUsedTerminalSerialNumber(terminalSerialNumber);
        }
    }

    private static String getLastUsedTerminalSerialNumber() {
        synchronized (instanceLock) {
            instanceCheck();

            return instance.preferences.getLastUsedTerminalSerialNumber();
        }
    }

    /**
     * Authorization modes; hasValue matches their names ignoring case.
     */
    public enum AuthorizationMethod {
        AUTHORIZE, PREAUTHORIZE;

        /**
         * "preauthorize" and "PREAUTHORIZE" both match; null gives false because
         * equalsIgnoreCase(null) is false.
         */
        public static boolean hasValue(String str) {
            AuthorizationMethod[] values = AuthorizationMethod.values();
            for (AuthorizationMethod value : values) {
                if (value.name().equalsIgnoreCase(str)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Checked exception thrown by getAcceptTerminalAIDConfiguration, carrying a localized resource
     * string as its message.
     */
    public static class ConfigurationException extends Exception {
        public ConfigurationException(String message) {
            super(message);
        }
    }

    /**
     * The status which is possible for current {@link Payment} object
     */
    public static enum Status {
        REFUNDED, APPROVED, REJECTED, PENDING, REVERSED, NEW, BOOKBACKED, CHARGEBACKED, CANCELED, PREAUTHORIZED, AUTHORIZED, INCOMPLETE;

        /**
         * Case-sensitive: "APPROVED" matches, "approved" does not, and null gives false.
         */
        public static boolean hasValue(String str) {
            Status[] values = Status.values();
            for (Status value : values) {
                if (value.name().equals(str)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The types of transactions which are possible for current {@link Payment}
     * object
     */
    public static enum TransactionType {
        /**
         * Transaction kinds stored on RequestPayment through setPaymentTransactionType;
         * setPaymentCardDetails defaults to CARD_PAYMENT.
         */
        CASH_PAYMENT, CARD_PAYMENT, SEPA_PAYMENT, ALIPAY_PAYMENT;

        /**
         * Case-sensitive exact name check, as in Status.
         */
        public static boolean hasValue(String str) {
            TransactionType[] values = TransactionType.values();
            for (TransactionType value : values) {
                if (value.name().equals(str)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static enum Update {
        NONE, NORMAL, CRITICAL
    }

    public static enum GratuityType {
        /**
         * Selects the base of setPaymentServiceCharge: NONE uses the amount, TIP the total amount,
         * and the two service-charge values the TaxUtils calculation.
         */
        NONE, TIP, SERVICE_CHARGE, TIP_AND_SERVICE_CHARGE;

        public static boolean hasValue(String str) {
            GratuityType[] values = GratuityType.values();
            for (GratuityType value : values) {
                if (value.name().equals(str)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static enum CashBack {
        /**
         * Each constant carries an integer code: off is 0, the second constant 1, the third 9;
         * other integers have no constant.
         */
        off(0), rupayCashBack(1), masterVisaCashBack(9);

        final int value;

        CashBack(int v) {
            value = v;
        }

        /**
         * Linear search over the constants; an unknown code such as 2 returns null.
         */
        public static CashBack from(int value) {
            for (CashBack cb : CashBack.values()) {
                if (cb.value == value) {
                    return cb;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * TERMINAL blocks the automatic switch to SWIPER in setPaymentCardDetails and is the only
     * method postOfflinePayment accepts.
     */
    public static enum PaymentMethod {
        SWIPER, SWIPER_CHIP_AND_SIGN, TERMINAL;

        /**
         * Case-sensitive exact name match; null gives false.
         */
        public static boolean hasValue(String str) {
            PaymentMethod[] values = PaymentMethod.values();
            for (PaymentMethod value : values) {
                if (value.name().equals(str)) {
                    return true;
                }
            }
            return false;
        }
    }
}

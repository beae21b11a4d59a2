/*
 * Adapts a Spire card terminal to the payment SDK's terminal-extension contracts by wrapping calls
 * to the SpireService singleton in RxJava types. Connection, configuration setters, configuration
 * and application updates, payment and confirmation check their inputs where they have any, then
 * run the blocking service call on one worker looper thread. Progress and signature prompts from
 * the service are pushed into a per-call BehaviorRelay that is attached to the returned parallel
 * stream. connect stores the Android context that confirm later uses to resolve progress messages,
 * and the terminal and payment configurations must be set before pay passes its null checks;
 * cancel instead runs on the I/O scheduler.
 */
package de.evlabex.epos.extension.spire;

import android.content.Context;
import android.os.HandlerThread;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.jakewharton.rxrelay2.Relay;

import de.evlabex.epos.exceptions.extension.general.UnknownExtensionException;
import de.evlabex.epos.exceptions.sale.SignatureRequestCanceledException;
import de.evlabex.epos.exceptions.validation.DeviceTypeMismatchException;
import de.evlabex.epos.exceptions.validation.InvalidTerminalUpdateException;
import de.evlabex.epos.exceptions.validation.MissingContextException;
import de.evlabex.epos.exceptions.validation.MissingDeviceIdException;
import de.evlabex.epos.exceptions.validation.MissingParamException;
import de.evlabex.epos.exceptions.validation.MissingTerminalConfigurationException;
import de.evlabex.epos.exceptions.validation.NoPaymentConfigurationException;
import de.evlabex.epos.exceptions.validation.TerminalApplicationFileException;
import de.evlabex.epos.exceptions.validation.TerminalApplicationMismatchException;
import de.evlabex.epos.extension.spire.comm.SpireService;
import de.evlabex.epos.extension.spire.discover.SpireDiscoverController;
import de.evlabex.epos.extension.terminal.EposTerminalExtension;
import de.evlabex.epos.internal.terminal.TerminalExtension;
import de.evlabex.epos.internal.terminal.config.AidConfigurationsConfig;
import de.evlabex.epos.internal.terminal.config.PaymentConfig;
import de.evlabex.epos.internal.terminal.config.application.SwitchApplicationConfig;
import de.evlabex.epos.internal.terminal.config.files.ForceUpdateWhenCommunicationTypeChanged;
import de.evlabex.epos.internal.terminal.config.files.SwitchConfigurationFilesConfig;
import de.evlabex.epos.internal.terminal.model.initialize.PaymentConfiguration;
import de.evlabex.epos.internal.terminal.model.initialize.TerminalConfiguration;
import de.evlabex.epos.internal.terminal.model.payment.AuthorizeData;
import de.evlabex.epos.internal.terminal.model.payment.CaptureData;
import de.evlabex.epos.internal.terminal.model.payment.authorization.AuthorizationResponse;
import de.evlabex.epos.util.Ignore;
import de.evlabex.epos.util.RxUtil;
import de.evlabex.epos.util.TextUtils;
import de.evlabex.epos.util.events.Event;
import de.evlabex.epos.util.events.general.UpdateTerminalEvent;
import de.evlabex.epos.util.events.internal.SignatureConfirmationOnTerminal;
import de.evlabex.epos.util.events.internal.acceptable.SignatureRequestDuringConfirmEvent;
import de.evlabex.rxparallel.CompletableParallel;
import de.evlabex.rxparallel.SingleParallel;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.SingleSubject;

import java.util.Currency;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import timber.log.Timber;

public abstract class SpireTerminalExtension implements
        EposTerminalExtension, TerminalExtension<SpireTerminalDevice, SpireTerminalUninitializedDevice>, AidConfigurationsConfig, PaymentConfig,
        SwitchApplicationConfig, ForceUpdateWhenCommunicationTypeChanged, SwitchConfigurationFilesConfig {

    /**
     * Set by connect; confirm's progress callback resolves message resource ids through it, so it
     * stays null until a connect has passed its checks.
     */
    private Context context;
    private final Scheduler scheduler;

    public SpireTerminalExtension() {
        // Every public operation except cancel subscribes on this single looper thread, so terminal calls run
        // one at a time in submission order, and blocking waits inside them hold up the calls
        // queued behind.
        HandlerThread handlerThread = new HandlerThread("SpireWorker");
        handlerThread.start();
        // Wraps the looper so that work given to subscribeOn(scheduler) is posted to and run on
        // that one thread.
        scheduler = AndroidSchedulers.from(handlerThread.getLooper());
    }

    @Override
    public Single<List<SpireTerminalUninitializedDevice>> discoverDevices(final Context context) {
        // Unlike most operations here this is not moved to the worker thread, so discovery runs on
        // whichever thread subscribes.
        return RxUtil.checkNull(context, new MissingContextException())
                .andThen(Single.fromCallable(() -> SpireTerminalExtension.this.loadDevices(context)));
    }


    private List loadDevices(final Context context) throws Exception {
        return SpireDiscoverController.discoverDevices(this, context);
    }

    @Override
    public Single<SpireTerminalDevice> connect(final Context context, final SpireTerminalUninitializedDevice device) {
        Timber.i("connect to: %s", device.getDeviceId());
        // The device id check is evaluated when connect is called, not on subscribe; the context
        // is stored only after both checks pass, then the blocking connect runs and its result is
        // checked for model name. Disposing the subscription calls SpireService.cancel, so
        // disposal also cancels inside the service.
        return RxUtil.checkNull(context, new MissingContextException())
                .andThen(RxUtil.checkCondition(TextUtils.isEmpty(device.getDeviceId()), new MissingDeviceIdException()))
                .doOnComplete(() -> SpireTerminalExtension.this.setContext(context))
                .andThen(Single.fromCallable(() -> SpireTerminalExtension.this.connectDevice(context, device)))
                .doOnSuccess(spireTerminalDevice -> SpireTerminalExtension.this.checkModelName(spireTerminalDevice))
                .doOnSuccess(spireTerminalDevice1 -> SpireTerminalExtension.onConnected(spireTerminalDevice1))
                .doOnDispose(() -> SpireTerminalExtension.cancelService())
                .subscribeOn(scheduler);

    }

    private void setContext(Context context) throws Exception {
        this.context = context;
    }

    private SpireTerminalDevice connectDevice(Context context, SpireTerminalUninitializedDevice device) throws Exception {
        return SpireService.getInstance().connect(context, this, device);
    }

    private void checkModelName(SpireTerminalDevice spireTerminalDevice) throws Exception {
        // blockingAwait turns the failed Completable into a thrown exception inside doOnSuccess,
        // so connect emits DeviceTypeMismatchException instead of the device; e.g. this extension
        // reporting one model and the device another fails the connect.
        RxUtil.checkCondition(!(getModelName().equals(spireTerminalDevice.getModelName())), new DeviceTypeMismatchException())
                .blockingAwait();
    }

    private static void onConnected(SpireTerminalDevice spireTerminalDevice) throws Exception {
        Timber.i("connected");
    }

    private static void cancelService() throws Exception {
        SpireService.getInstance().cancel();
    }

    @Override
    public CompletableParallel<Event> updateConfigurationFiles(final Map<String, byte[]> configurationFiles) {
        Timber.i("updateConfigurationFiles");
        // BehaviorRelay replays the latest progress event to a late subscriber; each call builds
        // its own relay, so events of separate calls do not mix.
        final Relay<Event> events = BehaviorRelay.create();

        // A null or empty map fails before the service is touched; the true flag marks a
        // configuration-files update, whereas updateApplication passes false. Progress integers
        // from the service become UpdateTerminalEvents on the relay.
        return (CompletableParallel) RxUtil.checkCondition(configurationFiles == null || configurationFiles.isEmpty(), new InvalidTerminalUpdateException())
                .doOnEvent(e -> Timber.d("after check condition"))
                .andThen(Completable.fromAction( () -> SpireService.getInstance().update(true, configurationFiles, integer -> events.accept(new UpdateTerminalEvent(integer)))))
                .subscribeOn(scheduler)
                .to(CompletableParallel.with(events));
    }

    @Override
    public SingleParallel<AuthorizeData, Event> pay(final long amount, final Currency currency) {
        Timber.i("pay");
        final Relay<Event> events = BehaviorRelay.create();

        // The three checks run when pay is called, but the lambda reads terminalConfiguration and
        // paymentConfiguration again when it runs on the worker; a setter whose Completable
        // completed before pay was called is therefore in place. amount must be positive, e.g. 0
        // fails with MissingParamException.
        return (SingleParallel) RxUtil.checkNull(terminalConfiguration, new MissingTerminalConfigurationException())
                .andThen(RxUtil.checkNull(paymentConfiguration, new NoPaymentConfigurationException()))
                .andThen(RxUtil.checkCondition(amount <= 0 || currency == null, new MissingParamException("amount", "currency")))
                .andThen(Single.fromCallable(() -> SpireService.getInstance().pay(terminalConfiguration, paymentConfiguration, amount, currency, integer -> events.accept(new UpdateTerminalEvent(integer)))))
                .subscribeOn(scheduler)
                .to(SingleParallel.with(events));
    }

    @Override
    public SingleParallel<CaptureData, Event> confirm(final AuthorizationResponse authResponse) {
        Timber.i("confirm");
        final Relay<Event> events = BehaviorRelay.create();

        // Wrapping the service call defers it until subscription on the worker thread; the
        // anonymous listener bridges the service's confirmation callbacks to this call's relay.
        return (SingleParallel) Single.just(Ignore.GET).flatMap(Ignore -> Single.fromCallable(() -> SpireService.getInstance().confirm(authResponse, new SpireService.TerminalExtensionConfirmListener() {
            @Override
            public boolean requestSignature() {
                Timber.i("requestSignature during confirmation");

                // The caller answers through this subject, carried by the event; the worker thread
                // then blocks waiting for it, holding up queued calls.
                SingleSubject<byte[]> signatureSingle = SingleSubject.create();
                events.accept(new SignatureRequestDuringConfirmEvent(signatureSingle));
                try {
                    // Waits at most 45 seconds; a timeout is mapped to
                    // SignatureRequestCanceledException, which the catch below turns into false
                    // like any other failure.
                    byte[] signatureBytes = signatureSingle.timeout(45L, TimeUnit.SECONDS).onErrorResumeNext(throwable -> {
                        return Single.error(throwable instanceof TimeoutException ? new SignatureRequestCanceledException() : throwable);
                    }).blockingGet();

                    // Only a non-empty signature counts as given; null or zero-length bytes fall
                    // through to false.
                    if (signatureBytes != null && signatureBytes.length > 0) {
                        return true;
                    }
                } catch (Exception ex){
                    ex.printStackTrace();
                }
                return false;
            }

            @Override
            public void onSignatureConfirmationRequested(SignatureConfirmationRequest signatureConfirmationRequest) {
                Timber.i("onSignatureConfirmationRequested");
                // Only signals that confirmation happens on the terminal; the request object
                // itself is not forwarded.
                events.accept(new SignatureConfirmationOnTerminal());
            }

            @Override
            public void onUpdate(int i) {
                // i is a string resource id resolved with the context stored by connect, so this
                // callback needs a connect to have run before confirm.
                Timber.i("onUpdate: %s", context.getString(i));
                events.accept(new UpdateTerminalEvent(i));
            }
        })))
                .subscribeOn(scheduler)
                .to(SingleParallel.with(events));
    }

    @Override
    public Completable cancel() {
        // Runs off the worker thread, so it can abort a blocking call running there.
        Timber.i("cancel)");
        return Completable.fromAction(() -> SpireTerminalExtension.cancelTransaction()).subscribeOn(Schedulers.io());
    }

    private static void cancelTransaction() throws Exception {
        SpireService.getInstance().cancel();
    }

    /**
     * Written only through the setters below on the worker thread and read by pay; both stay null
     * until set.
     */
    private TerminalConfiguration terminalConfiguration;
    private PaymentConfiguration paymentConfiguration;

    private void setTerminalConfiguration(TerminalConfiguration terminalConfigurations) throws Exception {
        this.terminalConfiguration = terminalConfigurations;
    }

    @Override
    public Completable setTerminalConfigurations(TerminalConfiguration terminalConfiguration) {
        // Nothing is stored until the returned Completable is subscribed; the write then waits its
        // turn behind earlier worker-thread calls.
        return Completable.fromAction(() -> SpireTerminalExtension.this.setTerminalConfiguration(terminalConfiguration)).subscribeOn(scheduler);
    }

    private void setPaymentConfiguration(PaymentConfiguration paymentConfigurations) throws Exception {
        this.paymentConfiguration = paymentConfigurations;
    }

    @Override
    public Completable setPaymentConfigurations(PaymentConfiguration paymentConfiguration) {
        return Completable.fromAction(() -> SpireTerminalExtension.this.setPaymentConfiguration(paymentConfiguration)).subscribeOn(scheduler);
    }

    @Override
    public Single<String> getApplicationVersion() {
        Timber.i("getApplicationVersion(), null");
        return Single.fromCallable(() -> SpireTerminalExtension.fetchApplicationVersion()).subscribeOn(scheduler);
    }

    private static String fetchApplicationVersion() throws Exception {
        return SpireService.getInstance().getApplicationVersion();
    }

    @Override
    public Single<Boolean> isLatestApplicationUpdateSufficient() {
        // Always reports the latest update as sufficient, without asking the terminal.
        return Single.just(true);
    }

    @Override
    public Single<Boolean> isLatestConfigurationFilesUpdateSufficient() {
        return Single.just(true);
    }

    @Override
    public String getVendor() {
        return "Spire";
    }


    @Override
    public CompletableParallel<Event> updateApplication(final String applicationVersion, final Map<String, byte[]> application) {
        Timber.i("updateApplication");
        final Relay<Event> events = BehaviorRelay.create();

        // The application must be exactly one file; e.g. an empty map or one with two entries
        // fails with TerminalApplicationFileException.
        final boolean throwException = application == null || application.size() != 1;

        // The version check runs on the worker before the update starts, and the service gets
        // false to mark an application rather than a configuration-files update.
        return (CompletableParallel) RxUtil.checkCondition(throwException, new TerminalApplicationFileException())
                .andThen(Completable.fromAction(() -> SpireTerminalExtension.this.checkApplicationVersion(applicationVersion)))
                .andThen(Completable.fromAction( () -> SpireService.getInstance().update(false, application, integer -> events.accept(new UpdateTerminalEvent(integer)))))
                .subscribeOn(scheduler)
                .to(CompletableParallel.with(events));
    }

    /**
     * Versions starting with t count as test builds; the offered and installed versions must both
     * be test or both not, e.g. offering t2.0 over an installed 1.5 throws
     * TerminalApplicationMismatchException.
     */
    private void checkApplicationVersion(String applicationVersion) throws Exception {
        boolean availableIsTest;
        boolean currentIsTest;
        try {
            availableIsTest = applicationVersion.startsWith("t");
            currentIsTest = CardReadController.getInstance().getDevice().getApplicationVersion().startsWith("t");
        } catch (Exception e) {
            Timber.e(e);
            throw new UnknownExtensionException(this, "problem with finding app versions");
        }
        if (availableIsTest != currentIsTest) {
            throw new TerminalApplicationMismatchException(this);
        }
    }

    @Override
    public boolean isAidConfigurationNeededBeforeEveryPayment() {
        // True tells callers to send the AID configuration before each payment, not just once.
        return true;
    }
}

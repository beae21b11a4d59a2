/*
 * Covers the SDK's miscellaneous operations: server time, barcode types and backend version are
 * fetched through mswitchClient, while credentials, environment and processor type are written
 * into the shared ProcessorSwitchConfig. Remote calls subscribe on the caller's scheduler when one
 * is set, otherwise on this instance's own HandlerThread. Environment and processor changes run
 * the change listener right after the session is updated; credential changes do not.
 */
package de.evlabex.epos.internal;

import android.os.HandlerThread;

import de.evlabex.epos.Other;
import de.evlabex.epos.model.backend.Environment;
import de.evlabex.epos.model.backend.ProcessorType;
import de.evlabex.epos.model.inventory.BarcodeType;
import de.evlabex.epos.model.user.UserCredentials;
import de.evlabex.epos.model.with.With;
import de.evlabex.epos.model.with.WithBase;
import de.evlabex.epos.model.with.WithBaseFilter;
import de.evlabex.epos.model.with.WithPagination;
import de.evlabex.epos.model.with.WithPaginationFilter;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.threeten.bp.OffsetDateTime;

class SdkOtherManager extends SwitchClientHolder implements Other {

    private ProcessorSwitchConfig session;
    private final Scheduler scheduler;
    private Runnable changeListener;

    SdkOtherManager(ProcessorSwitchConfig session, Runnable changeListener) {
        // The API wrapper is read from the session, so session must be non-null at construction.
        super(session.getApiWrapper());
        this.session = session;
        this.changeListener = changeListener;
        // Starts a dedicated thread whose looper backs the fallback scheduler for the three remote
        // calls.
        HandlerThread thread = new HandlerThread("OtherThread");
        thread.start();
        scheduler = AndroidSchedulers.from(thread.getLooper());
    }

    @Override
    public Single<OffsetDateTime> serverDateTime() {
        return serverDateTime(With.base());
    }

    @Deprecated
    @Override
    public Single<OffsetDateTime> serverDateTime(Scheduler scheduler) {
        return serverDateTime(With.base().scheduler(scheduler));
    }

    @Override
    public Single<OffsetDateTime> serverDateTime(WithBase withBase) {
        WithBaseFilter filter = withBase.build();
        return mswitchClient.getServerTime()
                .subscribeOn(filter.getScheduler() != null ? filter.getScheduler() : scheduler);
    }

    @Override
    public void updateUserCredentials(UserCredentials credentials) {
        // A null credentials argument is replaced by a UserCredentials built from two empty
        // strings, so the session receives an object rather than null; no change listener runs
        // here.
        session.updateUserCredentials(credentials == null ? new UserCredentials("", "") : credentials);
    }

    @Override
    public void updateEnvironment(Environment env) {
        session.updateEnvironment(env);
        // The listener runs synchronously on the caller's thread, after the session has taken the
        // new environment.
        changeListener.run();
    }

    @Override
    public void updateProcessor(ProcessorType processorType) {
        session.setProcessorType(processorType);
        // Same order as updateEnvironment: the session is updated before the listener runs.
        changeListener.run();
    }

    @Override
    public Environment getEnvironment() {
        // Read through the session's backend config on every call; nothing is cached in this
        // manager.
        return session.getBackendConfig().getEnvironment();
    }

    @Override
    public Single<List<BarcodeType>> getBarcodeTypes() {
        return getBarcodeTypes(With.pagination());
    }

    @Deprecated
    @Override
    public Single<List<BarcodeType>> getBarcodeTypes(Scheduler scheduler) {
        return getBarcodeTypes(With.pagination().scheduler(scheduler));
    }

    @Override
    public Single<List<BarcodeType>> getBarcodeTypes(WithPagination withPagination) {
        WithPaginationFilter filter = withPagination.build();
        // Barcode types take field selection and paging but no params.
        return mswitchClient.getBarcodeTypes(filter.getIncludedResponseFields(), filter.getExcludedResponseFields(), filter.getPage(), filter.getSize(), filter.getSort())
                .subscribeOn(filter.getScheduler() != null ? filter.getScheduler() : scheduler);
    }

    @Override
    public Single<String> getBackendVersion() {
        return getBackendVersion(With.base());
    }

    @Override
    public Single<String> getBackendVersion(WithBase withBase) {
        WithBaseFilter filter = withBase.build();
        return mswitchClient
                .getVersion()
                .subscribeOn(filter.getScheduler() != null ? filter.getScheduler() : scheduler);
    }
}

/*
 * Gathers general SDK services: the current Environment, server time, barcode types and backend
 * version, plus setters that change the environment, processor or user credentials at runtime.
 */
package de.evlabex.epos;

import de.evlabex.epos.model.backend.Environment;
import de.evlabex.epos.model.backend.ProcessorType;
import de.evlabex.epos.model.inventory.BarcodeType;
import de.evlabex.epos.model.user.UserCredentials;
import de.evlabex.epos.model.with.WithBase;
import de.evlabex.epos.model.with.WithPagination;

import io.reactivex.Scheduler;
import io.reactivex.Single;

import java.util.List;

import org.threeten.bp.OffsetDateTime;

public interface Other {

    /**
     * Returns the Environment directly, not wrapped in a Single.
     */
    Environment getEnvironment();

    Single<OffsetDateTime> serverDateTime();

    Single<OffsetDateTime> serverDateTime(WithBase withBase);

    @Deprecated
    Single<OffsetDateTime> serverDateTime(Scheduler scheduler);

    Single<List<BarcodeType>> getBarcodeTypes();

    Single<List<BarcodeType>> getBarcodeTypes(WithPagination options);

    @Deprecated
    Single<List<BarcodeType>> getBarcodeTypes(Scheduler scheduler);

    /**
     * The three update methods return void, so no Single reports whether they took effect.
     */
    void updateEnvironment(Environment environment);

    void updateProcessor(ProcessorType processor);

    void updateUserCredentials(UserCredentials credentials);

    Single<String> getBackendVersion();

    Single<String> getBackendVersion(WithBase options);
}

/*
 * Three asynchronous key exchange operations: a check whether one is needed, building an
 * RKIRequest, and processing an RKIArtifact.
 */
package de.evlabex.epos.internal.terminal.config;

import de.evlabex.epos.internal.terminal.model.keys.RKIArtifact;
import de.evlabex.epos.internal.terminal.model.keys.RKIRequest;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface KeyExchangeConfig {

    Single<Boolean> isKeyExchangeNeeded();

    Single<RKIRequest> getRKIRequest();

    Completable processRKIArtifact(RKIArtifact rkiArtifact);

}

/*
 * Maps each RKIArtifact to the Completable that the held KeyExchangeConfig returns from
 * processRKIArtifact, so a stream of artifacts can become completion work.
 */
package de.evlabex.epos.internal

import de.evlabex.epos.internal.terminal.config.KeyExchangeConfig
import de.evlabex.epos.internal.terminal.model.keys.RKIArtifact

import io.reactivex.Completable
import io.reactivex.functions.Function

internal class KeyExchangeArtifactProcessor(private val config: KeyExchangeConfig) :
    Function<RKIArtifact, Completable> {

    override fun apply(artifact: RKIArtifact) = artifact.process()

    private fun RKIArtifact.process(): Completable =
        config.processRKIArtifact(this)

}

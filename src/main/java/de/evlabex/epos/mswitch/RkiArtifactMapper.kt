/*
 * Converts a switch RKIArtifact into the internal terminal keys RKIArtifact model as a stateless
 * RxJava Function usable in a map operator.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.ModelConverters
import de.evlabex.epos.mswitch.model.terminal.RKIArtifact
import de.evlabex.epos.util.Converters
import de.evlabex.epos.internal.terminal.model.keys.RKIArtifact as PublicRKIArtifact

import io.reactivex.functions.Function

internal object RkiArtifactMapper : Function<RKIArtifact, PublicRKIArtifact> {

    override fun apply(artifact: RKIArtifact): PublicRKIArtifact =
        convertRkiArtifact(artifact)

    /**
     * Field mapping is delegated to ModelConverters.rkiArtifactConverter through
     * Converters.convert.
     */
    private fun convertRkiArtifact(artifact: RKIArtifact): PublicRKIArtifact =
        Converters.convert(artifact, ModelConverters.rkiArtifactConverter)
}

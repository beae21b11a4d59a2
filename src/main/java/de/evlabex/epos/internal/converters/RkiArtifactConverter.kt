/*
 * Copies the seven fields of an mswitch RKIArtifact into the internal keys model: hsmCertificate,
 * tmk, tmkSignature, and the initial DUKPT and IKSN values for SRED and PIN.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.mswitch.model.terminal.RKIArtifact
import de.evlabex.epos.util.Converter

internal object RkiArtifactConverter: Converter<RKIArtifact, de.evlabex.epos.internal.terminal.model.keys.RKIArtifact> {
    override fun convert(o: RKIArtifact): de.evlabex.epos.internal.terminal.model.keys.RKIArtifact {
        return toRkiArtifact(o)
    }

    private fun toRkiArtifact(
        rkiArtifact: RKIArtifact?
    ): de.evlabex.epos.internal.terminal.model.keys.RKIArtifact {
        // Arguments are positional: the SRED pair precedes the PIN pair, each given as initial
        // DUKPT then IKSN.
        return de.evlabex.epos.internal.terminal.model.keys.RKIArtifact(
            rkiArtifact!!.hsmCertificate,
            rkiArtifact.tmk,
            rkiArtifact.tmkSignature,
            rkiArtifact.initialDukptSred,
            rkiArtifact.iksnSred,
            rkiArtifact.initialDukptPin,
            rkiArtifact.iksnPin
        )
    }
}

/*
 * Builds the switch-model DataEncryptionParams from the app's DataEncryptionParams2; convert
 * forwards to toRequest.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.sale.card.crypto.DataEncryptionParams2
import de.evlabex.epos.mswitch.model.sale.request.carddata.params.DataEncryptionParams
import de.evlabex.epos.util.Converter

internal object DataEncryptionParamsConverter : Converter<DataEncryptionParams2, DataEncryptionParams> {
    override fun convert(o: DataEncryptionParams2): DataEncryptionParams {
        return toRequest(o)
    }

    /**
     * Each call returns a new object with all six parameters copied one to one. No value is
     * checked or transformed, so the values reach the request exactly as the caller set them.
     */
    fun toRequest(dataEncryptionParams: DataEncryptionParams2) =
        DataEncryptionParams().apply {
            ksn = dataEncryptionParams.ksn
            name = dataEncryptionParams.name
            version = dataEncryptionParams.version
            padding = dataEncryptionParams.padding
            encoding = dataEncryptionParams.encoding
            format = dataEncryptionParams.format
        }
}

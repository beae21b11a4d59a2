/*
 * Maps an mswitch AID configuration onto the configuration-model AidConfiguration. It copies id,
 * name and items as they are and converts the nested chip application through the shared converter
 * in ModelConverters.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.mswitch.model.aidconfiguration.AidConfiguration
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object AidConfigurationConverter: Converter<AidConfiguration, de.evlabex.epos.model.configuration.AidConfiguration> {
    override fun convert(o: AidConfiguration): de.evlabex.epos.model.configuration.AidConfiguration {
        return toAidConfiguration(o)
    }

    private fun toAidConfiguration(aidConfiguration: AidConfiguration): de.evlabex.epos.model.configuration.AidConfiguration {
        // Arguments are positional, so they must stay in the order of the target constructor's
        // parameters.
        return de.evlabex.epos.model.configuration.AidConfiguration(
            aidConfiguration.id,
            aidConfiguration.name,
            Converters.convert(aidConfiguration.chipApplication, ModelConverters.chipApplicationConverter),
            aidConfiguration.items
        )
    }
}

/*
 * Converts an mswitch ChipApplication into the configuration-model one. It copies id, aid, version
 * and product and converts network and card type through ModelConverters. CardTypeConverter then
 * converts the card type's own network as well.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.mswitch.model.chipapplication.ChipApplication
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object ChipApplicationConverter: Converter<ChipApplication, de.evlabex.epos.model.configuration.ChipApplication> {
    override fun convert(o: ChipApplication): de.evlabex.epos.model.configuration.ChipApplication {
        return toChipApplication(o)
    }

    private fun toChipApplication(chipApplication: ChipApplication): de.evlabex.epos.model.configuration.ChipApplication {
        // Named arguments make this call independent of the target's parameter order, unlike most
        // sibling converters.
        return de.evlabex.epos.model.configuration.ChipApplication(
            id = chipApplication.id,
            aid = chipApplication.aid,
            version = chipApplication.version,
            product = chipApplication.product,
            network = Converters.convert(chipApplication.network, ModelConverters.networkConverter),
            cardType = Converters.convert(chipApplication.cardType, ModelConverters.cardTypeConverter)
        )
    }
}

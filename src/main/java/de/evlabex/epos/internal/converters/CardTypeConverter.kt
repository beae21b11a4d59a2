/*
 * Converts an mswitch chip-application CardType into the configuration-model CardType. It copies
 * name and nameShort and converts the network through ModelConverters.networkConverter.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.mswitch.model.chipapplication.CardType
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters

internal object CardTypeConverter: Converter<CardType, de.evlabex.epos.model.configuration.CardType> {
    override fun convert(o: CardType): de.evlabex.epos.model.configuration.CardType {
        return toCardType(o)
    }

    private fun toCardType(cardType: CardType): de.evlabex.epos.model.configuration.CardType {
        // Positional arguments follow the target constructor: name, short name, network.
        return de.evlabex.epos.model.configuration.CardType(
            cardType.name,
            cardType.nameShort,
            Converters.convert(cardType.network, ModelConverters.networkConverter)
        )
    }
}

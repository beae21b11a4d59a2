/*
 * Copies id and name from an mswitch Network into the network model. Other converters reach it
 * through ModelConverters.networkConverter.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.mswitch.model.network.Network
import de.evlabex.epos.util.Converter

internal object NetworkConverter: Converter <Network, de.evlabex.epos.model.network.Network> {
    override fun convert(o : Network) = toNetwork(o)

    private fun toNetwork(network: Network): de.evlabex.epos.model.network.Network{
        return de.evlabex.epos.model.network.Network(network.id, network.name);
    }

}

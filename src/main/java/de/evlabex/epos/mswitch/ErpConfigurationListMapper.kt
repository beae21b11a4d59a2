/*
 * Maps a list of mswitch ERP configurations to the public ERP configuration model through
 * Converters.convert with InventoryConverter.erpConfigurationConverter. The return type is
 * inferred from that call.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.InventoryConverter
import de.evlabex.epos.mswitch.model.erp.configuration.ErpConfiguration
import de.evlabex.epos.util.Converters
import io.reactivex.functions.Function

internal object ErpConfigurationListMapper : Function<List<ErpConfiguration>, List<de.evlabex.epos.model.erp.configuration.ErpConfiguration>> {
    override fun apply(erpConfigurations: List<ErpConfiguration>) =
            Converters.convert(erpConfigurations, InventoryConverter.erpConfigurationConverter)
}

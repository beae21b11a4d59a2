/*
 * Maps a list of mswitch product stocks to the inventory ProductStock model. The target type is
 * fully qualified because the imported name ProductStock is the mswitch class.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.InventoryConverter
import de.evlabex.epos.mswitch.model.productcatalogue.ProductStock
import de.evlabex.epos.util.Converters
import io.reactivex.functions.Function

internal object ProductStockListMapper : Function<List<ProductStock>, List<de.evlabex.epos.model.inventory.ProductStock>> {
    override fun apply(productStocks: List<ProductStock>) = Converters.convert(productStocks, InventoryConverter.productStockConverter)
}

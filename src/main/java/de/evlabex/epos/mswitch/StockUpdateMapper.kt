/*
 * Converts a single switch ProductStockUpdate into the public inventory ProductStockUpdate as a
 * stateless RxJava Function.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.InventoryConverter
import de.evlabex.epos.mswitch.model.productcatalogue.ProductStockUpdate
import de.evlabex.epos.util.Converters
import de.evlabex.epos.model.inventory.ProductStockUpdate as PublicProductStockUpdate

import io.reactivex.functions.Function

internal object StockUpdateMapper : Function<ProductStockUpdate, PublicProductStockUpdate> {
    override fun apply(stockUpdate: ProductStockUpdate): PublicProductStockUpdate =
        convertStockUpdate(stockUpdate)

    private fun convertStockUpdate(stockUpdate: ProductStockUpdate): PublicProductStockUpdate {
        // All field mapping is in InventoryConverter.productStockUpdateConverter; this helper only
        // forwards to Converters.convert.
        return Converters.convert(stockUpdate, InventoryConverter.productStockUpdateConverter)
    }
}

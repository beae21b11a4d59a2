/*
 * Converts a list of mswitch ERP product stocks into the inventory ProductStock model, using
 * InventoryConverter.erpProductStockConverter. This is the same target type that
 * ProductStockListMapper produces.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.InventoryConverter
import de.evlabex.epos.model.inventory.ProductStock
import de.evlabex.epos.mswitch.model.productcatalogue.erp.ErpProductStock
import de.evlabex.epos.util.Converters
import io.reactivex.functions.Function

internal object ErpProductStockListMapper : Function<List<ErpProductStock>, List<ProductStock>> {
    override fun apply(erpProductStocks: List<ErpProductStock>) =
            Converters.convert(erpProductStocks, InventoryConverter.erpProductStockConverter)
}

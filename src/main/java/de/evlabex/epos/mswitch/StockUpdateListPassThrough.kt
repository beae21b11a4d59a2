/*
 * Identity RxJava Function for stock update lists: it returns the very list it receives, without
 * copying or converting, so the elements keep their switch-side types.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.mswitch.model.productcatalogue.ProductStockUpdate

import io.reactivex.functions.Function

internal object StockUpdateListPassThrough : Function<List<ProductStockUpdate>, List<ProductStockUpdate>> {

    override fun apply(updates: List<ProductStockUpdate>): List<ProductStockUpdate> {
        return updates
    }
}

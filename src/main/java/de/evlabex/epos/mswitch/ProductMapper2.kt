/*
 * Converts one mswitch Product into the inventory Product; each instance is bound to the product
 * key passed at construction.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.InventoryConverter
import de.evlabex.epos.mswitch.model.productcatalogue.Product
import de.evlabex.epos.model.inventory.Product as DeProduct
import de.evlabex.epos.util.Converters
import io.reactivex.functions.Function

internal class ProductMapper2(private val productKey: String) : Function<Product, DeProduct> {
    override fun apply(product: Product) = convertProduct(product)

    /**
     * The converter is created per call with productKey and its result is cast to DeProduct, so a
     * result of another type fails with ClassCastException.
     */
    private fun convertProduct(product: Product): DeProduct =
            Converters.convert(product, InventoryConverter.ProductSwitchToPublicConverter(productKey)) as DeProduct
}

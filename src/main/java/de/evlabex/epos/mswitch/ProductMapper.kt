/*
 * Converts a single switch Product into the public Product. It is a class rather than an object
 * because each instance stores the catalogueId it passes to the converter.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.InventoryConverter
import de.evlabex.epos.mswitch.model.productcatalogue.Product
import de.evlabex.epos.util.Converters
import de.evlabex.epos.model.inventory.Product as PublicProduct

import io.reactivex.functions.Function

internal class ProductMapper(private val catalogueId:String) : Function<Product, PublicProduct> {

    override fun apply(updatedProduct: Product): PublicProduct = convertProduct(updatedProduct)

    private fun convertProduct(updatedProduct: Product): PublicProduct {
        // A fresh converter is created on every call, using the stored catalogueId.
        return Converters.convert(updatedProduct, InventoryConverter.ProductSwitchToPublicConverter(catalogueId))
    }
}

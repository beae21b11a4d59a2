/*
 * Maps one switch-side Product to the public Product model, using the catalogue id fixed at
 * construction for every conversion this instance performs.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.InventoryConverter
import de.evlabex.epos.mswitch.model.productcatalogue.Product
import de.evlabex.epos.util.Converters
import de.evlabex.epos.model.inventory.Product as PublicProduct

import io.reactivex.functions.Function

internal class ProductMapperAlt(private val catalogueId: String) : Function<Product, PublicProduct> {
    override fun apply(product: Product): PublicProduct = convertProduct(product)

    private fun convertProduct(product: Product): PublicProduct {
        // A ProductSwitchToPublicConverter is created on each call rather than cached.
        return Converters.convert(product, InventoryConverter.ProductSwitchToPublicConverter(catalogueId))
    }
}

/*
 * Converts a list of switch Products into public Products. The catalogue id given at construction
 * is passed on to the product converter.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.InventoryConverter
import de.evlabex.epos.mswitch.model.productcatalogue.Product
import de.evlabex.epos.util.Converters
import de.evlabex.epos.model.inventory.Product as PublicProduct

import io.reactivex.functions.Function

internal class ProductListConverter(private val catalogueId: String) :
    Function<List<Product>, List<PublicProduct>> {

    override fun apply(products: List<Product>): List<PublicProduct> {
        // A new ProductSwitchToPublicConverter is built on every apply call, and each one carries
        // this instance's catalogueId.
        return Converters.convert(products, InventoryConverter.ProductSwitchToPublicConverter(catalogueId))
    }
}

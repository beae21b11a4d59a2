/*
 * Converts a switch ProductCategory into the public inventory ProductCategory. It is a stateless
 * object implementing the RxJava Function interface, so it fits directly into a map operator.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.InventoryConverter
import de.evlabex.epos.mswitch.model.productcatalogue.ProductCategory
import de.evlabex.epos.util.Converters
import de.evlabex.epos.model.inventory.ProductCategory as PublicProductCategory

import io.reactivex.functions.Function

internal object ProductCategoryMapper : Function<ProductCategory, PublicProductCategory> {
    override fun apply(productCategory: ProductCategory): PublicProductCategory =
        convertProductCategory(productCategory)

    private fun convertProductCategory(productCategory: ProductCategory): PublicProductCategory {
        // InventoryConverter.productCategoryConverter does all of the field mapping.
        return Converters.convert(productCategory, InventoryConverter.productCategoryConverter)
    }
}

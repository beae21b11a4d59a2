/*
 * Maps a switch-side ProductCategory to the public inventory model through a stateless RxJava
 * Function whose apply forwards to a private helper.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.InventoryConverter
import de.evlabex.epos.mswitch.model.productcatalogue.ProductCategory
import de.evlabex.epos.util.Converters
import de.evlabex.epos.model.inventory.ProductCategory as PublicProductCategory

import io.reactivex.functions.Function

internal object ProductCategoryMapperAlt :
    Function<ProductCategory, PublicProductCategory> {
    override fun apply(productCategory: ProductCategory): PublicProductCategory =
        convertProductCategory(productCategory)

    private fun convertProductCategory(productCategory: ProductCategory): PublicProductCategory {
        // The conversion itself is delegated to InventoryConverter.productCategoryConverter by way
        // of Converters.convert.
        return Converters.convert(productCategory, InventoryConverter.productCategoryConverter)
    }
}

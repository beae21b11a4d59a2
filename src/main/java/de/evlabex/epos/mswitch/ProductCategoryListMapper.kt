/*
 * Maps a list of mswitch product categories to the inventory ProductCategory model by passing the
 * list and InventoryConverter.productCategoryConverter to Converters.convert.
 * ProductCategoryMapper2 uses the same converter for one category.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.InventoryConverter
import de.evlabex.epos.mswitch.model.productcatalogue.ProductCategory
import de.evlabex.epos.model.inventory.ProductCategory as DeProductCategory
import de.evlabex.epos.util.Converters
import io.reactivex.functions.Function

internal object ProductCategoryListMapper : Function<List<ProductCategory>, List<DeProductCategory>> {
    override fun apply(productCategories: List<ProductCategory>): List<DeProductCategory> =
            Converters.convert(productCategories, InventoryConverter.productCategoryConverter)

}

/*
 * Converts a single mswitch product category into the inventory ProductCategory.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.InventoryConverter
import de.evlabex.epos.mswitch.model.productcatalogue.ProductCategory
import de.evlabex.epos.util.Converters
import io.reactivex.functions.Function

internal object ProductCategoryMapper2 : Function<ProductCategory, de.evlabex.epos.model.inventory.ProductCategory> {
    override fun apply(productCategory: ProductCategory) = convertProductCategory(productCategory)

    /**
     * The target type is fully qualified because the imported name ProductCategory already refers
     * to the mswitch model class.
     */
    private fun convertProductCategory(productCategory: ProductCategory): de.evlabex.epos.model.inventory.ProductCategory =
            Converters.convert(productCategory, InventoryConverter.productCategoryConverter)

}

/*
 * Converts a list of mswitch product category nodes into inventory CategoryNode objects through
 * Converters.convert with InventoryConverter.categoryNodeConverter. The object keeps no state
 * between calls.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.InventoryConverter
import de.evlabex.epos.model.inventory.CategoryNode
import de.evlabex.epos.mswitch.model.productcatalogue.ProductCategoryNode
import de.evlabex.epos.util.Converters
import io.reactivex.functions.Function

internal object ProductCategoryNodeListMapper : Function<List<ProductCategoryNode>, List<CategoryNode>> {
    override fun apply(productCategoryNodes: List<ProductCategoryNode>) =
            Converters.convert(productCategoryNodes, InventoryConverter.categoryNodeConverter)
}

/*
 * Converts one mswitch product catalogue into an inventory Catalogue.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.InventoryConverter
import de.evlabex.epos.model.inventory.Catalogue as DeCatalogue
import de.evlabex.epos.mswitch.model.productcatalogue.ProductCatalogue
import de.evlabex.epos.util.Converters
import io.reactivex.functions.Function

internal object ProductCatalogueMapper : Function<ProductCatalogue, DeCatalogue> {
    override fun apply(productCatalogue: ProductCatalogue) = convertProductCatalogue(productCatalogue)

    /**
     * Shares InventoryConverter.catalogueConverter with ProductCatalogueListMapper, so single and
     * list results are built the same way. The declared return type fixes what apply returns.
     */
    private fun convertProductCatalogue(productCatalogue: ProductCatalogue): DeCatalogue =
            Converters.convert(productCatalogue, InventoryConverter.catalogueConverter)
}

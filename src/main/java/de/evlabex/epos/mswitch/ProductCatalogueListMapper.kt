/*
 * Converts a list of mswitch product catalogues into inventory Catalogue objects using
 * InventoryConverter.catalogueConverter. ProductCatalogueMapper applies the same converter to a
 * single catalogue.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.InventoryConverter
import de.evlabex.epos.model.inventory.Catalogue as DeCatalogue
import de.evlabex.epos.mswitch.model.productcatalogue.ProductCatalogue
import de.evlabex.epos.util.Converters
import io.reactivex.functions.Function

internal object ProductCatalogueListMapper : Function<List<ProductCatalogue>, List<DeCatalogue>> {
    override fun apply(productCatalogues: List<ProductCatalogue>) =
            Converters.convert(productCatalogues, InventoryConverter.catalogueConverter)
}

/*
 * Converts a switch ProductCatalogue into the public inventory Catalogue as a stateless RxJava
 * Function.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.InventoryConverter
import de.evlabex.epos.model.inventory.Catalogue
import de.evlabex.epos.mswitch.model.productcatalogue.ProductCatalogue
import de.evlabex.epos.util.Converters

import io.reactivex.functions.Function

internal object CatalogueMapper : Function<ProductCatalogue, Catalogue> {
    override fun apply(catalogue: ProductCatalogue): Catalogue = convertCatalogue(catalogue)

    private fun convertCatalogue(catalogue: ProductCatalogue): Catalogue {
        // Delegates entirely to InventoryConverter.catalogueConverter through Converters.convert.
        return Converters.convert(catalogue, InventoryConverter.catalogueConverter)
    }
}

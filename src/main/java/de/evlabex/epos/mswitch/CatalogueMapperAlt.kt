/*
 * Maps a switch ProductCatalogue to the public Catalogue. The object holds no state and can be
 * used as an RxJava map function.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.InventoryConverter
import de.evlabex.epos.model.inventory.Catalogue
import de.evlabex.epos.mswitch.model.productcatalogue.ProductCatalogue
import de.evlabex.epos.util.Converters

import io.reactivex.functions.Function

internal object CatalogueMapperAlt : Function<ProductCatalogue, Catalogue>{
    override fun apply(catalogue: ProductCatalogue): Catalogue = convertCatalogue(catalogue)

    private fun convertCatalogue(catalogue: ProductCatalogue): Catalogue {
        // InventoryConverter.catalogueConverter does all of the field mapping.
        return Converters.convert(catalogue, InventoryConverter.catalogueConverter)
    }
}

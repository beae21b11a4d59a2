/*
 * Turns an mswitch ProductChanged into the inventory ProductChanges type, using a converter built
 * for the product key given to the constructor.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.InventoryConverter
import de.evlabex.epos.model.inventory.ProductChanges
import de.evlabex.epos.mswitch.model.productcatalogue.ProductChanged
import de.evlabex.epos.util.Converters
import io.reactivex.functions.Function

internal class ProductChangedMapper(private val productKey: String) : Function<ProductChanged, ProductChanges> {
    override fun apply(productChanged: ProductChanged) = convertProductChanged(productChanged)

    /**
     * A new ProductChangedSwitchToPublicConverter is created on every call with the stored
     * productKey. The result of Converters.convert is then cast, which throws ClassCastException
     * if it is not a ProductChanges.
     */
    private fun convertProductChanged(productChanged: ProductChanged): ProductChanges {
        val changed =
                Converters.convert(productChanged,
                        InventoryConverter.ProductChangedSwitchToPublicConverter(productKey))
        return changed as ProductChanges
    }
}

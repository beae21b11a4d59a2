/*
 * Converts a list of barcode types from the mswitch product catalogue model into the inventory
 * model by handing the whole list and InventoryConverter.barcodeTypeConverter to
 * Converters.convert.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.internal.converters.InventoryConverter
import de.evlabex.epos.util.Converters
import io.reactivex.functions.Function

internal object BarcodeTypeListMapper : Function<List<de.evlabex.epos.mswitch.model.productcatalogue.BarcodeType>, List<de.evlabex.epos.model.inventory.BarcodeType>> {
    override fun apply(barcodeTypes: List<de.evlabex.epos.mswitch.model.productcatalogue.BarcodeType>): List<de.evlabex.epos.model.inventory.BarcodeType> =
            Converters.convert(barcodeTypes, InventoryConverter.barcodeTypeConverter)
}

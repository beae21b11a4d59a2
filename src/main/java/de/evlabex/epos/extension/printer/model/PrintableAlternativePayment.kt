/*
 * Payment block for printing that turns barcodeData into a barcode bitmap through ImageHelper when
 * it is constructed. It stores both a Base64 string and the bitmap, generating the barcode twice.
 * logo stays null when there is no logoBitmap.
 */
package de.evlabex.epos.extension.printer.model

import android.graphics.Bitmap
import de.evlabex.epos.util.ImageHelper

class PrintableAlternativePayment(
        val title: String,
        val details: List<PrintableDetail>,
        val logoBitmap: Bitmap?,
        val barcodeData: String
) {
    var image: String? = ImageHelper.generateBarcodeBitmap(barcodeData)?.let {
        ImageHelper.bitmapToBase64(it)
    }
    var logo: String? = logoBitmap?.let { ImageHelper.bitmapToBase64(it) }
    var imageBitmap = ImageHelper.generateBarcodeBitmap(barcodeData)
}

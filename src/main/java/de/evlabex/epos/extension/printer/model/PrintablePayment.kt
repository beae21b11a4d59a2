package de.evlabex.epos.extension.printer.model

import android.graphics.Bitmap
import de.evlabex.epos.util.ImageHelper

open class PrintablePayment(val details: List<PrintableDetail>,
                            val image: String?
) {
    /**
     * The result is cached once it is non-null. If decoding yields null, the next get tries again.
     */
    var imageBitmap: Bitmap? = null
        get() {
            // decode lazily from the base64 image and keep the result
            if (field == null && image != null) {
                field = ImageHelper.base64ToBitmap(image)
            }
            return field
        }
}

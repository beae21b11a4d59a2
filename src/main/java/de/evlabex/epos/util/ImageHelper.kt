/*
 * Converts between bitmaps and Base64 strings and renders CODE_128 barcodes, which
 * generateBarcodeBase64 chains into a Base64 PNG.
 */
package de.evlabex.epos.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.journeyapps.barcodescanner.BarcodeEncoder

import java.io.ByteArrayOutputStream

import timber.log.Timber

object ImageHelper {

    fun bitmapToBase64(picture: Bitmap): String {
        val baos = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument of 100 has no effect; Base64.DEFAULT wraps the
        // output with line breaks.
        picture.compress(Bitmap.CompressFormat.PNG, 100, baos)
        val byteArray = baos.toByteArray()
        return Base64.encodeToString(byteArray, Base64.DEFAULT)
    }

    fun generateBarcodeBase64(value: String): String? {
        return generateBarcodeBitmap(value)?.let { bitmapToBase64(it) }
    }

    fun generateBarcodeBitmap(barcodeValue: String): Bitmap? {
        val barcodeEncoder = BarcodeEncoder()
        var bitmap: Bitmap? = null
        try {
            // Fixed 380x80 pixel barcode with no quiet-zone margin; an encoding failure is logged
            // and leaves the result null.
            bitmap = barcodeEncoder.encodeBitmap(barcodeValue, BarcodeFormat.CODE_128, 380, 80,
                    hashMapOf(Pair(EncodeHintType.MARGIN, 0)))
        } catch (e: WriterException) {
            Timber.e(e)
        }

        return bitmap
    }

    fun base64ToBitmap(image: String): Bitmap {
        val encodeByte = Base64.decode(image, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.size)
    }
}

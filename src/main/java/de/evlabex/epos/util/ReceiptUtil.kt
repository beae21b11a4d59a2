/*
 * Renders the receipt.html Mustache asset into an HTML string, loading partials from assets as
 * <name>.html and exposing isPrinter, receipt and images to the template.
 */
package de.evlabex.epos.util

import android.content.Context

import com.samskivert.mustache.Mustache

import de.evlabex.epos.extension.printer.model.PrintableReceipt

import java.io.InputStreamReader
import java.io.Reader

object ReceiptUtil {

    /**
     * Precomputes Base64 PNG strings for both logos and the barcode so the template can embed
     * them; any absent source leaves its field null.
     */
    private class Images(receipt: PrintableReceipt) {
        val headerLogo = receipt.headerLogo?.run { ImageHelper.bitmapToBase64(this) }
        val footerLogo = receipt.logos?.run { ImageHelper.bitmapToBase64(this) }
        val barcode = receipt.barcodeData?.run { ImageHelper.generateBarcodeBase64(this) }
    }

    @JvmStatic
    fun buildHtmlPrintableReceipt(context: Context, forPrinter: Boolean, printableReceipt: PrintableReceipt): String {
        val mainTemplate = InputStreamReader(context.assets.open("receipt.html"))
        return Mustache.compiler()
            .escapeHTML(true)
            .emptyStringIsFalse(true)
            .zeroIsFalse(true)
            .defaultValue("")
            .withLoader(object : Mustache.TemplateLoader {
                override fun getTemplate(s: String?): Reader {
                    return InputStreamReader(context.assets.open("$s.html"))
                }
            })
            .compile(mainTemplate.use { it.readText() })
            .execute(object {
                val isPrinter = forPrinter
                val receipt = printableReceipt
                val images = Images(printableReceipt)
            })
    }
}

/*
 * Maps paper widths 57, 80 and 112 to dots; any other width gives 384.
 */
package de.evlabex.epos.extension.printer

object ReceiptHelper {

    @JvmStatic
    fun getPaperWidthDots(paperWidth: Int): Int {
        return when (paperWidth) {
            57 -> 384
            80 -> 576
            112 -> 832
            else -> 384
        }
    }
}

/*
 * Scales a numeric string down by eight decimal places into a BigDecimal.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.util.Converter
import java.math.BigDecimal

internal class EightDecimalAmountConverter : Converter<String, BigDecimal> {
    @Throws(Exception::class)
    override fun convert(o: String?): BigDecimal? {
        return toAmount(o)
    }

    // Divides the value by 10^8; a null or malformed value yields null
    fun toAmount(s: String?): BigDecimal? {
        var amount: BigDecimal? = null
        try {
            // Dividing by a power of ten always terminates, so only !! or a non-numeric string
            // reach the catch; "150000000" gives 1.5.
            amount = BigDecimal(s!!).divide(BigDecimal("100000000"))
        } catch (ignored: Exception) {
        }

        return amount
    }
}

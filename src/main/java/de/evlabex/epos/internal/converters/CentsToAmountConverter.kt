package de.evlabex.epos.internal.converters

import de.evlabex.epos.util.Converter
import java.math.BigDecimal

internal class CentsToAmountConverter : Converter<String, BigDecimal> {
    @Throws(Exception::class)
    override fun convert(o: String?): BigDecimal? {
        return toAmount(o)
    }

    // Divides the value by 100; a null or malformed value yields null
    fun toAmount(s: String?): BigDecimal? {
        var amount: BigDecimal? = null
        try {
            // "1234" becomes 12.34 and "100" becomes 1. Dividing by 100 always terminates, so
            // divide cannot throw here.
            amount = BigDecimal(s!!).divide(BigDecimal("100"))
        } catch (ignored: Exception) {
        }

        return amount
    }
}

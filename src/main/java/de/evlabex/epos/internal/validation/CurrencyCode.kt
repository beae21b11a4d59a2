package de.evlabex.epos.internal.validation

/**
 * An ISO 4217 currency, found by its alphabetic or numeric code; [code] is the three-digit
 * numeric code that EMV terminals expect.
 */
class CurrencyCode private constructor(val code: String) {

    companion object {
        @JvmStatic
        fun getByCode(code: String?): CurrencyCode {
            val currency = com.neovisionaries.i18n.CurrencyCode.getByCode(code, false)
                    ?: code?.toIntOrNull()?.let { com.neovisionaries.i18n.CurrencyCode.getByCode(it) }
                    ?: throw IllegalArgumentException("Unknown currency code: $code")
            return CurrencyCode(String.format("%03d", currency.numeric))
        }
    }
}

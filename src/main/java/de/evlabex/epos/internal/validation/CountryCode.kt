package de.evlabex.epos.internal.validation

/**
 * An ISO 3166 country, found by its alpha-2, alpha-3 or numeric code; [code] is the three-digit
 * numeric code that EMV terminals expect.
 */
class CountryCode private constructor(val code: String) {

    companion object {
        @JvmStatic
        fun getByCode(code: String?): CountryCode {
            val country = com.neovisionaries.i18n.CountryCode.getByCode(code, false)
                    ?: code?.toIntOrNull()?.let { com.neovisionaries.i18n.CountryCode.getByCode(it) }
                    ?: throw IllegalArgumentException("Unknown country code: $code")
            require(country.numeric >= 0) { "Unknown country code: $code" }
            return CountryCode(String.format("%03d", country.numeric))
        }
    }
}

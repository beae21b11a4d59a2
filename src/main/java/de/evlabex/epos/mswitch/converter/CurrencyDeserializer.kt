/*
 * Deserializes a Currency from a JSON object by reading the whole node and passing its "code" text
 * to Currency.getInstance; deserialize only delegates to deserializeCurrency. A null parser or
 * codec, or a missing "code" field, yields null. A code the JDK rejects is logged and also yields
 * null.
 */
package de.evlabex.epos.mswitch.converter

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode

import java.io.IOException
import java.util.Currency

import timber.log.Timber

class CurrencyDeserializer : JsonDeserializer<Currency>() {

    @Throws(IOException::class)
    override fun deserialize(jp: JsonParser?, ctxt: DeserializationContext?): Currency? {
        return deserializeCurrency(jp, ctxt)
    }

    @Throws(IOException::class)
    fun deserializeCurrency(jp: JsonParser?, ctxt: DeserializationContext?): Currency? {
        return jp?.codec?.readTree<JsonNode>(jp)?.get("code")?.let {
            try {
                Currency.getInstance(it.asText())
            } catch (e: Throwable) {
                Timber.e(e, "Could not parse currency: ")
                null
            }
        }
    }
}

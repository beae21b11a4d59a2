/*
 * Turns a nullable string into an offset-free LocalDateTime; both methods only forward to
 * Util.parseDateTimeWithoutOffset, which settles null and malformed input.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Util
import org.threeten.bp.LocalDateTime

internal class DateTimeConverter : Converter<String, LocalDateTime> {
    @Throws(Exception::class)
    override fun convert(o: String?): LocalDateTime? {
        return parseDateTime(o)
    }

    fun parseDateTime(str: String?): LocalDateTime? {
        return Util.parseDateTimeWithoutOffset(str)
    }
}

/*
 * Converts between a map of EMV tags and a hex TLV string, where each entry is the tag id, a
 * two-hex-digit length and the value. Encoding hex-encodes TEXT values from their ASCII bytes and
 * left-pads other types to whole bytes. Decoding walks the string from the front. It matches each
 * tag by id prefix in EmvTag declaration order, cuts off one field at a time, and stops when no
 * known tag matches.
 */
package de.evlabex.epos.extension.spire.data;

import com.annimon.stream.Stream;

import de.evlabex.epos.extension.spire.protocol.model.tags.EmvTag;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * Utility class for converting emv tags between a {@link Map} and their string format.
 */
public final class EmvConverter {
    private EmvConverter() {
    }

    /**
     * Entries whose value is null or the literal "null" are skipped. If none remain, the result is
     * null rather than an empty string. Output order follows the map's key order.
     */
    public static String convertEmvTagsToString(Map<EmvTag, String> tags) {
        StringBuilder builder = new StringBuilder();
        Stream.of(tags.keySet())
                .filter(emvTag -> hasValue(tags, emvTag))
                .forEach(tag -> appendTlv(tags, builder, tag));

        return builder.length() == 0 ? null : builder.toString();
    }

    private static boolean hasValue(Map tags, EmvTag emvTag) {
        final String value = ((String) tags.get(emvTag));
        return value != null && !"null".equals(value);
    }

    /**
     * For a NUMERIC value "123", length is ceil(3 / 2) = 2, one zero is prefixed to give "0123",
     * and the output is the id, then "02", then "0123". A TEXT value "AB" gives length 02 and
     * value 4142. Lengths above 255 produce three or more hex digits.
     */
    private static void appendTlv(Map tags, StringBuilder emvDataBuilder, final EmvTag emvTag) {
        final String tagValue = ((String) tags.get(emvTag));
        int length = -1;
        String realValue = null;

        emvDataBuilder.append(emvTag.getId().toUpperCase(Locale.ENGLISH));
        switch (emvTag.getTagValueType()) {
            case TEXT:
                length = tagValue.length();
                try {
                    // An empty TEXT value yields length 00 and no value digits.
                    realValue = tagValue.isEmpty() ? "" : String.format("%x", new BigInteger(1, tagValue.getBytes("US-ASCII")));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException("Cannot parse data");
                }
                break;
            case BINARY:
            case NUMERIC:
            case DOL:
            case MIXED:
                StringBuilder prefix = new StringBuilder();
                length = new BigDecimal(tagValue.length()).divide(new BigDecimal(2), RoundingMode.UP).intValue();
                final int prefixLen = length * 2 - tagValue.length();
                for (int i = 0; i < prefixLen; i++) {
                    prefix.append("0");
                }
                realValue = prefix.append(tagValue).toString();
                break;
            default:
                break;
        }
        if (length > -1 && realValue != null) {
            String len = Integer.toHexString(length);
            if (len.length() == 1) {
                emvDataBuilder.append('0');
            }
            emvDataBuilder.append(len.toUpperCase(Locale.ENGLISH));
        } else {
            // Reached for a value type with no case above, because realValue then stays null.
            throw new IllegalStateException("Unknown type of emv tag");
        }
        emvDataBuilder.append(realValue.toUpperCase(Locale.ENGLISH));
    }

    /**
     * Null or "null" gives an empty map. For non-TEXT tags and the authorisation response code,
     * the length digits count bytes and are doubled to get hex characters. Other TEXT tags use
     * them as a character count. Parsing stops without error at the first unknown prefix, and a
     * field cut short throws StringIndexOutOfBoundsException.
     */
    public static Map<EmvTag, String> convertStringToEmvTags(String rawEmvTags) {
        Map<EmvTag, String> map = new EnumMap<>(EmvTag.class);

        if (rawEmvTags == null || "null".equals(rawEmvTags)) {
            return map;
        }

        EmvTag tag;
        int fieldLength;

        while (!rawEmvTags.isEmpty()) {
            tag = findTagById(rawEmvTags);
            if (tag == null) {
                break;
            }

            fieldLength = Integer.parseInt(rawEmvTags.substring(tag.getId().length(), tag.getId().length() + 2), 16);

            if (tag.getTagValueType() != EmvTag.TagValueType.TEXT || tag == EmvTag.AUTHORISATION_RESPONSE_CODE) {
                fieldLength *= 2;
            }

            String emvTagValue = rawEmvTags.substring(tag.getId().length() + 2, tag.getId().length() + 2 + fieldLength);

            // The authorisation response code is stored decoded into characters. Issuer script
            // templates keep their full TLV, including tag and length. All other tags keep the raw
            // value.
            if (tag == EmvTag.AUTHORISATION_RESPONSE_CODE) {
                map.put(tag, hexToBytes(emvTagValue));
            } else if (tag == EmvTag.ISSUER_SCRIPT_TEMPLATE_1 || tag == EmvTag.ISSUER_SCRIPT_TEMPLATE_2) {
                map.put(tag, rawEmvTags.substring(0, tag.getId().length() + 2 + fieldLength));
            } else {
                map.put(tag, emvTagValue);
            }

            rawEmvTags = rawEmvTags.substring(tag.getId().length() + 2 + fieldLength, rawEmvTags.length());
        }

        return map;
    }

    /**
     * Case-insensitive. When one id is a prefix of another, the constant declared earlier wins.
     */
    private static EmvTag findTagById(String str) {
        for (EmvTag tag : EmvTag.values()) {
            if (str.toUpperCase(Locale.ENGLISH).startsWith(tag.getId().toUpperCase(Locale.ENGLISH))) {
                return tag;
            }
        }

        return null;
    }

    /**
     * Turns each hex pair into one char, so "3030" becomes "00". The input must have even length,
     * or charAt throws on the last pair.
     */
    private static String hexToBytes(String hex) {
        int len = hex.length();
        StringBuilder data = new StringBuilder(len / 2);
        for (int i = 0; i < len; i += 2) {
            char hi = hex.charAt(i);
            char lo = hex.charAt(i + 1);
            data.append((char) ((hexDigitValue(hi) << 4) | hexDigitValue(lo)));
        }
        return data.toString();
    }

    private static int hexDigitValue(char hex) {
        if (('a' <= hex) && (hex <= 'f')) return hex - 'a' + 10;
        if (('A' <= hex) && (hex <= 'F')) return hex - 'A' + 10;
        if (('0' <= hex) && (hex <= '9')) return hex - '0';
        throw new IllegalArgumentException(String.valueOf(hex));
    }
}

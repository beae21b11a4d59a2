package de.evlabex.accept.extension.thyron;

import de.evlabex.accept.sdk.util.emv.BERTLV;
import de.evlabex.accept.sdk.util.emv.EMVUtil;
import de.evlabex.accept.sdk.util.emv.EmvTag;
import de.evlabex.accept.sdk.util.emv.EmvUtils;

import java.nio.charset.StandardCharsets;

/**
 * Turns a tag value as the terminal reports it (hex for binary tags, plain text for text tags) into a BERTLV.
 */
public final class ThyronBERTLVDecoder {

    private ThyronBERTLVDecoder() {
    }

    /**
     * @return the TLV, or null for an empty value
     * @throws IllegalArgumentException when a binary value is not hex
     */
    public static BERTLV decodeTag(String value, EmvTag tag) {
        if (value == null || value.isEmpty() || tag == null) {
            return null;
        }
        byte[] bytes = tag.getValueType() == EmvTag.TagValueType.TEXT
                ? value.getBytes(StandardCharsets.US_ASCII)
                : EmvUtils.fromHexString(value);
        return new BERTLV(tag, bytes.length, EMVUtil.encodeTagLength(bytes.length), bytes);
    }
}

/*
 * Parses one BER-TLV item at a time from a stream and builds BER length fields. getNextTLV reads
 * the tag bytes, the length and then the value. An id that EMVTags does not know gets a new BINARY
 * tag named UNKNOWN. The private read turns an early end of stream into an IOException.
 */
package de.evlabex.accept.sdk.util.emv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reading and writing of BER-TLV items.
 */
public final class EMVUtil {

    private EMVUtil() {
    }

    /**
     * Reads one TLV item. A tag that is not one of EMVTags gets its own EmvTag instance.
     *
     * @throws IOException when the stream ends inside the item
     */
    public static BERTLV getNextTLV(InputStream in) throws IOException {
        ByteArrayOutputStream tagBytes = new ByteArrayOutputStream();
        int b = read(in);
        tagBytes.write(b);
        // A first byte with its low five bits all set continues the tag. For example, 0x9F
        // continues, and the next byte 0x26 has bit 7 clear, so the loop stops with id 9f26.
        if ((b & 0x1F) == 0x1F) {
            do {
                b = read(in);
                tagBytes.write(b);
            } while ((b & 0x80) != 0);
        }
        String id = EmvUtils.hexFromBytes(tagBytes.toByteArray());
        EmvTag tag = EMVTags.forId(id);
        if (tag == null) {
            tag = new EmvTag(id, "UNKNOWN", EmvTag.TagValueType.BINARY);
        }

        ByteArrayOutputStream lengthBytes = new ByteArrayOutputStream();
        int first = read(in);
        lengthBytes.write(first);
        int length;
        if ((first & 0x80) == 0) {
            length = first;
        } else {
            // In long form the low seven bits count the big-endian length bytes that follow. For
            // example, 0x81 0xC8 gives 200 and 0x82 0x01 0x00 gives 256.
            int count = first & 0x7F;
            if (count == 0 || count > 3) {
                throw new IOException("Unsupported length encoding");
            }
            length = 0;
            for (int i = 0; i < count; i++) {
                int next = read(in);
                lengthBytes.write(next);
                length = (length << 8) | next;
            }
        }
        byte[] value = new byte[length];
        int offset = 0;
        // read may deliver fewer bytes than asked, so this loops until the value is full. A length
        // of 0 yields an empty value.
        while (offset < length) {
            int n = in.read(value, offset, length - offset);
            if (n < 0) {
                throw new IOException("Value of tag " + id + " is truncated");
            }
            offset += n;
        }
        return new BERTLV(tag, length, lengthBytes.toByteArray(), value);
    }

    private static int read(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new IOException("Unexpected end of TLV data");
        }
        return b;
    }

    /** BER length: one byte below 128, else 0x81/0x82 followed by the length. */
    public static byte[] encodeTagLength(int length) {
        // For example, 100 gives {0x64}, 200 gives {0x81, 0xC8} and 300 gives {0x82, 0x01, 0x2C}.
        if (length < 0x80) {
            return new byte[]{(byte) length};
        } else if (length <= 0xFF) {
            return new byte[]{(byte) 0x81, (byte) length};
        } else if (length <= 0xFFFF) {
            return new byte[]{(byte) 0x82, (byte) (length >> 8), (byte) length};
        }
        throw new IllegalArgumentException("Length too large: " + length);
    }
}

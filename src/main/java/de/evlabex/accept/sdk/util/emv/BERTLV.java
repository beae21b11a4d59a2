/*
 * One BER-TLV item with its tag, length and value. The constructor requires the length to equal
 * the number of value bytes. toBytes writes tag, length and value back out, and the ICC data
 * encoder concatenates these outputs.
 */
package de.evlabex.accept.sdk.util.emv;

import java.io.ByteArrayOutputStream;

/**
 * One BER-TLV item: tag, length, the length's encoded bytes and the value bytes.
 */
public class BERTLV {

    private final EmvTag tag;
    private final int length;
    /**
     * The length is kept in its original encoding, so toBytes writes the same bytes it was given
     * instead of encoding the length again.
     */
    private final byte[] rawEncodedLengthBytes;
    private final byte[] valueBytes;

    public BERTLV(EmvTag tag, int length, byte[] rawEncodedLengthBytes, byte[] valueBytes) {
        // A null value, or a length that differs from the value's size, is rejected, so getLength
        // and getValueBytes always agree.
        if (valueBytes == null || length != valueBytes.length) {
            throw new IllegalArgumentException("length " + length + " does not match the value of tag " + tag);
        }
        this.tag = tag;
        this.length = length;
        // The arrays are stored as passed in and returned as they are by the getters, so changing
        // them later changes this item.
        this.rawEncodedLengthBytes = rawEncodedLengthBytes;
        this.valueBytes = valueBytes;
    }

    public EmvTag getTag() {
        return tag;
    }

    public int getLength() {
        return length;
    }

    public byte[] getRawEncodedLengthBytes() {
        return rawEncodedLengthBytes;
    }

    public byte[] getValueBytes() {
        return valueBytes;
    }

    /** Tag, length and value bytes. */
    public byte[] toBytes() {
        // The three-argument write of ByteArrayOutputStream throws no IOException, so toBytes
        // declares none.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] tagBytes = tag.getTagBytes();
        out.write(tagBytes, 0, tagBytes.length);
        out.write(rawEncodedLengthBytes, 0, rawEncodedLengthBytes.length);
        out.write(valueBytes, 0, valueBytes.length);
        return out.toByteArray();
    }

    @Override
    public String toString() {
        return tag + "=" + EmvUtils.hexFromBytes(valueBytes);
    }
}

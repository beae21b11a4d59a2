// Stand-in for emv-bertlv's Tag (not served by Maven Central): a BER-TLV tag identified by its bytes.
package io.github.binaryfoo.tlv;

import java.util.Arrays;

public final class Tag {
    private final byte[] bytes;

    public Tag(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public static Tag fromHex(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new Tag(b);
    }

    public byte[] getBytes() {
        return bytes.clone();
    }

    public boolean isConstructed() {
        return (bytes[0] & 0x20) != 0;
    }

    public String getHexString() {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Tag && Arrays.equals(bytes, ((Tag) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        return getHexString();
    }
}

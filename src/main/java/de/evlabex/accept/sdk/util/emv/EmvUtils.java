package de.evlabex.accept.sdk.util.emv;

import java.util.Locale;

/**
 * Hex and numeric conversions for EMV data.
 */
public final class EmvUtils {

    private EmvUtils() {
    }

    /** Lower-case hex, two digits a byte. */
    public static String hexFromBytes(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02x", b & 0xFF));
        }
        return sb.toString();
    }

    /** Upper-case hex, two digits a byte. */
    public static String byteArrayToHexString(byte[] bytes) {
        return hexFromBytes(bytes).toUpperCase(Locale.US);
    }

    public static byte[] fromHexString(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Not a hex string of whole bytes: " + hex);
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("Not a hex string: " + hex);
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    /** Big-endian unsigned value of up to four bytes. */
    public static int byteArrayToInt(byte[] bytes) {
        if (bytes.length > 4) {
            throw new IllegalArgumentException("More than 4 bytes");
        }
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /** EMV numeric (n) format: BCD digits, padded on the left to whole bytes; 5411 gives {0x54, 0x11}. */
    public static byte[] intToNumericEncodedByteArray(int value) {
        if (value < 0) {
            throw new IllegalArgumentException("Negative value " + value);
        }
        String digits = Integer.toString(value);
        if (digits.length() % 2 != 0) {
            digits = "0" + digits;
        }
        return fromHexString(digits);
    }
}

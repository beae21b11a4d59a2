/*
 * Renders byte arrays as readable text for logging. Seven control bytes become short names, and
 * every other byte becomes the character with its unsigned value. The bracketed forms separate
 * bytes with commas. writeDataOutString instead starts a new line before each FS or US and adds
 * four spaces after the name.
 */
package de.evlabex.epos.extension.spire.data;

public class ByteUtils {
    private ByteUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * data[0] is read before the loop, so length must be at least 1 and at most data.length. For
     * bytes 0x02, 0x41, 0x03 and length 3 it returns [STX, A, ETX].
     */
    public static String writeStartOfByteArrayString(byte[] data, int length) {
        StringBuilder out = new StringBuilder();
        out.append('[');

        out.append(toControlName(data[0]));
        for (int i = 1; i < length; i++) {
            out.append(", ");
            out.append(toControlName(data[i]));
        }

        out.append(']');
        return out.toString();
    }

    public static String writeOutString(byte[] data) {
        // A null array yields an empty string rather than brackets.
        if (data != null) {
            return writeStartOfByteArrayString(data, data.length);
        } else {
            return "";
        }
    }

    public static String writeDataOutString(byte[] data) {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : data) {
            final String name = toControlName(b);

            if ("FS".equals(name) || "US".equals(name)) {
                stringBuilder.append('\n');
                stringBuilder.append(name);
                stringBuilder.append("    ");
            } else {
                stringBuilder.append(name);
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Gives the same output as writeStartOfByteArrayString but starts at offset, so offset plus
     * length must stay within data.
     */
    public static String writeOutString(byte[] data, int offset, int length) {
        StringBuilder out = new StringBuilder(length);
        out.append('[');

        out.append(toControlName(data[offset]));
        for (int i = 1; i < length; i++) {
            out.append(", ");
            out.append(toControlName(data[offset + i]));
        }

        out.append(']');
        return out.toString();
    }

    private static String toControlName(byte data) {
        switch (data) {
            case 0x1f:
                return "US";
            case 0x1c:
                return "FS";
            case 0x06:
                return "ACK";
            case 0x15:
                return "NAK";
            case 0x04:
                return "EOT";
            case 0x03:
                return "ETX";
            case 0x02:
                return "STX";
            default:
                // Masking with 0xff maps negative bytes to 128 to 255, so byte -1 becomes the char
                // with value 255 instead of a sign-extended value.
                return Character.toString((char) (data & 0xff));
        }
    }
}

package de.evlabex.accept.extension.thyron.fields;

/**
 * Control bytes of the Thyron serial framing.
 */
public enum FieldConstant {
    STX(0x02), ETX(0x03), EOT(0x04), ACK(0x06), NAK(0x15), FS(0x1C), US(0x1F);

    private final byte value;

    FieldConstant(int value) {
        this.value = (byte) value;
    }

    public static byte getValue(FieldConstant fc) {
        return fc.value;
    }

    /** The byte as a char, for searching decoded field strings. */
    public char value() {
        return (char) value;
    }
}

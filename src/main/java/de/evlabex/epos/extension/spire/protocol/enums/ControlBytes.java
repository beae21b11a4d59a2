/*
 * Maps the protocol's framing control characters to their single-byte codes, with a lookup from a
 * received byte back to its constant and a static switch that returns the same codes.
 */
package de.evlabex.epos.extension.spire.protocol.enums;

public enum ControlBytes {

    STX(2),
    ETX(3),
    EOT(4),
    ENQ(5),
    ACK(6),
    NAK(21),
    FS(28),
    US(31);

    private byte value;

    /**
     * Every code is below 128, so the cast to byte keeps the value unchanged.
     */
    ControlBytes(int b) {
        this.value = (byte) b;
    }

    public byte getValue() {
        return value;
    }

    /**
     * Scans the eight constants in order. A byte that matches none of them, such as 7, yields
     * null, so callers must check the result.
     */
    public static ControlBytes from(byte b) {
        for (ControlBytes cb : ControlBytes.values()) {
            if (cb.getValue() == b) {
                return cb;
            }
        }
        return null;
    }

    public static byte getValue(ControlBytes cb) {
        switch (cb) {
            case STX:
                return 2;
            case ETX:
                return 3;
            case EOT:
                return 4;
            case ENQ:
                return 5;
            case ACK:
                return 6;
            case NAK:
                return 21;
            case FS:
                return 28;
            case US:
                return 31;
            default:
                return -1;
        }
    }
}

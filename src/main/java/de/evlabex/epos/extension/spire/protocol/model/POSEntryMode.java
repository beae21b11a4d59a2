/*
 * Builds the POS entry mode code as three characters: a two-digit card input mode followed by a
 * one-digit PIN entry capability. Instances come only from usingMode, optionally chained with
 * withPINEntryMode. If a part is not set, it keeps its unspecified code.
 */
package de.evlabex.epos.extension.spire.protocol.model;

public class POSEntryMode {

    private Mode mode = Mode.UNSPECIFIED;
    private PINEntry pinEntryMode = PINEntry.UNSPECIFIED_OR_UNKNOWN;

    private POSEntryMode() {
    }

    /**
     * This is the only way to get an instance, since the constructor is private. A null mode here
     * makes getEntryMode throw a NullPointerException.
     */
    public static POSEntryMode usingMode(Mode mode) {
        POSEntryMode pos = new POSEntryMode();
        pos.mode = mode;
        return pos;
    }

    /**
     * Changes this same object and returns it, so chained calls all act on one instance.
     */
    public POSEntryMode withPINEntryMode(PINEntry mode) {
        this.pinEntryMode = mode;
        return this;
    }

    /**
     * Joins the two codes. For example, AUTO_ENTRY_VIA_CHIP with EMV_AND_PIN_CAPABLE gives "05" +
     * "3" = "053", and the defaults give "000".
     */
    public String getEntryMode() {
        return mode.getValue() + pinEntryMode.getValue();
    }

    public Mode getMode() {
        return mode;
    }

    public enum Mode {
        UNSPECIFIED("00"),
        MANUAL_ENTRY("01"),
        MAGNETIC_STRIPE_NO_UNALTERED_CONTENT("02"), // Swiped
        BAR_CODE("03"),
        OCR_MICR_READ("04"),
        AUTO_ENTRY_VIA_CHIP("05"), // Chip (dipped)
        AUTO_ENTRY_VIA_CONTACTLESS("07"), // Contactless
        FALLBACK_MANUAL_ENTRY("79"),
        FALLBACK_MAGNETIC_STRIPE("80"),
        MAGNETIC_STRIPE_PRESENT_UNALTERED_CONTENT("90"),
        CONTACTLESS_MAGNETIC_STRIP("91");

        private final String value;

        private Mode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum PINEntry {
        UNSPECIFIED_OR_UNKNOWN("0"),
        CAPABLE("1"),
        NOT_CAPABLE("2"),
        EMV_AND_PIN_CAPABLE("3"),
        EMV_CAPABLE("4"),
        PINPAD_NOT_OPERATIVE("8");

        private final String value;

        private PINEntry(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}

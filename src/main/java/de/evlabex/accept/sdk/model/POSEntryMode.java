/*
 * Builds the point-of-service entry mode code from two enums: a Mode that supplies the first two
 * characters and a PINEntry that supplies the last character. Callers start with usingMode and may
 * chain withPINEntryMode. getEntryMode and toString then return the joined code.
 */
package de.evlabex.accept.sdk.model;

/**
 * The POS entry mode sent with a card payment: the two-digit mode followed by the one-digit PIN entry
 * capability, e.g. AUTO_ENTRY_VIA_CHIP with EMV_AND_PIN_CAPABLE gives "053".
 */
public class POSEntryMode {

    /**
     * Each Mode value is two characters and each PINEntry value is one, so getEntryMode always
     * returns three characters.
     */
    public enum Mode {
        UNSPECIFIED("00"), MANUAL_ENTRY("01"), MAGNETIC_STRIPE_NO_UNALTERED_CONTENT("02"), AUTO_ENTRY_VIA_CHIP("05"),
        AUTO_ENTRY_VIA_CONTACTLESS("07"), FALLBACK_MAGNETIC_STRIPE("80"), MAGNETIC_STRIPE_PRESENT_UNALTERED_CONTENT("90"),
        CONTACLESS_MAGNETIC_STRIP("91");

        private final String value;

        Mode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum PINEntry {
        UNSPECIFIED_OR_UNKNOWN("0"), CAPABLE("1"), NOT_CAPABLE("2"), EMV_AND_PIN_CAPABLE("3"), EMV_CAPABLE("4"),
        PINPAD_NOT_OPERATIVE("8");

        private final String value;

        PINEntry(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * A bare constructor leaves both defaults in place, so getEntryMode returns "00" + "0" =
     * "000".
     */
    private Mode mode = Mode.UNSPECIFIED;
    private PINEntry pinEntry = PINEntry.UNSPECIFIED_OR_UNKNOWN;

    public POSEntryMode() {
    }

    public static POSEntryMode usingMode(Mode mode) {
        POSEntryMode pos = new POSEntryMode();
        pos.mode = mode;
        return pos;
    }

    /**
     * Changes this instance and returns it, so the call can be chained right after usingMode.
     */
    public POSEntryMode withPINEntryMode(PINEntry pinEntry) {
        this.pinEntry = pinEntry;
        return this;
    }

    public Mode getMode() {
        return mode;
    }

    public PINEntry getPINEntry() {
        return pinEntry;
    }

    public String getEntryMode() {
        return mode.getValue() + pinEntry.getValue();
    }

    @Override
    public String toString() {
        return getEntryMode();
    }
}

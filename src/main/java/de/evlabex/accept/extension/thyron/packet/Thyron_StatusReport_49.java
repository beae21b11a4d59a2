/*
 * Reads the terminal's status reports. The two-character code in slot 49500 is matched
 * case-insensitively against the status constants. reactsToCancel then sorts the resulting status
 * into those that still accept a cancel and those that do not. An unknown code gives a null
 * status, which reactsToCancel treats as not cancellable. The packet returns true from
 * enforceProcessing.
 */
package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.PacketType;
import de.evlabex.accept.extension.thyron.TerminalPacket;


/**
 * 49500 status value (two characters, A0-F3).
 */
public class Thyron_StatusReport_49 extends TerminalPacket {

    public Thyron_StatusReport_49() {
        super(PacketType.Thyron_StatusReport, 49);
    }

    @Override
    public boolean enforceProcessing() {
        return true;
    }

    public enum StatusValue {
        /**
         * The first character groups the statuses: A card entry, B application selection, C PIN
         * entry, D amount confirmation, E DCC selection and F gratuity.
         */
        CARD_ENTRY_PROMPTED("A0"), SMARTCARD_INSERTED("A1"), SMARTCARD_REMOVE_PROMPTED("A2"), SMARTCARD_REMOVED("A3"), CARD_ENTRY_BYPASSED("A4"), CARD_ENTRY_TIMED_OUT("A5"), CARD_ENTRY_ABORTED("A6"), CARD_SWIPED("A7"), CARD_SWIPE_ERROR("A8"), CONTACTLESS_CARD_TAPPED("A9"), CONTACTLESS_CARD_ERROR("AA"), PLEASE_FOLLOW_SCREEN_INSTRUCTIONS("AB"), INSERT_OR_SWIPE_FOR_CONTACTLESS("AC"), APPLICATION_SELECTION_STARTED("B0"), APPLICATION_SELECTION_COMPLETED("B1"), PIN_ENTRY_STARTED("C0"), PIN_ENTRY_COMPLETED("C1"), PIN_ENTRY_ABORTED("C2"), PIN_ENTRY_BYPASSED("C3"), PIN_ENTRY_TIMED_OUT("C4"), LAST_PIN_ENTRY("C5"), AMOUNT_CONFIRMATION_STARTED("D0"), AMOUNT_CONFIRMATION_COMPLETED("D1"), AMOUNT_CONFIRMATION_ABORTED("D2"), AMOUNT_CONFIRMATION_BYPASSED("D3"), AMOUNT_CONFIRMATION_TIMED_OUT("D4"), DCC_SELECTION_STARTED("E0"), DCC_CARDHOLDER_CURRENCY_SELECTED("E1"), DCC_CARDHOLDER_CURRENCY_NOT_SELECTED("E2"), DCC_SELECTION_TIMED_OUT("E3"), GRATUITY_ENTRY_STARTED("F0"), GRATUITY_ENTERED("F1"), GRATUITY_NOT_ENTERED("F2"), GRATUITY_ENTRY_TIMED_OUT("F3");

        private final String value;

        StatusValue(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Matching ignores case, so "a0" and "A0" both give CARD_ENTRY_PROMPTED. A null or unknown
         * code such as "G0" returns null.
         */
        static StatusValue from(String value) {
            for (StatusValue v : values()) {
                if (v.value.equalsIgnoreCase(value)) {
                    return v;
                }
            }
            return null;
        }
    }

    public StatusValue getStatusValue() {
        return StatusValue.from(getString(49500));
    }

    /** Statuses during which the terminal still waits for the EPOS and can be cancelled by an ABORT reply. */
    public boolean reactsToCancel() {
        // A null status matches none of the comparisons below, so it yields false.
        StatusValue status = getStatusValue();
        // Twelve statuses count. No abort, bypass or timeout status does. Of the completion
        // statuses only APPLICATION_SELECTION_COMPLETED counts, so PIN_ENTRY_COMPLETED returns
        // false.
        return status == StatusValue.CARD_ENTRY_PROMPTED
                || status == StatusValue.INSERT_OR_SWIPE_FOR_CONTACTLESS
                || status == StatusValue.PLEASE_FOLLOW_SCREEN_INSTRUCTIONS
                || status == StatusValue.SMARTCARD_INSERTED
                || status == StatusValue.SMARTCARD_REMOVE_PROMPTED
                || status == StatusValue.CARD_SWIPED
                || status == StatusValue.CARD_SWIPE_ERROR
                || status == StatusValue.APPLICATION_SELECTION_STARTED
                || status == StatusValue.APPLICATION_SELECTION_COMPLETED
                || status == StatusValue.PIN_ENTRY_STARTED
                || status == StatusValue.AMOUNT_CONFIRMATION_STARTED
                || status == StatusValue.DCC_SELECTION_STARTED;
    }
}

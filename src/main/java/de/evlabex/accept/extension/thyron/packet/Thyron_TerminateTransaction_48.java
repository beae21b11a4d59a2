/*
 * Reads the terminal's terminate-transaction packet and turns the number in slot 48500 into a
 * termination reason, never null. A missing or unknown number becomes POSMATE_GENERAL_FAILURE. It
 * returns true from enforceProcessing.
 */
package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.PacketType;
import de.evlabex.accept.extension.thyron.TerminalPacket;


/**
 * 48500 terminate reason (0-23).
 */
public class Thyron_TerminateTransaction_48 extends TerminalPacket {

    public Thyron_TerminateTransaction_48() {
        super(PacketType.Thyron_TerminateTransaction, 48);
    }

    @Override
    public boolean enforceProcessing() {
        return true;
    }

    public enum TerminateReason {
        POSMATE_GENERAL_FAILURE(0), CHIP_APPLICATION_SELECTION_FAILURE(1), CHIP_INITIATE_APPLICATION_PROCESSING_FAILURE(2), CHIP_READ_APPLICATION_DATA_FAILURE(3), CHIP_OFFLINE_DATA_AUTHENTICATION_FAILURE(4), CHIP_PROCESS_RESTRICTIONS_FAILURE(5), CHIP_TERMINAL_RISK_MANAGMENT_FAILURE(6), CHIP_CARDHOLDER_VERIFICATION_METHOD_FAILURE(7), CHIP_TERMINAL_ACTION_ANALYSIS_FAILURE(8), CHIP_CARD_ACTION_ANALYSIS_FAILURE(9), CHIP_COMPLETITION_FAILURE(10), EPOS_TRANSACTION_TERMINATED(11), CHIP_NO_ANSWER_TO_RESET(12), SWIPE_READ_FAILURE(13), CHIP_CARD_REMOVED(14), POSMATE_USER_CANCELLED(15), CHIP_NO_SUPPORT_APPLICATIONS(16), CHIP_CARD_BLOCKED(17), CHIP_READ_FAILURE(18), POSMATE_USER_TIME_OUT(19), POSMATE_DUKPT_KEY_FAILURE(20), POSMATE_MK_SK_KEY_FAILURE(21), CONTACTLESS_NOT_ALLOWED(22), CONTACTLESS_ABORTED_ALLOWED(23);

        private final int value;

        TerminateReason(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear search by wire value 0-23; anything else returns null.
         */
        static TerminateReason from(int value) {
            for (TerminateReason v : values()) {
                if (v.value==value) {
                    return v;
                }
            }
            return null;
        }
    }

    public TerminateReason getReason() {
        // A null slot is read as 0. The long is cast to int, so only its low 32 bits are matched.
        TerminateReason reason = TerminateReason.from((int) (getLong(48500) == null ? 0 : getLong(48500)));
        // Unknown values, for example 24, fall back to general failure, the same constant a
        // missing slot gives.
        return reason == null ? TerminateReason.POSMATE_GENERAL_FAILURE : reason;
    }
}

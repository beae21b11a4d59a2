/*
 * Reads the terminal's complete-transaction packet. Each getter takes the value digit() reads from
 * its slot and maps it onto an enum constant by wire value. An unknown value gives null for the
 * result and the action, while card checks fall back to no checks required. The packet returns
 * true from enforceProcessing.
 */
package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.PacketType;
import de.evlabex.accept.extension.thyron.TerminalPacket;


/**
 * 47500 application identifier, 47501 result, 47502 completion action, 47503 card checks, 47504 gratuity.
 */
public class Thyron_CompleteTransaction_47 extends TerminalPacket {

    public Thyron_CompleteTransaction_47() {
        super(PacketType.Thyron_CompleteTransaction, 47);
    }

    @Override
    public boolean enforceProcessing() {
        return true;
    }

    public enum CompleteTransactionResult {
        APPROVED(0), DECLINED(1), APPROVED_AFTER_REFERRAL(2), DEVLINED_AFTER_REFERRAL(3);

        private final int value;

        CompleteTransactionResult(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear search by wire value; any value outside 0-3 returns null.
         */
        static CompleteTransactionResult from(int value) {
            for (CompleteTransactionResult v : values()) {
                if (v.value==value) {
                    return v;
                }
            }
            return null;
        }
    }

    public enum CompletitionAction {
        NO_CAPTURE_REVERSAL_OR_ADVICE_IS_REQUIRED(0), ADVICE_REQUIRED(1), REVERSAL_REQUIRED(2), CAPTURE_REQUIRED(4), NO_EFT_OR_OFFLINE(6);

        private final int value;

        CompletitionAction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Any value other than 0, 1, 2, 4 or 6 returns null, for example 3 or 5.
         */
        static CompletitionAction from(int value) {
            for (CompletitionAction v : values()) {
                if (v.value==value) {
                    return v;
                }
            }
            return null;
        }
    }

    public enum CardChecks {
        NO_CHECKS_REQUIRED(0), SIGNATURE_REQUIRED(1);

        private final int value;

        CardChecks(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Returns null for any value other than 0 or 1.
         */
        static CardChecks from(int value) {
            for (CardChecks v : values()) {
                if (v.value==value) {
                    return v;
                }
            }
            return null;
        }
    }

    public CompleteTransactionResult getCompleteTransactionResult() {
        // Can return null when the slot's digit has no matching constant.
        return CompleteTransactionResult.from(digit(47501));
    }

    public CompletitionAction getCompletitionAction() {
        // Can return null, for example when the digit is 3.
        return CompletitionAction.from(digit(47502));
    }

    public CardChecks getCardChecks() {
        CardChecks checks = CardChecks.from(digit(47503));
        // A missing or unknown digit, say 7, is treated as no checks required, so callers never
        // get null here.
        return checks == null ? CardChecks.NO_CHECKS_REQUIRED : checks;
    }
}

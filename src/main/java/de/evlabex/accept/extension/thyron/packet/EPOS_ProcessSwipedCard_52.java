/*
 * Builds the outgoing result of a swiped-card transaction. The response code and the result's int
 * go into slot 52000, and the enum itself is kept for later reading.
 */
package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.EPOSPacket;
import de.evlabex.accept.extension.thyron.PacketType;


public class EPOS_ProcessSwipedCard_52 extends EPOSPacket {

    public EPOS_ProcessSwipedCard_52(ResponseCode responseCode, TransactionResult result) {
        super(PacketType.EPOS_ProcessSwipedCard, 52, true, false, 1);
        setResponseCode(responseCode);
        this.transactionResult = result;
        // A null result throws NullPointerException here, after the response code has already been
        // set.
        setValue(52000, (long) result.getValue());
    }

    public enum TransactionResult {
        COMPLETED(0), DECLINED(1), SIGNATURE_CHECK(2), REFERRAL_NEEDED(3), VOID(4), CANCELLED(5);

        private final int value;

        TransactionResult(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Set once in the constructor, so the getter returns exactly what was sent.
     */
    private final TransactionResult transactionResult;

    public TransactionResult getTransactionResult() {
        return transactionResult;
    }
}

/*
 * Builds the outgoing reply to a swiped-transaction data request. It carries the given response
 * code and, once setConstraintChecks is called, the constraint-check bits. The amount slot 53000
 * is not filled by this class.
 */
package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.EPOSPacket;
import de.evlabex.accept.extension.thyron.PacketType;


public class EPOS_GetSwipedTransactionData_53 extends EPOSPacket {

    /**
     * 53000 amount in minor units, 53001 constraint checks.
     */
    public EPOS_GetSwipedTransactionData_53(ResponseCode responseCode) {
        super(PacketType.EPOS_GetSwipedTransactionData, 53, true, false, 2);
        setResponseCode(responseCode);
    }

    /** Bit 0: prompt for gratuity, bit 1: request online PIN. */
    public static class ConstraintChecks {
        private boolean promptForGratuity;
        private boolean requestOnlinePIN;

        public void setPromptForGratuity(boolean promptForGratuity) {
            this.promptForGratuity = promptForGratuity;
        }

        public void setRequestOnlinePIN(boolean requestOnlinePIN) {
            this.requestOnlinePIN = requestOnlinePIN;
        }

        public int getValue() {
            // Packs the two flags as bits. Both set gives 1 | 2 = 3, only the PIN flag gives 2,
            // and neither gives 0.
            return (promptForGratuity ? 1 : 0) | (requestOnlinePIN ? 2 : 0);
        }
    }

    public void setConstraintChecks(ConstraintChecks checks) {
        // A null checks object throws NullPointerException. The int is widened to long for
        // setValue.
        setValue(53001, (long) checks.getValue());
    }
}

/*
 * Builds the outgoing start-process packet, whose slot count depends on whether date, amounts and
 * gratuity are sent. Only the process type has a setter here.
 */
package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.EPOSPacket;
import de.evlabex.accept.extension.thyron.PacketType;


public class EPOS_StartProcess_41 extends EPOSPacket {

    /**
     * 41000 process type, 41001 flags, 41002 date, 41003 transaction type, 41004 amount, 41005 other amount,
     * 41006 gratuity.
     */
    public EPOS_StartProcess_41(boolean withDateAndAmount, boolean gratuity) {
        // With date and amount plus gratuity the count is 7 (41000-41006); without gratuity it is
        // 6. Without date and amount it is 2, whatever gratuity is.
        super(PacketType.EPOS_StartProcess, 41, false, false, withDateAndAmount ? (gratuity ? 7 : 6) : 2);
    }

    public enum ProcessType {
        Icc_0(0), Swipe_1(1), IccWithSwipeFallback_2(2), ContactlessCardIccSwipeAlowed_9(9);

        private final int value;

        ProcessType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public void setProcessType(ProcessType processType) {
        setValue(41000, (long) processType.getValue());
    }
}

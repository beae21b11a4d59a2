/*
 * Packet 47 for the terminal, carrying in field 47000 the attendant action that completing the
 * transaction requires.
 */
package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.EPOSPacket;
import de.evlabex.accept.extension.thyron.PacketType;


public class EPOS_CompleteTransaction_47 extends EPOSPacket {

    public EPOS_CompleteTransaction_47() {
        super(PacketType.EPOS_CompleteTransaction, 47, true, false, 1);
    }

    public enum AttendantAction {
        NO_ACTION(0), SIGNATURECHECK_REQUIRED(1), REFERRAL_NEEDED(2);

        private final int value;

        AttendantAction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public void setAttendantAction(AttendantAction action) {
        // The field holds the action's number as a long, e.g. REFERRAL_NEEDED gives 2.
        setValue(47000, (long) action.getValue());
    }
}

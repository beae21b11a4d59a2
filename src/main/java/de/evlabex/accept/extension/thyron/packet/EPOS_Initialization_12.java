/*
 * Builds the outgoing initialisation packet from an array of field strings.
 */
package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.EPOSPacket;
import de.evlabex.accept.extension.thyron.PacketType;


public class EPOS_Initialization_12 extends EPOSPacket {

    /**
     * @param fields the level-2 initialisation fields, in wire order (12000, 12001, ...)
     */
    public EPOS_Initialization_12(String[] fields) {
        super(PacketType.EPOS_Initialize, 12, false, true, 0);
        // A null array leaves the packet without values instead of failing.
        if (fields != null) {
            for (int i = 0; i < fields.length; i++) {
                // Three fields land in 12000, 12001 and 12002.
                setValue(12000 + i, fields[i]);
            }
        }
    }
}

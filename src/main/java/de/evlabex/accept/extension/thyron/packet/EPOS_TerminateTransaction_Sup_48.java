package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.EPOSPacket;
import de.evlabex.accept.extension.thyron.PacketType;


/**
 * Asks the terminal for the values of up to 25 EMV tags.
 */
public class EPOS_TerminateTransaction_Sup_48 extends EPOSPacket {

    public EPOS_TerminateTransaction_Sup_48() {
        super(PacketType.EPOS_TerminateTransaction_Sup, 48, true, true, 1);
        setResponseCode(ResponseCode.REQUIRE_SUPPLEMENTARY);
    }

    private final StringBuilder tags = new StringBuilder();

    /** Tag ids are concatenated; ids of up to two characters are padded with "00". */
    public void addTag(String tag) {
        tags.append(tag);
        if (tag.length() <= 2) {
            tags.append("00");
        }
        setValue(48000, tags.toString());
    }
}

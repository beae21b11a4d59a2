/*
 * Decodes a terminal frame into a typed packet. fromData cuts out the body between the first byte
 * and the last two, reads the code, SEQ and response digits, and lets create choose the subclass.
 * It stores the fields under their ids, or in tagList for supplementary replies, and then calls
 * the subclass's parse hook. The typed getters read the stored strings and return null for absent,
 * empty or unparsable values.
 */
package de.evlabex.accept.extension.thyron;

import de.evlabex.accept.extension.thyron.fields.FieldConstant;
import de.evlabex.accept.extension.thyron.packet.*;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A packet the terminal sends: STX | code | SEQ | response | fields split by FS | ETX | LRC. Field n of message m
 * is read under m x 1000 + 500 + n. A reply carrying response 2 (supplementary) to 46, 47, 48 or 54 holds the
 * requested tag values, one per field, under m x 1000 + 600.
 */
public abstract class TerminalPacket extends BasePacket {

    private final List<String> tagList = new ArrayList<>();

    protected TerminalPacket(PacketType type, int messageCode) {
        super(type, messageCode);
    }

    public static TerminalPacket fromData(byte[] data) {
        // The first byte is taken as STX and the last two as ETX and LRC. With six bytes the body
        // has only three characters and is rejected below, so seven is the smallest frame that
        // gets through.
        if (data == null || data.length < 6) {
            return null;
        }
        int etx = data.length - 2;
        String body = new String(data, 1, etx - 1, StandardCharsets.US_ASCII);
        if (body.length() < 4) {
            return null;
        }
        int code;
        try {
            // A non-numeric code gives null, as does an unknown code below, e.g. 16.
            code = Integer.parseInt(body.substring(0, 2));
        } catch (NumberFormatException e) {
            return null;
        }
        // SEQ is the character minus '0', e.g. '7' gives 7.
        int seq = body.charAt(2) - '0';
        // A response digit outside 0 to 3 leaves responseCode null, and such a packet is then not
        // treated as supplementary.
        ResponseCode response = ResponseCode.fromValue(body.charAt(3) - '0');
        boolean sup = response == ResponseCode.REQUIRE_SUPPLEMENTARY;
        TerminalPacket packet = create(code, sup);
        if (packet == null) {
            return null;
        }
        packet.SEQ = seq;
        packet.responseCode = response;
        String rest = body.substring(4);
        List<String> fields = rest.isEmpty() ? new ArrayList<String>()
                : Arrays.asList(rest.split(String.valueOf(FieldConstant.FS.value()), -1));
        if (sup) {
            // Supplementary fields keep their order in tagList, and values stays empty.
            packet.tagList.addAll(fields);
        } else {
            for (int i = 0; i < fields.size(); i++) {
                // For code 42, field 0 is stored under 42500 and field 2 under 42502.
                packet.values.put(code * 1000 + 500 + i, fields.get(i));
            }
        }
        // Runs after SEQ, response and fields are set, so subclasses can read them with the
        // getters.
        packet.parse();
        return packet;
    }

    private static TerminalPacket create(int code, boolean sup) {
        switch (code) {
            case 12: return new Thyron_Initialization_12();
            case 13: return new Thyron_StandBy_13();
            case 14: return new Thyron_Restart_14();
            case 15: return new Thyron_GetInformation_15();
            case 42: return new Thyron_GetTransactionAppData_42();
            case 46: return sup ? new Thyron_GoOnline_Sup_46() : new Thyron_GoOnline_46();
            case 47: return sup ? new Thyron_CompleteTransaction_Sup_47() : new Thyron_CompleteTransaction_47();
            case 48: return sup ? new Thyron_TerminateTransaction_Sup_48() : new Thyron_TerminateTransaction_48();
            case 49: return new Thyron_StatusReport_49();
            case 50: return new Thyron_GetCashbackAmount_50();
            case 52: return new Thyron_ProcessSwipedCard_52();
            case 53: return new Thyron_GetSwipedTransactionData_53();
            case 54: return sup ? new Thyron_SignatureVerified_Sup_54() : new Thyron_SignatureVerified_54();
            case 62: return new Thyron_FileDownload_62();
            default: return null;
        }
    }

    /** Reads the typed values after the fields are filled. */
    protected void parse() {
    }

    public ResponseCode getResponse() {
        return responseCode;
    }

    /**
     * True for messages the terminal starts (and supplementary replies): they are processed even while another
     * reply is awaited.
     */
    public boolean enforceProcessing() {
        return false;
    }

    public String getSimpleValueOfMessageForDisplay() {
        // For supplementary replies values is empty, so the tags are shown instead.
        return values.isEmpty() ? tagList.toString() : values.toString();
    }

    public String getString(int field) {
        String value = values.get(field);
        // An empty field is treated the same as a missing one.
        return value == null || value.isEmpty() ? null : value;
    }

    public Long getLong(int field) {
        String value = getString(field);
        if (value == null) {
            return null;
        }
        try {
            // Trimmed first, so a padded value such as " 150" gives 150.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public BigDecimal getBigDecimal(int field) {
        String value = getString(field);
        if (value == null) {
            return null;
        }
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public List<String> getTagList(int field) {
        // Any id ending in 600 returns the tags, e.g. 46600; callers get a copy, so changing it
        // leaves the packet unchanged.
        return field % 1000 == 600 ? new ArrayList<>(tagList) : new ArrayList<String>();
    }

    /** Digit of a one-digit field, or -1. */
    protected int digit(int field) {
        String value = getString(field);
        // Reads only the first character, e.g. "12" gives 1.
        return value == null ? -1 : value.charAt(0) - '0';
    }
}

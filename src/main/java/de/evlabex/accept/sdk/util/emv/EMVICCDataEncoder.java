package de.evlabex.accept.sdk.util.emv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Encodes TLV items as the EMV ICC data string sent to the backend (upper-case hex).
 */
public final class EMVICCDataEncoder {

    private EMVICCDataEncoder() {
    }

    public static String buildEmvIccData(List<BERTLV> tlvs) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (BERTLV tlv : tlvs) {
            out.write(tlv.toBytes());
        }
        return EmvUtils.byteArrayToHexString(out.toByteArray());
    }
}

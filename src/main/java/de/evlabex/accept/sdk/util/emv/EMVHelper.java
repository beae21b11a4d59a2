/*
 * Turns a hex ICC data string into a list of TLV items. It decodes the hex, then calls
 * EMVUtil.getNextTLV repeatedly until the stream is used up.
 */
package de.evlabex.accept.sdk.util.emv;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses EMV ICC data strings back into TLV items.
 */
public final class EMVHelper {

    public static class EMVHelperException extends Exception {
        public EMVHelperException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private EMVHelper() {
    }

    public static List<BERTLV> parseString(String hex) throws EMVHelperException {
        List<BERTLV> out = new ArrayList<>();
        // A null or empty input yields an empty list rather than an error.
        if (hex == null || hex.isEmpty()) {
            return out;
        }
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(EmvUtils.fromHexString(hex));
            // Every remaining byte must belong to a complete item. If the last item is cut short,
            // the error surfaces as one of the caught exceptions.
            while (in.available() > 0) {
                out.add(EMVUtil.getNextTLV(in));
            }
        } catch (IOException | IllegalArgumentException e) {
            throw new EMVHelperException("Invalid EMV data: " + hex, e);
        }
        return out;
    }
}

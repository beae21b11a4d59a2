/*
 * An IOException that also carries a MessageProcessCode, so callers can tell a parse failure, an
 * invalid response and a missing MAC apart without reading the message text.
 */
package de.evlabex.epos.extension.spire.exceptions;

import java.io.IOException;

public class SpireMessageProcessException extends IOException {

    public MessageProcessCode getCode() {
        return code;
    }

    private final MessageProcessCode code;

    /**
     * getValue returns the number fixed here (0 to 2), which unlike ordinal() stays the same if
     * the constants are reordered.
     */
    public enum MessageProcessCode {
        PARSE_DATA_ERROR(0),
        INVALID_RESPONSE(1),
        MISSING_MAC(2);

        private int value;

        MessageProcessCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public SpireMessageProcessException(String detailMessage, MessageProcessCode code) {
        super(detailMessage);
        this.code = code;
    }

    public SpireMessageProcessException(String message, Throwable cause, MessageProcessCode code) {
        super(message, cause);
        this.code = code;
    }

}

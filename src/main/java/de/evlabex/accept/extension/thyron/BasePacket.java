/*
 * Shared state for packets in both directions: subclasses fill SEQ, responseCode and the values
 * map, and the base class exposes them together with a success flag that callers set. values is
 * insertion-ordered, so toString lists fields in the order they were stored.
 */
package de.evlabex.accept.extension.thyron;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A Thyron message: two-digit message code, one-digit SEQ, an optional one-digit response code and
 * fields keyed by message code x 1000 + n.
 */
public abstract class BasePacket {

    public enum ResponseCode {
        SUCCESS(0), PROCESS_FAILURE(1), REQUIRE_SUPPLEMENTARY(2), ABORT(3);

        private final int value;

        ResponseCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Returns null for any value outside 0 to 3, e.g. 5.
         */
        public static ResponseCode fromValue(int value) {
            for (ResponseCode code : values()) {
                if (code.value == value) {
                    return code;
                }
            }
            return null;
        }
    }

    private final PacketType type;
    private final int messageCode;
    /**
     * Left protected so parsers and subclasses can write it directly without a setter.
     */
    protected int SEQ = 0;
    protected ResponseCode responseCode = ResponseCode.SUCCESS;
    /**
     * Independent of responseCode: it stays false until setSuccess is called.
     */
    private boolean success = false;
    protected final Map<Integer, String> values = new LinkedHashMap<>();

    protected BasePacket(PacketType type, int messageCode) {
        this.type = type;
        this.messageCode = messageCode;
    }

    public PacketType getType() {
        return type;
    }

    public int getMessageCode() {
        return messageCode;
    }

    public int getSEQ() {
        return SEQ;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ResponseCode getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(ResponseCode responseCode) {
        this.responseCode = responseCode;
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public String toString() {
        return getName() + "{seq=" + SEQ + ", res=" + responseCode + ", values=" + values + "}";
    }
}

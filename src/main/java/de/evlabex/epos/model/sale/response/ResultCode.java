/*
 * Result codes for a sale, each pairing a numeric code with a message; only SUCCESS and
 * SUCCESS_CONFIRM_REQUIRED carry text, every other constant has an empty message. Jackson writes
 * each constant through getValue, as the decimal string of its code rather than the constant name.
 */
package de.evlabex.epos.model.sale.response;

import com.fasterxml.jackson.annotation.JsonValue;

public enum ResultCode {

    SUCCESS(1000, "Payment OK."),
    SUCCESS_CONFIRM_REQUIRED(1001, "Transaction OK."),
    CLIENT_ERROR(2000, ""),
    GATEWAY_ERROR_3000(3000, ""),
    GATEWAY_ERROR_3001(3001, ""),
    GATEWAY_ERROR_3002(3002, ""),
    GATEWAY_ERROR_3003(3003, ""),
    GATEWAY_ERROR_3004(3004, ""),
    GATEWAY_ERROR_3005(3005, ""),
    GATEWAY_ERROR_3006(3006, ""),
    GATEWAY_ERROR_3007(3007, ""),
    GATEWAY_ERROR_3008(3008, ""),
    GATEWAY_ERROR_3009(3009, ""),
    GATEWAY_ERROR_3010(3010, ""),
    GATEWAY_ERROR_3011(3011, ""),
    GATEWAY_ERROR_3012(3012, ""),
    GATEWAY_ERROR_3013(3013, ""),
    GATEWAY_ERROR_3014(3014, ""),
    GATEWAY_ERROR_3015(3015, ""),
    GATEWAY_ERROR_3016(3016, ""),
    GATEWAY_ERROR_3017(3017, ""),
    GATEWAY_ERROR_3018(3018, ""),
    GATEWAY_ERROR_3019(3019, ""),
    GATEWAY_ERROR_3020(3020, ""),
    GATEWAY_ERROR_3021(3021, ""),
    GATEWAY_ERROR_3022(3022, ""),
    CODE_SWITCH_ERRORS_BASE_VALUE(4000, ""),
    HSM_COMMUNICATION_ERROR(4001, ""),
    GATEWAY_COMMUNICATION_ERROR(4002, ""),
    UNDEFINED_ERROR(4003, ""),
    ACCESS_DENIED(4004, ""),
    SKIPPED(5000, "");

    /**
     * Empty for most constants, so code that shows a message needs its own text when this is
     * empty.
     */
    private final String message;
    private final int code;


    ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    @JsonValue
    public String getValue() {
        return Integer.toString(code);
    }
}

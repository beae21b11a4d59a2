package de.evlabex.epos.mswitch.model.sale.response;

import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.evlabex.epos.mswitch.converter.TxStatusCodeDeserializer;

/**
 * List of transaction status codes (useful for programmatical handling).
 */
@JsonDeserialize(using = TxStatusCodeDeserializer.class)
public enum TxStatusCode {

    /**
     * Payment OK.
     */
    SUCCESS(1000, "Payment OK."),

    /**
     * Transaction OK, a confirmation is required.
     */
    SUCCESS_CONFIRM_REQUIRED(1001, "Transaction OK."),

    /**
     * Transaction failed due to client error.
     */
    CLIENT_ERROR(2000, ""),

    /**
     * Provider-side error.
     */
    GATEWAY_ERROR_3000(3000, "Provider-side error."),

    /**
     * Authorization declined.
     */
    GATEWAY_ERROR_3001(3001, "Authorization declined."),

    /**
     * Retain card. Possibly lost or stolen card or fraud suspected.
     */
    GATEWAY_ERROR_3002(3002, "Retain card. Possibly lost or stolen card or fraud suspected."),

    /**
     * The transaction was partially approved. Please contact the acquiring processor for further information.
     */
    GATEWAY_ERROR_3003(
            3003,
            "ThJe transaction was partially approved. Please contact the acquiring processor for further information."
            ),

    /**
     * Invalid card.
     */
    GATEWAY_ERROR_3004(3004, "Invalid card."),

    /**
     * Card expired.
     */
    GATEWAY_ERROR_3005(3005, "Card expired."),

    /**
     * Number of PIN entry exceeded.
     */
    GATEWAY_ERROR_3006(3006, "Number of PIN entry exceeded."),

    /**
     * Funds or credit limit exceeded.
     */
    GATEWAY_ERROR_3007(3007, "Funds or credit limit exceeded."),

    /**
     * Incorrect PIN.
     */
    GATEWAY_ERROR_3008(3008, "Incorrect PIN."),

    /**
     * Restricted card.
     */
    GATEWAY_ERROR_3009(3009, "Restricted card."),

    /**
     * PIN entry necessary.
     */
    GATEWAY_ERROR_3010(3010, "PIN entry necessary."),

    /**
     * The PIN validation could not be accomplished.
     */
    GATEWAY_ERROR_3011(3011, "The PIN validation could not be accomplished."),

    /**
     * Purchase amount only, no cash back allowed.
     */
    GATEWAY_ERROR_3012(3012, "Purchase amount only, no cash back allowed."),

    /**
     * Black-listed credit card number.
     */
    GATEWAY_ERROR_3013(3013, "Black-listed credit card number."),

    /**
     * Declined by risk management, no information for cardholder!
     */
    GATEWAY_ERROR_3014(3014, "Declined by risk management, no information for cardholder!"),

    /**
     * Declined by risk management.
     */
    GATEWAY_ERROR_3015(3015, "Declined by risk management."),

    /**
     * Payment has been denied by the gateway.
     */
    GATEWAY_ERROR_3016(3016, "Payment has been denied by the gateway."),

    /**
     * Payment has been denied by the gateway due to its AVS high risk.
     */
    GATEWAY_ERROR_3017(3017, "Payment has been denied by the gateway due to its AVS high risk."),

    /**
     * Payment has been denied by the gateway due to the interchange timeout.
     */
    GATEWAY_ERROR_3018(3018, "Payment has been denied by the gateway due to the interchange timeout."),

    /**
     * Payment has been declined.
     */
    GATEWAY_ERROR_3019(3019, "Payment has been declined."),

    /**
     * Payment has been denied by the gateway due to the LUHN check failure.
     */
    GATEWAY_ERROR_3020(3020, "Payment has been denied by the gateway due to the LUHN check failure."),

    /**
     * Parameter is malformed.
     */
    GATEWAY_ERROR_3021(3021, "Parameter is malformed."),

    /**
     * Payment has been denied by the gateway.
     */
    GATEWAY_ERROR_3022(3022, "Payment has been denied by the gateway."),

    /**
     * Switch error; base value of the switch error codes.
     */
    CODE_SWITCH_ERRORS_BASE_VALUE(4000, "Switch error."),

    /**
     * HSM communication error.
     */
    HSM_COMMUNICATION_ERROR(4001, "HSM communication error."),

    /**
     * Gateway communication error.
     */
    GATEWAY_COMMUNICATION_ERROR(4002, "Gateway communication error."),

    /**
     * Unable to translate the error code to an error status.
     */
    UNDEFINED_ERROR(4003, "Unable to translate the error code to an error status."),

    /**
     * Access denied.
     */
    ACCESS_DENIED(4004, "Access denied."),

    /**
     * Payment has been skipped.
     */
    SKIPPED(5000, "Payment skipped.");

    /**
     * Codes group by thousand: 1000s success, 2000 client error, 3000s provider-side errors, 4000s
     * switch errors, 5000 skipped. Every code is unique, which valueOfCode relies on to return a
     * single constant.
     */
    private final int code;
    private final String message;

    TxStatusCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    /**
     * Parses decimal text such as "3005", then maps it as the int overload does. Null,
     * non-numeric, padded or out-of-int-range text throws NumberFormatException instead of
     * yielding UNDEFINED_ERROR.
     */
    public static TxStatusCode valueOfCode(String code) {
        return valueOfCode(Integer.valueOf(code).intValue());
    }

    /**
     * Scans every constant in declaration order. An unknown code such as 9999 returns
     * UNDEFINED_ERROR (4003), never null or an exception, so callers cannot tell it apart from a
     * real 4003.
     */
    public static TxStatusCode valueOfCode(int code) {
        for(TxStatusCode status : values()) {
            if(status.getCode() == code) {
                return status;
            }
        }
        return UNDEFINED_ERROR;
    }

    /**
     * Serialized as the code in string form, so GATEWAY_ERROR_3005 is written as "3005", not as
     * the constant name. Reading goes through the TxStatusCodeDeserializer declared on this enum,
     * so a change of format here must be matched there.
     */
    @JsonValue
    public String getValue() {
        return Integer.toString(code);
    }
}

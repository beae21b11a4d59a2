/*
 * Maps numeric authorization codes to named constants, each carrying its code and a message.
 * valueOfCode turns a code number back into its constant. Codes are grouped by thousands: 1000s
 * for success, 2000 for a client error, 3000s for gateway declines, 4000s for switch-side errors
 * and 5000 for a skipped transaction.
 */
package de.evlabex.epos.internal.terminal.model.payment.authorization;

public enum AuthorizationResultCode {

    SUCCESS(1000, "Transaction OK."),
    /**
     * Shares its message with SUCCESS, so the two can be told apart only by constant or code, not
     * by message.
     */
    SUCCESS_CONFIRM_REQUIRED(1001, "Transaction OK."),

    CLIENT_ERROR(2000, ""),

    GATEWAY_ERROR_3000(3000, "Provider-side error."),
    GATEWAY_ERROR_3001(3001, "Authorization declined."),
    GATEWAY_ERROR_3002(3002, "Retain card. Possibly lost or stolen card or fraud suspected."),
    GATEWAY_ERROR_3003(3003, "The transaction was partially approved. Please contact the acquiring processor for further information."),
    GATEWAY_ERROR_3004(3004, "Invalid card."),
    GATEWAY_ERROR_3005(3005, "Card expired."),
    GATEWAY_ERROR_3006(3006, "Number of PIN entry exceeded."),
    GATEWAY_ERROR_3007(3007, "Funds or credit limit exceeded."),
    GATEWAY_ERROR_3008(3008, "Incorrect PIN."),
    GATEWAY_ERROR_3009(3009, "Restricted card."),
    GATEWAY_ERROR_3010(3010, "PIN entry necessary."),
    GATEWAY_ERROR_3011(3011, "The PIN validation could not be accomplished."),
    GATEWAY_ERROR_3012(3012, "Purchase amount only, no cash back allowed."),
    GATEWAY_ERROR_3013(3013, "Black-listed credit card number."),
    GATEWAY_ERROR_3014(3014, "Declined by risk management, no information for cardholder!"),
    GATEWAY_ERROR_3015(3015, "Declined by risk management."),
    GATEWAY_ERROR_3016(3016, "Transaction has been denied by the gateway."),
    GATEWAY_ERROR_3017(3017, "Transaction has been denied by the gateway due to its AVS high risk."),
    GATEWAY_ERROR_3018(3018, "Transaction has been denied by the gateway due to the interchange timeout."),
    GATEWAY_ERROR_3019(3019, "Transaction has been declined."),
    GATEWAY_ERROR_3020(3020, "Transaction has been denied by the gateway due to the LUHN check failure."),
    GATEWAY_ERROR_3021(3021, "Parameter is malformed."),
    /**
     * Shares its message with 3016, so the message alone cannot identify the code.
     */
    GATEWAY_ERROR_3022(3022, "Transaction has been denied by the gateway."),

    CODE_SWITCH_ERRORS_BASE_VALUE(4000, "Switch error."),
    HSM_COMMUNICATION_ERROR(4001, "HSM communication error."),
    GATEWAY_COMMUNICATION_ERROR(4002, "Gateway communication error."),
    UNDEFINED_ERROR(4003, "Unable to translate the error code to an error status."),
    ACCESS_DENIED(4004, "Access denied."),

    SKIPPED(5000, "Transaction skipped.");


    /**
     * Every constant has a distinct code, which valueOfCode relies on to return a single match.
     */
    private final int code;
    private final String message;

    AuthorizationResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code equals the
     * argument. For example, 3005 gives GATEWAY_ERROR_3005. An unknown number such as 9999 falls
     * through to UNDEFINED_ERROR (4003), so the method never returns null. A new constant with a
     * duplicate code would be hidden behind the earlier one.
     */
    public static AuthorizationResultCode valueOfCode(int codeValue) {
        for (AuthorizationResultCode resultCode : AuthorizationResultCode.values()) {
            if (resultCode.getCode() == codeValue) {
                return resultCode;
            }
        }
        return UNDEFINED_ERROR;
    }
}

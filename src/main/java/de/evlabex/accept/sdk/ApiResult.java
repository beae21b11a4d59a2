/*
 * Holds the outcome of one backend call. It has a Code that starts as Ok and is switched by
 * fail(), an optional message, and a result of any type. It also has error details that
 * parsePaymentErrors fills from the JSON answer. Both fail and parsePaymentErrors replace the
 * message only when they have a non-null one. isSuccess, getDescription and toString derive from
 * the current code and message.
 */
package de.evlabex.accept.sdk;

import de.evlabex.accept.sdk.model.WCDCode;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Outcome of a backend request: a Code (Ok on success), a message, the backend's error response and, for a
 * declined payment, its WCD error code.
 */
public class ApiResult {

    /**
     * Ok is the only success value, and every other constant also exists in Fail.
     */
    public enum Code {
        Ok, Cancelled, CardDataNotSet, CurrencyNotSet, EmailError, IllegalArguments, InsufficientFunds,
        InternalServerError, IncorrectPIN, ItemLessThanZero, ItemsNotSet, Network, NetworkTimeOut, NoSMSGatewayError,
        ParameterIsNull, PaymentMethodNotSet, RefundRejected, ReverseRejected, SMSError, ServerDeploy, SignatureNotSet,
        TipLessThanZero, TransactionTypeNotSet, Unauthorized, Unexpected, ValidationError, EvlabexError,
        MerchantLimitExceeded, MerchantDisabled, FailureConfigDownload, SchemeNotSupported
    }

    /** Reasons a request fails; each sets the Code of the same name. */
    public enum Fail {
        Cancelled, CardDataNotSet, CurrencyNotSet, EmailError, IllegalArguments, InsufficientFunds,
        InternalServerError, IncorrectPIN, ItemLessThanZero, ItemsNotSet, Network, NetworkTimeOut, NoSMSGatewayError,
        ParameterIsNull, PaymentMethodNotSet, RefundRejected, ReverseRejected, SMSError, ServerDeploy, SignatureNotSet,
        TipLessThanZero, TransactionTypeNotSet, Unauthorized, Unexpected, ValidationError, EvlabexError,
        MerchantLimitExceeded, MerchantDisabled, FailureConfigDownload, SchemeNotSupported;

        public Code toCode() {
            // Looks the Code up by name, which works because every Fail name also exists in Code.
            // A Fail added without a matching Code would throw IllegalArgumentException here.
            return Code.valueOf(name());
        }
    }

    /** The "errors" the backend lists for a payment: an error code and messages. */
    public static class ApiErrorResponse {
        /**
         * These three fields are written only by parsePaymentErrors. code and message stay null
         * until then.
         */
        private String code;
        private String message;
        private boolean errors;

        public boolean hasErrors() {
            return errors;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    private Code code = Code.Ok;
    private String message;
    private Object result;
    private WCDCode evlabexError;
    /**
     * Final and created up front, so getApiErrorResponse never returns null, even when no errors
     * were parsed.
     */
    private final ApiErrorResponse apiErrorResponse = new ApiErrorResponse();

    public ApiResult() {
    }

    public ApiResult(Code code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return code == Code.Ok;
    }

    public Code getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDescription() {
        // Network with the message "timeout" gives "Network: timeout"; with no message it gives
        // just "Network".
        return code + (message != null ? ": " + message : "");
    }

    public WCDCode getEvlabexError() {
        return evlabexError;
    }

    public void setEvlabexError(WCDCode evlabexError) {
        this.evlabexError = evlabexError;
    }

    @SuppressWarnings("unchecked")
    public <R> R getResult() {
        // The cast is unchecked, so a wrong target type fails with ClassCastException where the
        // caller assigns the value. A null result returns null.
        return (R) result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public void fail(Fail fail) {
        fail(fail, null);
    }

    public void fail(Fail fail, String message) {
        this.code = fail.toCode();
        // A null message keeps any message stored earlier rather than clearing it.
        if (message != null) {
            this.message = message;
        }
    }

    public ApiErrorResponse getApiErrorResponse() {
        return apiErrorResponse;
    }

    /**
     * Reads the payment errors from a backend answer: {"errors": {"code": "...", "message": "..."}} or a list of
     * such objects, and the WCD error code of the payment ("error_code").
     */
    public void parsePaymentErrors(JSONObject json) {
        // opt returns null when "errors" is absent, so neither branch matches and only error_code
        // is read.
        Object errors = json.opt("errors");
        JSONObject first = null;
        if (errors instanceof JSONObject) {
            first = (JSONObject) errors;
        } else if (errors instanceof JSONArray && ((JSONArray) errors).length() > 0) {
            // Only the first list entry is used. If it is not an object, optJSONObject gives null
            // and no error is recorded.
            first = ((JSONArray) errors).optJSONObject(0);
        }
        // An empty object {} records nothing, so hasErrors stays false.
        if (first != null && first.length() > 0) {
            apiErrorResponse.errors = true;
            apiErrorResponse.code = first.optString("code", null);
            apiErrorResponse.message = first.optString("message", null);
            if (apiErrorResponse.message != null) {
                // The backend's message replaces any message given to fail.
                message = apiErrorResponse.message;
            }
        }
        // 0 is the default for a missing or non-numeric key and means there is no WCD code, so an
        // earlier evlabexError is kept.
        int errorCode = json.optInt("error_code", 0);
        if (errorCode != 0) {
            try {
                evlabexError = WCDCode.forValue(errorCode);
            } catch (IllegalArgumentException e) {
                // When forValue rejects the number with IllegalArgumentException, evlabexError is
                // cleared instead of the parse failing.
                evlabexError = null;
            }
        }
    }

    @Override
    public String toString() {
        return "ApiResult{" + getDescription() + "}";
    }
}

/*
 * Carries the outcome of one payment step as a Result, a TxStatusCode and an optional extra
 * message, bound to the JSON keys result, code and message. Its getMessage merges the stored text
 * with the status code's own message rather than returning it alone.
 */
package de.evlabex.epos.mswitch.model.sale.response.payment;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.response.TxStatusCode;

public class PaymentStatus {
    @JsonProperty("result")
    private Result result;
    @JsonProperty("code")
    private TxStatusCode code;
    @JsonProperty("message")
    private String message;

    /**
     * Kept empty so Jackson can create the object and then fill the fields.
     */
    public PaymentStatus() {
    }

    /**
     * Sets the extra text to empty, so getMessage yields only the code's message.
     */
    public PaymentStatus(Result result, TxStatusCode code) {
        this(result, code, "");
    }

    public PaymentStatus(Result result, TxStatusCode code, String message) {
        this.result = result;
        this.code = code;
        this.message = message;
    }

    public TxStatusCode getCode() {
        return code;
    }

    public void setCode(TxStatusCode code) {
        this.code = code;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Needs a non-null code. The code's text comes first and the stored text second, so "Declined"
     * and "limit" give "Declined limit". If one of them is empty or null, the other is returned
     * alone. If both are, the result is "".
     */
    public String getMessage() {
        String message = code.getMessage();

        if (TextUtils.isEmpty(this.message) && TextUtils.isEmpty(message)) {
            return "";
        } else if (!TextUtils.isEmpty(this.message) && !TextUtils.isEmpty(message)) {
            return message + " " + this.message;
        } else if (TextUtils.isEmpty(message)) {
            return this.message;
        } else {
            return message;
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public enum Result {
        SUCCESS,
        FAILED,
        REJECT,
        SKIPPED,
    }
}

/*
 * Holds a sale's outcome as one of four Result values, together with a TxStatusCode and a
 * free-text message read from the JSON keys result, code and message.
 */
package de.evlabex.epos.mswitch.model.sale.response;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object SaleStatus; the converters map it to and from the public model. */
public class SaleStatus {
    @JsonProperty("result")
    private Result result;

    @JsonProperty("code")
    private TxStatusCode code;

    @JsonProperty("message")
    private String message;

    public SaleStatus() {
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public TxStatusCode getCode() {
        return code;
    }

    public void setCode(TxStatusCode code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * With Jackson's default settings, the JSON text must match a constant name exactly, for
     * example "FAILED"; any other string makes deserialization fail.
     */
    public enum Result {
        SUCCESS, FAILED, REJECT, SKIPPED
    }
}

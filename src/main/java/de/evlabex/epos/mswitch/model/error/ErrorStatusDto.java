/*
 * Carries an error reply made of a result string, a numeric code, a message and a detail. Jackson
 * reads each one from the same-named JSON key.
 */
package de.evlabex.epos.mswitch.model.error;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object ErrorStatusDto; the converters map it to and from the public model. */
public class ErrorStatusDto {
    @JsonProperty("result")
    private String result;

    /**
     * A primitive int, so a missing key leaves 0 instead of null. Callers cannot tell an absent
     * code from code 0.
     */
    @JsonProperty("code")
    private int code;

    @JsonProperty("message")
    private String message;

    @JsonProperty("detail")
    private String detail;

    public ErrorStatusDto() {
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}

package de.evlabex.epos.mswitch.model.currency;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object CurrencyRef; the converters map it to and from the public model. */
public class CurrencyRef {
    @JsonProperty("code")
    private String code;

    public CurrencyRef() {
    }

    public CurrencyRef(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

package de.evlabex.epos.mswitch.model.currency;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object Currency; the converters map it to and from the public model. */
public class Currency {
    @JsonProperty("code")
    private String code;

    @JsonProperty("currencyCode")
    private Integer currencyCode;

    public Currency() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(Integer currencyCode) {
        this.currencyCode = currencyCode;
    }
}

/*
 * Holds one string that Jackson reads and writes as the JSON field alpha2code, with a plain getter
 * and setter around it.
 */
package de.evlabex.epos.mswitch.model.country;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * CountryRef.
 */
public final class CountryRef {

    @JsonProperty("alpha2code")
    private String alpha2code;

    public String getAlpha2code() {
        return alpha2code;
    }

    public void setAlpha2code(String alpha2code) {
        this.alpha2code = alpha2code;
    }
}

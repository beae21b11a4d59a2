/*
 * Holds a country's numeric code, its two- and three-letter codes and its name. Jackson maps each
 * field to the same-named JSON key.
 */
package de.evlabex.epos.mswitch.model.country;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object Country; the converters map it to and from the public model. */
public class Country {
    /**
     * A boxed Integer, so a missing key stays null rather than turning into 0.
     */
    @JsonProperty("numericCode")
    private Integer numericCode;

    /**
     * The JSON keys are alpha2code and alpha3code, with a lower-case "code", matching the field
     * names exactly.
     */
    @JsonProperty("alpha2code")
    private String alpha2code;

    @JsonProperty("alpha3code")
    private String alpha3code;

    @JsonProperty("name")
    private String name;

    public Country() {
    }

    public Integer getNumericCode() {
        return numericCode;
    }

    public void setNumericCode(Integer numericCode) {
        this.numericCode = numericCode;
    }

    public String getAlpha2code() {
        return alpha2code;
    }

    public void setAlpha2code(String alpha2code) {
        this.alpha2code = alpha2code;
    }

    public String getAlpha3code() {
        return alpha3code;
    }

    public void setAlpha3code(String alpha3code) {
        this.alpha3code = alpha3code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

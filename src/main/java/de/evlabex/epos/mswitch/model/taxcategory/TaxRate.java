/*
 * One tax rate value with the date it applies from, both bound to JSON keys of the same name.
 */
package de.evlabex.epos.mswitch.model.taxcategory;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.math.BigDecimal;
import org.threeten.bp.LocalDate;

/** Backend (mswitch) data object TaxRate; the converters map it to and from the public model. */
public class TaxRate {
    @JsonProperty("id")
    private String id;

    @JsonProperty("value")
    private BigDecimal value;

    /**
     * LocalDate carries only a calendar date, with no time of day or offset; order rates with
     * isBefore or isAfter.
     */
    @JsonProperty("validFrom")
    private LocalDate validFrom;

    public TaxRate() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public LocalDate getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(LocalDate validFrom) {
        this.validFrom = validFrom;
    }
}

/*
 * Tax category with an id, name, country, a standard flag, a list of dated tax rates and a current
 * value. Each field maps to the JSON key of the same name through plain accessors.
 */
package de.evlabex.epos.mswitch.model.taxcategory;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.country.Country;
import java.math.BigDecimal;
import java.util.List;

/** Backend (mswitch) data object TaxCategory; the converters map it to and from the public model. */
public class TaxCategory {
    @JsonProperty("id")
    private String id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("country")
    private Country country;

    /**
     * Primitive boolean, so a missing standard key reads as false.
     */
    @JsonProperty("standard")
    private boolean standard;

    /**
     * The getter returns this same list of TaxRate entries, each with a validFrom date, in
     * whatever order the JSON gave them.
     */
    @JsonProperty("taxRates")
    private List<TaxRate> taxRates;

    /**
     * Held as its own field; this class does not pick it from taxRates, so it holds only what was
     * set.
     */
    @JsonProperty("currentValue")
    private BigDecimal currentValue;

    public TaxCategory() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public boolean isStandard() {
        return standard;
    }

    public void setStandard(boolean standard) {
        this.standard = standard;
    }

    public List<TaxRate> getTaxRates() {
        return taxRates;
    }

    public void setTaxRates(List<TaxRate> taxRates) {
        this.taxRates = taxRates;
    }

    public BigDecimal getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(BigDecimal currentValue) {
        this.currentValue = currentValue;
    }
}

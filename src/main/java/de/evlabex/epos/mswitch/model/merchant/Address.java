/*
 * A postal address with two street lines, a city, a postal code, a state or province, and a full
 * Country, mapped by Jackson to same-named JSON keys. AddressEdit has the same shape but refers to
 * the country through a CountryRef.
 */
package de.evlabex.epos.mswitch.model.merchant;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.country.Country;

/** Backend (mswitch) data object Address; the converters map it to and from the public model. */
public class Address {
    /**
     * Every text part is optional, and a missing key leaves it null, street2 included.
     */
    @JsonProperty("street1")
    private String street1;

    @JsonProperty("street2")
    private String street2;

    @JsonProperty("city")
    private String city;

    @JsonProperty("postalCode")
    private String postalCode;

    @JsonProperty("stateOrProvince")
    private String stateOrProvince;

    /**
     * A full Country with its codes and name, deserialized from the nested JSON object.
     */
    @JsonProperty("country")
    private Country country;

    /**
     * Jackson needs this constructor to create the object before it sets each field.
     */
    public Address() {
    }

    public String getStreet1() {
        return street1;
    }

    public void setStreet1(String street1) {
        this.street1 = street1;
    }

    public String getStreet2() {
        return street2;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getStateOrProvince() {
        return stateOrProvince;
    }

    public void setStateOrProvince(String stateOrProvince) {
        this.stateOrProvince = stateOrProvince;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }
}

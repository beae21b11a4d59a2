/*
 * Carries the merchant details of a shift report: name, phone and tax number as plain strings, and
 * a nested Address. Jackson maps each field to the same-named JSON key.
 */
package de.evlabex.epos.mswitch.model.cashregisters.shift.shiftreports;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.merchant.Address;

/** Backend (mswitch) data object ShiftReportMerchant; the converters map it to and from the public model. */
public class ShiftReportMerchant {
    @JsonProperty("name")
    private String name;

    /**
     * A full Address, including its Country, deserialized from the nested JSON object; null if the
     * key is absent.
     */
    @JsonProperty("address")
    private Address address;

    @JsonProperty("phone")
    private String phone;

    /**
     * Kept as text, so no format is enforced here.
     */
    @JsonProperty("taxNumber")
    private String taxNumber;

    public ShiftReportMerchant() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public void setTaxNumber(String taxNumber) {
        this.taxNumber = taxNumber;
    }
}

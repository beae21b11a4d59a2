/*
 * Identifies the shop in a shift report by external ID and site ID and gives its Address. Jackson
 * maps each field to the same-named JSON key.
 */
package de.evlabex.epos.mswitch.model.cashregisters.shift.shiftreports;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.merchant.Address;

/** Backend (mswitch) data object ShiftReportShop; the converters map it to and from the public model. */
public class ShiftReportShop {
    /**
     * This is the same Address type that ShiftReportMerchant uses, so both addresses serialize
     * alike.
     */
    @JsonProperty("address")
    private Address address;

    @JsonProperty("externalId")
    private String externalId;

    @JsonProperty("siteId")
    private String siteId;

    /**
     * No-argument constructor for Jackson; every field starts null.
     */
    public ShiftReportShop() {
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }
}

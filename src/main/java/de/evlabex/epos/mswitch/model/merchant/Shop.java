/*
 * A merchant's shop with an ID, a name, an Address, the owning Merchant, external and site IDs,
 * and a Status. Jackson maps each field to the same-named JSON key, and the accessors only store
 * and return values.
 */
package de.evlabex.epos.mswitch.model.merchant;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object Shop; the converters map it to and from the public model. */
public class Shop {
    @JsonProperty("id")
    private String id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("address")
    private Address address;

    /**
     * A full nested Merchant, so serializing a Shop also writes out the merchant object.
     */
    @JsonProperty("merchant")
    private Merchant merchant;

    @JsonProperty("externalId")
    private String externalId;

    /**
     * siteId and externalId are plain strings, as in ShiftReportShop, with no format checks.
     */
    @JsonProperty("siteId")
    private String siteId;

    /**
     * Status resolves to the type in this package, since nothing is imported for it.
     */
    @JsonProperty("status")
    private Status status;

    public Shop() {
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

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Merchant getMerchant() {
        return merchant;
    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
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

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}

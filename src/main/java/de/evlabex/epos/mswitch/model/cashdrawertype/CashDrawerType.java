/*
 * Jackson data object for a cash drawer type with an id, vendor, model and version, each bound to
 * its JSON key by @JsonProperty and read or set through plain accessors.
 */
package de.evlabex.epos.mswitch.model.cashdrawertype;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object CashDrawerType; the converters map it to and from the public model. */
public class CashDrawerType {
    @JsonProperty("id")
    private String id;

    @JsonProperty("vendor")
    private String vendor;

    @JsonProperty("model")
    private String model;

    /**
     * A boxed Long, so an absent version stays null instead of turning into 0.
     */
    @JsonProperty("version")
    private Long version;

    public CashDrawerType() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }
}

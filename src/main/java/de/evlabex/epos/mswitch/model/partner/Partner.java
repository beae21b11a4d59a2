/*
 * Describes a partner with an ID, a name, support contacts, a service charge rate and a list of
 * PartnerPaymentConstraint. Jackson maps each field to the same-named JSON key. The class stores
 * these values as given and computes nothing from them.
 */
package de.evlabex.epos.mswitch.model.partner;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.math.BigDecimal;
import java.util.List;

/** Backend (mswitch) data object Partner; the converters map it to and from the public model. */
public class Partner {
    @JsonProperty("id")
    private String id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("supportPhone")
    private String supportPhone;

    @JsonProperty("supportEmail")
    private String supportEmail;

    /**
     * BigDecimal keeps the rate's decimal digits as sent. Its scale, as in 0.10 against 0.1,
     * affects equals but not compareTo.
     */
    @JsonProperty("serviceChargeRate")
    private BigDecimal serviceChargeRate;

    /**
     * A list of limits, each tied to a currency with a minimum and a maximum amount. It is null if
     * the key is absent and empty if the JSON array is empty.
     */
    @JsonProperty("paymentConstraints")
    private List<PartnerPaymentConstraint> paymentConstraints;

    public Partner() {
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

    public String getSupportPhone() {
        return supportPhone;
    }

    public void setSupportPhone(String supportPhone) {
        this.supportPhone = supportPhone;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public void setSupportEmail(String supportEmail) {
        this.supportEmail = supportEmail;
    }

    public BigDecimal getServiceChargeRate() {
        return serviceChargeRate;
    }

    public void setServiceChargeRate(BigDecimal serviceChargeRate) {
        this.serviceChargeRate = serviceChargeRate;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this Partner.
     */
    public List<PartnerPaymentConstraint> getPaymentConstraints() {
        return paymentConstraints;
    }

    public void setPaymentConstraints(List<PartnerPaymentConstraint> paymentConstraints) {
        this.paymentConstraints = paymentConstraints;
    }
}

/*
 * Forms the abstract base of all sale responses and holds the fields every operation shares.
 * Jackson writes the subtype name into an "operation" property and, when reading, uses that
 * property to pick the concrete class from the mapping below. Because the class is abstract, JSON
 * can only be read into one of the listed subtypes. The setters and getters store and return
 * values as given, with no validation.
 */
package de.evlabex.epos.mswitch.model.sale.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import de.evlabex.epos.mswitch.model.sale.response.payment.APaymentResponse;

import java.util.List;

import org.threeten.bp.OffsetDateTime;

/**
 * Base object to store information related to transaction.
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "operation")
@JsonSubTypes({
        // Each name must match the "operation" value exactly, so "CONFIRM" yields
        // ConfirmSaleResponse. A new concrete subclass needs its own entry here before JSON can be
        // read into it.
        @JsonSubTypes.Type(value = ReturnSaleResponse.class, name = "RETURN"),
        @JsonSubTypes.Type(value = CancelSaleResponse.class, name = "CANCEL"),
        @JsonSubTypes.Type(value = FailSaleResponse.class, name = "FAIL"),
        @JsonSubTypes.Type(value = PurchaseSaleResponse.class, name = "PURCHASE"),
        @JsonSubTypes.Type(value = ReferencePurchaseSaleResponse.class, name = "REFERENCE_PURCHASE"),
        @JsonSubTypes.Type(value = ModifyPurchaseSaleResponse.class, name = "MODIFY_PURCHASE"),
        @JsonSubTypes.Type(value = ConfirmSaleResponse.class, name = "CONFIRM"),
        @JsonSubTypes.Type(value = DeclineSaleResponse.class, name = "DECLINE"),
        @JsonSubTypes.Type(value = RefundSaleResponse.class, name = "REFUND"),
        @JsonSubTypes.Type(value = ReverseSaleResponse.class, name = "REVERSE")
})
public abstract class SaleResponse {

    // An OffsetDateTime keeps the offset from the response along with the instant, so two equal
    // instants with different offsets stay distinct values.
    @JsonProperty(value = "timeStamp")
    private OffsetDateTime timeStamp;
    @JsonProperty(value = "status")
    private SaleStatus status;
    @JsonProperty(value = "id")
    private String id;
    // The getter hands back this same list object and does not copy it, so changes made through it
    // change the response.
    @JsonProperty(value = "payments")
    private List<APaymentResponse> payments;
    @JsonProperty(value = "externalCashierId")
    private String externalCashierId;
    // Subclasses such as PurchaseSaleResponse override these accessors, and then this field is not
    // read or written through them.
    @JsonProperty(value = "externalId")
    private String externalId;

    public OffsetDateTime getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(OffsetDateTime timeStamp) {
        this.timeStamp = timeStamp;
    }

    public SaleStatus getStatus() {
        return status;
    }

    public void setStatus(SaleStatus status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<APaymentResponse> getPayments() {
        return payments;
    }

    public void setPayments(List<APaymentResponse> payments) {
        this.payments = payments;
    }

    public String getExternalCashierId() {
        return externalCashierId;
    }

    public void setExternalCashierId(String externalCashierId) {
        this.externalCashierId = externalCashierId;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

}

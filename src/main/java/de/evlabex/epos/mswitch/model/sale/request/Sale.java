/*
 * Common base for every sale request. Jackson reads the JSON property operation, looks up its
 * value in the subtype table below and builds that concrete class, so one deserialization target
 * accepts all ten operations. On serialization, the matching name is written back as operation.
 * Under Jackson's default settings, a missing or unlisted operation value makes deserialization
 * fail. Subclasses add their own fields to the six shared ones here.
 */
package de.evlabex.epos.mswitch.model.sale.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import de.evlabex.epos.mswitch.model.sale.ClientInfo;

/**
 * A sale request; the JSON property <code>operation</code> selects the concrete sale type.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "operation")
@JsonSubTypes ({
        // Type names are matched exactly, including case. A new request class needs an entry here,
        // or Jackson cannot create it from JSON. For example, {"operation":"CONFIRM"} yields a
        // ConfirmSale.
        @JsonSubTypes.Type(value = ReturnSale.class, name = "RETURN"),
        @JsonSubTypes.Type(value = CancelSale.class, name = "CANCEL"),
        @JsonSubTypes.Type(value = FailSale.class, name = "FAIL"),
        @JsonSubTypes.Type(value = PurchaseSale.class, name = "PURCHASE"),
        @JsonSubTypes.Type(value = ReferencePurchaseSale.class, name = "REFERENCE_PURCHASE"),
        @JsonSubTypes.Type(value = ModifyPurchaseSale.class, name = "MODIFY_PURCHASE"),
        @JsonSubTypes.Type(value = ConfirmSale.class, name = "CONFIRM"),
        @JsonSubTypes.Type(value = DeclineSale.class, name = "DECLINE"),
        @JsonSubTypes.Type(value = RefundSale.class, name = "REFUND"),
        @JsonSubTypes.Type(value = ReverseSale.class, name = "REVERSE")
})
public abstract class Sale {

    // CancelSale overrides getNote and setNote with its own field, so for that subtype the
    // accessors bypass this one.
    @JsonProperty("note")
    private String note;

    @JsonProperty("externalId")
    private String externalId;

    @JsonProperty("externalCashierId")
    private String externalCashierId;

    @JsonProperty("customerId")
    private String customerId;

    @JsonProperty("clientInfo")
    private ClientInfo clientInfo;

    @JsonProperty("cashRegisterId")
    private String cashRegisterId;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getExternalCashierId() {
        return externalCashierId;
    }

    public void setExternalCashierId(String externalCashierId) {
        this.externalCashierId = externalCashierId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    public String getCashRegisterId() {
        return cashRegisterId;
    }

    public void setCashRegisterId(String cashRegisterId) {
        this.cashRegisterId = cashRegisterId;
    }
}

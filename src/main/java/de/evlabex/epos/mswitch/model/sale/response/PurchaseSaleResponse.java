/*
 * Adds the purchase-specific fields to the shared sale response, and the base type selects this
 * class when the JSON "operation" value is "PURCHASE".
 */
package de.evlabex.epos.mswitch.model.sale.response;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Purchase sale response implementation.
 */
public class PurchaseSaleResponse extends SaleResponse {

    /**
     * Because the accessors below are overridden, reads and writes through them use this field and
     * leave the base class's private field of the same name untouched.
     */
    @JsonProperty(value = "externalId")
    private String externalId;
    /**
     * A primitive long, so it is 0 when the JSON omits it.
     */
    @JsonProperty(value = "merchantReceiptId")
    private long merchantReceiptId;
    @JsonProperty(value = "multitender")
    private Boolean multitender;

    @Override
    public String getExternalId() {
        return externalId;
    }

    @Override
    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public long getMerchantReceiptId() {
        return merchantReceiptId;
    }

    public void setMerchantReceiptId(long merchantReceiptId) {
        this.merchantReceiptId = merchantReceiptId;
    }

    /**
     * Returns null when the value is unset, so callers must check before unboxing it.
     */
    public Boolean isMultitender() {
        return multitender;
    }

    public void setMultitender(Boolean multitender) {
        this.multitender = multitender;
    }
}

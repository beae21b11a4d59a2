/*
 * Response to a return, adding to SaleResponse the id of the sale it refers to and a merchant
 * receipt number. RefundSaleResponse has the same two fields, yet neither class can stand in for
 * the other.
 */
package de.evlabex.epos.mswitch.model.sale.response;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object ReturnSaleResponse; the converters map it to and from the public model. */
public class ReturnSaleResponse extends SaleResponse {
    @JsonProperty("originalSaleId")
    private String originalSaleId;

    /**
     * Long, so an absent merchantReceiptId reads as null instead of 0.
     */
    @JsonProperty("merchantReceiptId")
    private Long merchantReceiptId;

    public ReturnSaleResponse() {
    }

    public String getOriginalSaleId() {
        return originalSaleId;
    }

    public void setOriginalSaleId(String originalSaleId) {
        this.originalSaleId = originalSaleId;
    }

    public Long getMerchantReceiptId() {
        return merchantReceiptId;
    }

    public void setMerchantReceiptId(Long merchantReceiptId) {
        this.merchantReceiptId = merchantReceiptId;
    }
}

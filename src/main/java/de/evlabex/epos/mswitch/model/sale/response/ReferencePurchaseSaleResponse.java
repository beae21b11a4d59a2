/*
 * Sale response chosen when "operation" is "REFERENCE_PURCHASE"; it adds only a multitender flag,
 * which stays null when absent.
 */
package de.evlabex.epos.mswitch.model.sale.response;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reference purchase sale response implementation.
 */
public class ReferencePurchaseSaleResponse extends SaleResponse {

    @JsonProperty(value = "multitender")
    private Boolean multitender;

    public Boolean isMultitender() {
        return multitender;
    }

    public void setMultitender(Boolean multitender) {
        this.multitender = multitender;
    }

}

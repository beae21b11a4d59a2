/*
 * Update-request card data that adds EMV data through HasEmvData to the inherited signature image;
 * final, so it cannot be subclassed.
 */
package de.evlabex.epos.mswitch.model.sale.request.carddata;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class EmvUpdateCardData extends UpdateCardData implements HasEmvData {

    @JsonProperty("emvData")
    private String emvData;


    @Override
    public String getEmvData() {
        return emvData;
    }

    @Override
    public void setEmvData(String emvData) {
        this.emvData = emvData;
    }


}

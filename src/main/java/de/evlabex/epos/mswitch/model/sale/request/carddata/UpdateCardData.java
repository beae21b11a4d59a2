package de.evlabex.epos.mswitch.model.sale.request.carddata;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Subclasses of this can be used as card data in 'update' requests
 */
public abstract class UpdateCardData implements HasSignatureImg {
    /**
     * The only property shared by update card data. EMV updates add emvData, and mag-stripe
     * updates add nothing.
     */
    @JsonProperty("signatureImg")
    private String signatureImg;

    @Override
    public String getSignatureImg() {
        return signatureImg;
    }

    @Override
    public void setSignatureImg(String signatureImg) {
        this.signatureImg = signatureImg;
    }

}

/*
 * Jackson-mapped card data for EMV reads. EMV data and the signature image are reached through
 * HasEmvData and HasSignatureImg, so code can work with them through those interfaces, while card
 * brand is a plain property of this class alone.
 */
package de.evlabex.epos.mswitch.model.sale.request.carddata;

import com.fasterxml.jackson.annotation.JsonProperty;

public class EmvCardData implements CardData, HasEmvData, HasSignatureImg {

    @JsonProperty("emvData")
    private String emvData;

    @JsonProperty("cardBrand")
    private String cardBrand;

    @JsonProperty("signatureImg")
    private String signatureImg;

    @Override
    public String getEmvData() {
        return emvData;
    }

    @Override
    public void setEmvData(String emvData) {
        this.emvData = emvData;
    }

    @Override
    public String getSignatureImg() {
        return signatureImg;
    }

    @Override
    public void setSignatureImg(String signatureImg) {
        this.signatureImg = signatureImg;
    }

    /**
     * 
     * @return
     *     The cardBrand
     */
    public String getCardBrand() {
        return cardBrand;
    }

    /**
     * 
     * @param cardBrand
     *     The cardBrand
     */
    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }
}

/*
 * Abstract Jackson-mapped holder for the fields shared by the magnetic-stripe card data classes:
 * track 2 data, PIN data, card brand and signature image, all plain strings. MagStripeCardData and
 * MagStripePtCardData extend it, so a request built from either one carries these four properties
 * next to its own. It implements only CardData, not HasSignatureImg, so an instanceof
 * HasSignatureImg check is false for it despite the matching getter and setter.
 */
package de.evlabex.epos.mswitch.model.sale.request.carddata;

import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class AMagStripeCardData implements CardData {

    /**
     * Each field is read and written under the JSON name in its annotation; a field never set
     * stays null.
     */
    @JsonProperty("track2Data")
    private String track2Data;

    @JsonProperty("pinData")
    private String pinData;


    @JsonProperty("cardBrand")
    private String cardBrand;


    @JsonProperty("signatureImg")
    private String signatureImg;

    /**
     * 
     * @return
     *     The track2Data
     */
    public String getTrack2Data() {
        return track2Data;
    }

    /**
     * 
     * @param track2Data
     *     The track2Data
     */
    public void setTrack2Data(String track2Data) {
        this.track2Data = track2Data;
    }

    /**
     * 
     * @return
     *     The pinData
     */
    public String getPinData() {
        return pinData;
    }

    /**
     * 
     * @param pinData
     *     The pinData
     */
    public void setPinData(String pinData) {
        this.pinData = pinData;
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

    /**
     *
     * @return
    *     The signatureImg
    */
    public String getSignatureImg() {
        return signatureImg;
    }

    /**
     *
     * @param signatureImg
    *     The signatureImg
    */
    public void setSignatureImg(String signatureImg) {
        this.signatureImg = signatureImg;
    }
}

/*
 * Magnetic-stripe card data for the PT variant: to the inherited track 2, PIN, brand and signature
 * fields it adds the PAN and the data and PIN encryption parameter objects. It matches
 * EmvPtCardData's extra fields, except that track2Data and pinData come from AMagStripeCardData
 * rather than being declared here, so both PT classes write those values under the same JSON keys.
 */
package de.evlabex.epos.mswitch.model.sale.request.carddata;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.request.carddata.params.DataEncryptionParams;
import de.evlabex.epos.mswitch.model.sale.request.carddata.params.PinEncryptionParams;

public class MagStripePtCardData extends AMagStripeCardData {

    @JsonProperty("pan")
    private String pan;
    /**
     * The parameter objects are held by reference, and the getters return the stored instance, so
     * changes made to it show up in any later serialisation.
     */
    @JsonProperty("pinEncryptionParams")
    private PinEncryptionParams pinEncryptionParams;
    @JsonProperty("dataEncryptionParams")
    private DataEncryptionParams dataEncryptionParams;

    /**
     *
     * @return
     *     The pan
     */
    public String getPan() {
        return pan;
    }

    /**
     *
     * @param pan
     *     The pan
     */
    public void setPan(String pan) {
        this.pan = pan;
    }

    /**
     *
     * @return
     *     The DataEncryptionParams
     */
    public DataEncryptionParams getDataEncryptionParams() {
        return dataEncryptionParams;
    }

    /**
     *
     * @param dataEncryptionParams
     *     The DataEncryptionParams
     */
    public void setDataEncryptionParams(DataEncryptionParams dataEncryptionParams) {
        this.dataEncryptionParams = dataEncryptionParams;
    }

    /**
     *
     * @return
     *     The PinEncryptionParams
     */
    public PinEncryptionParams getPinEncryptionParams() {
        return pinEncryptionParams;
    }

    /**
     *
     * @param pinEncryptionParams
     *     The PinEncryptionParams
     */
    public void setPinEncryptionParams(PinEncryptionParams pinEncryptionParams) {
        this.pinEncryptionParams = pinEncryptionParams;
    }
}

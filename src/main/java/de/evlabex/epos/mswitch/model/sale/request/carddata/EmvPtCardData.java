/*
 * Extends EmvCardData with the PT fields: PAN, track 2 data, PIN data, and the data and PIN
 * encryption parameter objects. One instance therefore holds EMV data, card brand and signature
 * image from the parent plus these five properties. Each field is set on its own; nothing here
 * checks that they fit together.
 */
package de.evlabex.epos.mswitch.model.sale.request.carddata;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.request.carddata.params.DataEncryptionParams;
import de.evlabex.epos.mswitch.model.sale.request.carddata.params.PinEncryptionParams;

public class EmvPtCardData extends EmvCardData {
    /* PT Params */

    @JsonProperty("pan")
    private String pan;

    /**
     * Same JSON names as the track2Data and pinData fields of AMagStripeCardData, so both card
     * data families use matching keys, though this class does not inherit from that one.
     */
    @JsonProperty("track2Data")
    private String track2Data;

    @JsonProperty("pinData")
    private String pinData;

    @JsonProperty("dataEncryptionParams")
    private DataEncryptionParams dataEncryptionParams;

    @JsonProperty("pinEncryptionParams")
    private PinEncryptionParams pinEncryptionParams;

    public String getTrack2Data() {
        return track2Data;
    }

    public void setTrack2Data(String track2Data) {
        this.track2Data = track2Data;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getPinData() {
        return pinData;
    }

    public void setPinData(String pinData) {
        this.pinData = pinData;
    }

    public DataEncryptionParams getDataEncryptionParams() {
        return dataEncryptionParams;
    }

    public void setDataEncryptionParams(DataEncryptionParams dataEncryptionParams) {
        this.dataEncryptionParams = dataEncryptionParams;
    }

    public PinEncryptionParams getPinEncryptionParams() {
        return pinEncryptionParams;
    }

    public void setPinEncryptionParams(PinEncryptionParams pinEncryptionParams) {
        this.pinEncryptionParams = pinEncryptionParams;
    }
}

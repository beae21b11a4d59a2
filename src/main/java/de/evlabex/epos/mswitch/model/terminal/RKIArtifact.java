/*
 * Jackson-mapped holder of seven string values: a certificate, a tmk with its signature, and
 * initialDukpt/iksn pairs for Sred and for Pin. The class is final and does no encoding, decoding
 * or checking. Each getter returns exactly what was set or read from JSON.
 */
package de.evlabex.epos.mswitch.model.terminal;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class RKIArtifact {
    @JsonProperty("hsmCertificate")
    private String hsmCertificate;

    @JsonProperty("tmk")
    private String tmk;

    /**
     * Stored apart from tmk. No link between the two is checked in this class.
     */
    @JsonProperty("tmkSignature")
    private String tmkSignature;

    /**
     * initialDukptSred/iksnSred and initialDukptPin/iksnPin form two parallel pairs whose fields
     * are set independently. Nothing here keeps a pair consistent or requires both halves to be
     * present.
     */
    @JsonProperty("initialDukptSred")
    private String initialDukptSred;

    @JsonProperty("iksnSred")
    private String iksnSred;

    @JsonProperty("initialDukptPin")
    private String initialDukptPin;

    @JsonProperty("iksnPin")
    private String iksnPin;

    public String getHsmCertificate() {
        return hsmCertificate;
    }

    public void setHsmCertificate(String hsmCertificate) {
        this.hsmCertificate = hsmCertificate;
    }

    public String getTmk() {
        return tmk;
    }

    public void setTmk(String tmk) {
        this.tmk = tmk;
    }

    public String getTmkSignature() {
        return tmkSignature;
    }

    public void setTmkSignature(String tmkSignature) {
        this.tmkSignature = tmkSignature;
    }

    public String getInitialDukptSred() {
        return initialDukptSred;
    }

    public void setInitialDukptSred(String initialDukptSred) {
        this.initialDukptSred = initialDukptSred;
    }

    public String getIksnSred() {
        return iksnSred;
    }

    public void setIksnSred(String iksnSred) {
        this.iksnSred = iksnSred;
    }

    public String getInitialDukptPin() {
        return initialDukptPin;
    }

    public void setInitialDukptPin(String initialDukptPin) {
        this.initialDukptPin = initialDukptPin;
    }

    public String getIksnPin() {
        return iksnPin;
    }

    public void setIksnPin(String iksnPin) {
        this.iksnPin = iksnPin;
    }
}

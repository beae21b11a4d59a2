/*
 * Holds the capture-stage result of a chip-card transaction. The approval and
 * signature-confirmation flags go to CaptureData, while the EMV data and a separate
 * signature-requested flag live here. Both local fields have setters, so they can change after
 * construction.
 */
package de.evlabex.epos.internal.terminal.model.payment.chip;

import de.evlabex.epos.internal.terminal.model.payment.CaptureData;

public class ICCCaptureData extends CaptureData {

    private String emvData;
    /**
     * Kept apart from the inherited signatureConfirmed: this flag says whether a signature was
     * asked for, the other whether it was confirmed.
     */
    private boolean signatureRequested;

    public ICCCaptureData(boolean approved, boolean signatureConfirmed, String emvData, boolean signatureRequested) {
        super(approved, signatureConfirmed);
        this.emvData = emvData;
        this.signatureRequested = signatureRequested;
    }

    public String getEmvData() {
        return emvData;
    }

    public void setEmvData(String emvData) {
        this.emvData = emvData;
    }

    /**
     * @return is signature requested for this transaction.
     */
    public boolean isSignatureRequested() {
        return signatureRequested;
    }

    public void setSignatureRequested(boolean signatureRequested) {
        this.signatureRequested = signatureRequested;
    }

    @Override
    public String toString() {
        // Prints the two inherited flags first, then the two local fields, with emvData in single
        // quotes.
        return "ICCCaptureData{" +
                "approved=" + isApproved() +
                ", signatureConfirmed=" + isSignatureConfirmed() +
                ", emvData='" + emvData + '\'' +
                ", signatureRequested=" + signatureRequested +
                '}';
    }
}

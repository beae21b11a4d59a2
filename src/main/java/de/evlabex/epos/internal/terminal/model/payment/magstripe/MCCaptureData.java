/*
 * Holds the capture-stage result of a magnetic-stripe transaction. The approval and
 * signature-confirmation flags go to CaptureData, and this class adds whether a PIN was entered,
 * which the setter can change later.
 */
package de.evlabex.epos.internal.terminal.model.payment.magstripe;

import de.evlabex.epos.internal.terminal.model.payment.CaptureData;

public class MCCaptureData extends CaptureData {

    private boolean pinEntered;

    public MCCaptureData(boolean approved, boolean signatureConfirmed, boolean pinEntered) {
        super(approved, signatureConfirmed);
        this.pinEntered = pinEntered;
    }

    public void setPinEntered(boolean pinEntered) {
        this.pinEntered = pinEntered;
    }

    /**
     * @return Was the PIN entered for this transaction
     */
    public boolean isPinEntered() {
        return pinEntered;
    }

    @Override
    public String toString() {
        // Prints the two inherited flags and then pinEntered, all unquoted.
        return "MCCaptureData{" +
                "approved=" + isApproved() +
                ", signatureConfirmed=" + isSignatureConfirmed() +
                ", pinEntered=" + pinEntered +
                '}';
    }
}

/*
 * Carries the two flags of a capture step, approved and signatureConfirmed, in an abstract mutable
 * base class that subclasses must initialise through its two-argument constructor.
 */
package de.evlabex.epos.internal.terminal.model.payment;

public abstract class CaptureData {

    private boolean approved;
    private boolean signatureConfirmed;

    /**
     * This is the only constructor, so each subclass must supply both flags explicitly.
     */
    public CaptureData(boolean approved, boolean signatureConfirmed) {
        this.approved = approved;
        this.signatureConfirmed = signatureConfirmed;
    }

    public boolean isApproved() {
        return approved;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public void setSignatureConfirmed(boolean signatureConfirmed) {
        this.signatureConfirmed = signatureConfirmed;
    }

    public boolean isSignatureConfirmed() {
        return signatureConfirmed;
    }
}

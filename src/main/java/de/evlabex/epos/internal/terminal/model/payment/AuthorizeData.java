/*
 * Holds the inputs of a card authorization in an abstract, mutable base class. It carries three
 * boolean flags, an amount, several string fields and a signature flag. Subclasses must pass all
 * ten values through the only constructor. The class defines no equals or hashCode, so instances
 * compare by identity unless a subclass overrides them.
 */
package de.evlabex.epos.internal.terminal.model.payment;

import java.math.BigDecimal;

/**
 * Abstract, and it has no no-argument constructor, so every subclass constructor must call the
 * ten-parameter constructor explicitly.
 */
public abstract class AuthorizeData {

    private boolean passTrough;
    private boolean approvedOffline;
    /**
     * Nothing here stops approvedOffline and declinedOffline from both being true. Each flag is
     * stored and read on its own.
     */
    private boolean declinedOffline;
    /**
     * Stored exactly as passed, with no scale or sign normalisation, and it may be null.
     */
    private BigDecimal amount;
    private String posEntryMode;
    private String track2Data;
    private String pinData;
    private String cardBrand;
    private boolean signatureRequested;
    private String terminalSerialNumber;

    /**
     * Neighbouring parameters share types: the first three are boolean, and the five String
     * parameters are split only by the signatureRequested boolean. A swapped pair of these would
     * compile without error, so argument order must follow the parameter list.
     */
    public AuthorizeData(boolean passTrough, boolean approvedOffline, boolean declinedOffline, BigDecimal amount,
                         String posEntryMode, String track2Data, String pinData, String cardBrand, boolean signatureRequested, String terminalSerialNumber) {
        this.passTrough = passTrough;
        this.approvedOffline = approvedOffline;
        this.declinedOffline = declinedOffline;
        this.amount = amount;
        this.posEntryMode = posEntryMode;
        this.track2Data = track2Data;
        this.pinData = pinData;
        this.cardBrand = cardBrand;
        this.signatureRequested = signatureRequested;
        this.terminalSerialNumber = terminalSerialNumber;
    }

    /**
     * The getter and setter pair exposes the property under the spelling passTrough, which is the
     * name any bean-based mapping will use.
     */
    public boolean isPassTrough() {
        return passTrough;
    }

    public void setPassTrough(boolean passTrough) {
        this.passTrough = passTrough;
    }

    public boolean isApprovedOffline() {
        return approvedOffline;
    }

    public void setApprovedOffline(boolean approvedOffline) {
        this.approvedOffline = approvedOffline;
    }

    public boolean isDeclinedOffline() {
        return declinedOffline;
    }

    public void setDeclinedOffline(boolean declinedOffline) {
        this.declinedOffline = declinedOffline;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getPosEntryMode() {
        return posEntryMode;
    }

    public void setPosEntryMode(String posEntryMode) {
        this.posEntryMode = posEntryMode;
    }

    public String getTrack2Data() {
        return track2Data;
    }

    public void setTrack2Data(String track2Data) {
        this.track2Data = track2Data;
    }

    public String getPinData() {
        return pinData;
    }

    public void setPinData(String pinData) {
        this.pinData = pinData;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    public boolean isSignatureRequested() {
        return signatureRequested;
    }

    public void setSignatureRequested(boolean signatureRequested) {
        this.signatureRequested = signatureRequested;
    }

    public String getTerminalSerialNumber() {
        return terminalSerialNumber;
    }

    public void setTerminalSerialNumber(String terminalSerialNumber) {
        this.terminalSerialNumber = terminalSerialNumber;
    }
}

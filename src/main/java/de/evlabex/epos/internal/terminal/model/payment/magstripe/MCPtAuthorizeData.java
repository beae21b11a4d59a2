/*
 * Carries the authorization request for a magnetic-stripe transaction that also brings the card
 * number and key parameter objects for data and PIN encryption. The shared fields go to
 * AuthorizeData with a leading true, as in ICCPtAuthorizeData, and the PAN and both parameter
 * objects stay here. Apart from the missing EMV data, its fields match ICCPtAuthorizeData.
 */
package de.evlabex.epos.internal.terminal.model.payment.magstripe;

import de.evlabex.epos.internal.terminal.model.payment.AuthorizeData;
import de.evlabex.epos.internal.terminal.model.payment.encryption.DataEncryptionParams;
import de.evlabex.epos.internal.terminal.model.payment.encryption.PinEncryptionParams;

import java.math.BigDecimal;

public class MCPtAuthorizeData extends AuthorizeData {

    private String pan;
    /**
     * Typed as the subclass, so padding is included; the PIN parameters use the base type without
     * padding.
     */
    private DataEncryptionParams dataEncryptionData;
    private PinEncryptionParams pinEncryptionData;

    /**
     * pan and the two parameter objects sit between posEntryMode and track2Data, and none of them
     * reach the parent constructor.
     */
    public MCPtAuthorizeData(boolean approvedOffline, boolean declinedOffline, BigDecimal amount, String posEntryMode,
                             String pan, DataEncryptionParams dataEncryptionData, PinEncryptionParams pinEncryptionData,
                             String track2Data, String pinData, String cardBrand, boolean signatureRequested, String terminalSerialNumber) {
        super(true, approvedOffline, declinedOffline, amount, posEntryMode, track2Data, pinData, cardBrand, signatureRequested, terminalSerialNumber);
        this.pan = pan;
        this.dataEncryptionData = dataEncryptionData;
        this.pinEncryptionData = pinEncryptionData;
    }

    public String getPan() {
        return pan;
    }

    public DataEncryptionParams getDataEncryptionData() {
        return dataEncryptionData;
    }

    public PinEncryptionParams getPinEncryptionData() {
        return pinEncryptionData;
    }

    @Override
    public String toString() {
        // The parameter objects are printed through their own toString inside single quotes, so
        // the data parameters appear as 'EncryptionParams(...)'.
        return "MCPtAuthorizeData{" +
                "approvedOffline=" + isApprovedOffline() +
                ", declinedOffline=" + isDeclinedOffline() +
                ", amount=" + getAmount() +
                ", posEntryMode='" + getPosEntryMode() + '\'' +
                ", pan='" + getPan() + '\'' +
                ", dataEncryptionData='" + getDataEncryptionData() + '\'' +
                ", pinEncryptionData='" + getPinEncryptionData() + '\'' +
                ", track2Data='" + getTrack2Data() + '\'' +
                ", pinData='" + getPinData() + '\'' +
                ", cardBrand='" + getCardBrand() + '\'' +
                ", signature=" + isSignatureRequested() +
                ", terminalSerialNumber='" + getTerminalSerialNumber() + '\'' +
                '}';
    }
}

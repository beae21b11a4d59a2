/*
 * Carries the authorization request for a chip-card transaction that also brings the card number
 * and the key parameters for data and PIN encryption. The constructor forwards the shared fields
 * to AuthorizeData with a leading true, where ICCAuthorizeData passes false. It keeps the PAN,
 * both parameter objects and the EMV data itself. Its toString embeds the parameter objects' own
 * toString output, so a DataEncryptionParams appears with the label EncryptionParams.
 */
package de.evlabex.epos.internal.terminal.model.payment.chip;

import de.evlabex.epos.internal.terminal.model.payment.AuthorizeData;
import de.evlabex.epos.internal.terminal.model.payment.encryption.DataEncryptionParams;
import de.evlabex.epos.internal.terminal.model.payment.encryption.PinEncryptionParams;

import java.math.BigDecimal;

public class ICCPtAuthorizeData extends AuthorizeData {

    private String pan;
    /**
     * Declared with the subclass type, so the padding value is available; pinEncryptionData uses
     * the base type, which has no padding.
     */
    private DataEncryptionParams dataEncryptionData;
    private PinEncryptionParams pinEncryptionData;
    private String emvData;

    /**
     * pan and the two parameter objects sit between posEntryMode and track2Data in the argument
     * list but are not passed to the parent; emvData comes last.
     */
    public ICCPtAuthorizeData(boolean approvedOffline,
                              boolean declinedOffline,
                              BigDecimal amount,
                              String posEntryMode,
                              String pan,
                              DataEncryptionParams dataEncryptionData,
                              PinEncryptionParams pinEncryptionData,
                              String track2Data,
                              String pinData,
                              String cardBrand,
                              boolean signatureRequested,
                              String terminalSerialNumber,
                              String emvData) {

        super(true, approvedOffline, declinedOffline, amount, posEntryMode, track2Data, pinData, cardBrand, signatureRequested, terminalSerialNumber);
        this.pan = pan;
        this.dataEncryptionData = dataEncryptionData;
        this.pinEncryptionData = pinEncryptionData;
        this.emvData = emvData;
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

    public String getEmvData() {
        return emvData;
    }

    @Override
    public String toString() {
        // Unlike the other authorize classes, this text uses round brackets and does not quote
        // string values; a null field prints as null.
        return "ICCPtAuthorizeData(approvedOffline=" + this.isApprovedOffline() + ", declinedOffline=" + this.isDeclinedOffline() + ", amount=" + this.getAmount() + ", posEntryMode=" + this.getPosEntryMode() + ", pan=" + this.getPan() + ", dataEncryptionData=" + getDataEncryptionData() + ", pinEncryptionData=" + getPinEncryptionData() + ", track2Data=" + this.getTrack2Data() + ", pinData=" + this.getPinData() + ", cardBrand=" + this.getCardBrand() + ", signature=" + this.isSignatureRequested() + ", terminalSerialNumber=" + this.getTerminalSerialNumber() + ", emvData=" + emvData + ")";
    }
}

/*
 * Carries the authorization request for a chip-card transaction. Every common field goes to
 * AuthorizeData, and this class adds only the EMV data string. The first argument passed to the
 * parent is fixed to false. ICCPtAuthorizeData takes the same inherited fields but passes true in
 * that position.
 */
package de.evlabex.epos.internal.terminal.model.payment.chip;

import de.evlabex.epos.internal.terminal.model.payment.AuthorizeData;

import java.math.BigDecimal;

public class ICCAuthorizeData extends AuthorizeData {

    /**
     * Set only by the constructor; the class offers no setter for it.
     */
    private String emvData;

    public ICCAuthorizeData(boolean approvedOffline,
                            boolean declinedOffline,
                            BigDecimal amount,
                            String posEntryMode,
                            String track2Data,
                            String pinData,
                            String cardBrand,
                            boolean signatureRequested,
                            String terminalSerialNumber,
                            String emvData) {

        // The received arguments are forwarded in the same order, after the leading literal false;
        // emvData stays here.
        super(false, approvedOffline, declinedOffline, amount, posEntryMode, track2Data, pinData, cardBrand,
                signatureRequested, terminalSerialNumber);
        this.emvData = emvData;
    }

    public String getEmvData() {
        return emvData;
    }

    @Override
    public String toString() {
        // String values are wrapped in single quotes, while the booleans and the amount are not;
        // the signature flag is printed under the key signature.
        return "ICCAuthorizeData{" +
                "approvedOffline=" + isApprovedOffline() +
                ", declinedOffline=" + isDeclinedOffline() +
                ", amount=" + getAmount() +
                ", posEntryMode='" + getPosEntryMode() + '\'' +
                ", track2Data='" + getTrack2Data() + '\'' +
                ", pinData='" + getPinData() + '\'' +
                ", cardBrand='" + getCardBrand() + '\'' +
                ", signature=" + isSignatureRequested() +
                ", terminalSerialNumber='" + getTerminalSerialNumber() + '\'' +
                ", emvData='" + emvData + '\'' +
                '}';
    }
}

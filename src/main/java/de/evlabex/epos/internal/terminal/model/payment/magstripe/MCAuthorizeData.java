/*
 * Carries the authorization request for a magnetic-stripe transaction. The common fields go to
 * AuthorizeData with a leading false, and this class keeps two key serial number strings, one
 * plain and one for the PIN. MCPtAuthorizeData instead passes true and holds full encryption
 * parameter objects plus the card number.
 */
package de.evlabex.epos.internal.terminal.model.payment.magstripe;

import de.evlabex.epos.internal.terminal.model.payment.AuthorizeData;

import java.math.BigDecimal;

public class MCAuthorizeData extends AuthorizeData {

    private String ksn;
    private String pinKsn;

    /**
     * ksn and pinKsn come between posEntryMode and track2Data in the argument list but are not
     * passed to the parent.
     */
    public MCAuthorizeData(boolean approvedOffline, boolean declinedOffline, BigDecimal amount, String posEntryMode, String ksn, String pinKsn,
                           String track2Data, String pinData, String cardBrand, boolean signatureRequested, String terminalSerialNumber) {
        // The leading false matches ICCAuthorizeData; the remaining arguments keep the order they
        // were received in.
        super(false, approvedOffline, declinedOffline, amount, posEntryMode, track2Data, pinData, cardBrand, signatureRequested, terminalSerialNumber);
        this.ksn = ksn;
        this.pinKsn = pinKsn;
    }

    public String getKsn() {
        return ksn;
    }

    public String getPinKsn() {
        return pinKsn;
    }

    @Override
    public String toString() {
        // The two serial numbers are printed right after posEntryMode, in single quotes like the
        // other strings.
        return "MCAuthorizeData{" +
                "approvedOffline=" + isApprovedOffline() +
                ", declinedOffline=" + isDeclinedOffline() +
                ", amount=" + getAmount() +
                ", posEntryMode='" + getPosEntryMode() + '\'' +
                ", ksn='" + getKsn() + '\'' +
                ", pinKsn='" + getPinKsn() + '\'' +
                ", track2Data='" + getTrack2Data() + '\'' +
                ", pinData='" + getPinData() + '\'' +
                ", cardBrand='" + getCardBrand() + '\'' +
                ", signature=" + isSignatureRequested() +
                ", terminalSerialNumber='" + getTerminalSerialNumber() + '\'' +
                '}';
    }
}

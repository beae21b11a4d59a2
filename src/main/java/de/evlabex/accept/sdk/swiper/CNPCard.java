package de.evlabex.accept.sdk.swiper;

import de.evlabex.accept.sdk.util.emv.EmvUtils;

/**
 * A card read by a card terminal (CNP = card-not-present to the phone): encrypted track 2 with its KSN, the
 * masked track 2 and the EMV data the terminal reports. Opens the setters the terminal controllers use.
 */
public class CNPCard extends Card {

    private boolean online = false;

    public CNPCard() {
    }

    @Override
    public boolean isEft() {
        return false;
    }

    @Override
    public boolean isEncrypted() {
        return true;
    }

    @Override
    public boolean isOnlineTransaction() {
        return online;
    }

    public void setIsOnline(boolean online) {
        this.online = online;
    }

    public boolean isMaestroOrMaster() {
        return isMaestroCard() || isMastercard();
    }

    /** The encrypted track 2 as hex. */
    public void setT2(String encryptedTrack2) {
        setTrack2(encryptedTrack2);
    }

    /**
     * The masked track 2, e.g. ";412345******1234=2512?" from a swipe or "412345******1234=2512?" from a chip;
     * the card number is the part before '='.
     */
    public void setTruncatedT2(String maskedTrack2, boolean fromSwipe) {
        if (maskedTrack2 == null) {
            return;
        }
        setMaskedString(maskedTrack2);
        String number = maskedTrack2;
        if (fromSwipe && number.startsWith(";")) {
            number = number.substring(1);
        }
        int separator = number.indexOf('=');
        if (separator >= 0) {
            number = number.substring(0, separator);
        }
        setCardNumber(number);
    }

    public void setKSNString(String ksn) {
        setKSN(ksn == null ? "" : ksn);
    }

    /** The card holder name as read from the chip, in hex or plain text. */
    public void setCardholderName(String name) {
        String plain = name;
        try {
            plain = new String(EmvUtils.fromHexString(name), "US-ASCII").trim();
        } catch (Exception e) {
            // not hex: taken as it is
        }
        setCardHolderName(plain);
    }

    public void setTransactionStatusInformation(String transactionStatusInfo) {
        setTransactionStatusInfo(transactionStatusInfo);
    }

    @Override
    public void setIsMaestroCard(boolean isMaestro) {
        super.setIsMaestroCard(isMaestro);
    }

    @Override
    public void setIsMastercard(boolean isMastercard) {
        super.setIsMastercard(isMastercard);
    }

    @Override
    public void setTerminalID(String terminalID) {
        super.setTerminalID(terminalID);
    }

    @Override
    public void setMerchantID(String merchantID) {
        super.setMerchantID(merchantID);
    }

    @Override
    public void setApplicationLabel(String applicationLabel) {
        super.setApplicationLabel(applicationLabel);
    }

    @Override
    public void setApplicationID(String applicationID) {
        super.setApplicationID(applicationID);
    }

    @Override
    public void setTransactionCertificate(String transactionCertificate) {
        super.setTransactionCertificate(transactionCertificate);
    }

    @Override
    public void setTerminalVerificationResult(String terminalVerificationResult) {
        super.setTerminalVerificationResult(terminalVerificationResult);
    }

    @Override
    public void setPinInputCapability(String pinInputCapability) {
        super.setPinInputCapability(pinInputCapability);
    }

    @Override
    public void setIssuerResponseCode(String issuerResponseCode) {
        super.setIssuerResponseCode(issuerResponseCode);
    }

    @Override
    protected String getExtraString() {
        return "Masked track 2: " + getMaskedString() + "\n";
    }
}

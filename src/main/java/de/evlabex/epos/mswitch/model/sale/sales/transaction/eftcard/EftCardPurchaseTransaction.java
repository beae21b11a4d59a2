/*
 * Holds the data of an EFT card purchase, with the same JSON keys and plain accessors as the card
 * purchase class. Through EftCardRefundablePaymentTransaction, EftCardPaymentTransaction and
 * EftCardTransaction it also carries refund links, reversal links, an authorization code,
 * auto-resolve links, a reference id and a reason code. It is final, and no accessor validates or
 * transforms its value.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction.eftcard;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.sale.response.payment.PinVerificationMethod;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.HasCardInfo;
import de.evlabex.epos.mswitch.model.terminal.Terminal;

public final class EftCardPurchaseTransaction extends EftCardRefundablePaymentTransaction implements HasCardInfo {

    /**
     * Each key name is fixed by its annotation and stays the same if the Java field is renamed.
     * Fields whose keys are absent from incoming JSON keep their default values.
     */
    @JsonProperty("cardHolderName")
    private String cardHolderName;
    @JsonProperty("maskedCardNumber")
    private String maskedCardNumber;
    @JsonProperty("terminal")
    private Terminal terminal;
    @JsonProperty("posEntryMode")
    private String posEntryMode;
    @JsonProperty("aid")
    private String aid;
    @JsonProperty("applicationLabel")
    private String applicationLabel;
    @JsonProperty("cardBrand")
    private String cardBrand;
    @JsonProperty("mid")
    private String mid;
    @JsonProperty("tid")
    private String tid;
    @JsonProperty("bdkId")
    private String bdkId;
    @JsonProperty("signatureImage")
    private String signatureImage;
    @JsonProperty("emvData")
    private String emvData;
    @JsonProperty("emvUpdateData")
    private String emvUpdateData;
    /**
     * These flags are primitive booleans, so a missing key yields false, never null. Each flag is
     * set on its own, and no code relates declinedOffline, approvedOffline or pinVerified to one
     * another.
     */
    @JsonProperty("declinedOffline")
    private boolean declinedOffline;
    @JsonProperty("approvedOffline")
    private boolean approvedOffline;
    @JsonProperty("pinVerified")
    private boolean pinVerified;
    @JsonProperty("pinVerificationMethod")
    private PinVerificationMethod pinVerificationMethod;
    @JsonProperty("notifyCallbackUrl")
    private String notifyCallbackUrl;

    @Override
    public String getCardHolderName() {
        return cardHolderName;
    }

    @Override
    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    @Override
    public String getMaskedCardNumber() {
        return maskedCardNumber;
    }

    @Override
    public void setMaskedCardNumber(String maskedCardNumber) {
        this.maskedCardNumber = maskedCardNumber;
    }

    public Terminal getTerminal() {
        return terminal;
    }

    /**
     * The terminal reference is stored as given, so the caller and this object share the same
     * Terminal instance.
     */
    public void setTerminal(Terminal terminal) {
        this.terminal = terminal;
    }

    public String getPosEntryMode() {
        return posEntryMode;
    }

    public void setPosEntryMode(String posEntryMode) {
        this.posEntryMode = posEntryMode;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getApplicationLabel() {
        return applicationLabel;
    }

    public void setApplicationLabel(String applicationLabel) {
        this.applicationLabel = applicationLabel;
    }

    @Override
    public String getCardBrand() {
        return cardBrand;
    }

    @Override
    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getBdkId() {
        return bdkId;
    }

    public void setBdkId(String bdkId) {
        this.bdkId = bdkId;
    }

    public String getSignatureImage() {
        return signatureImage;
    }

    public void setSignatureImage(String signatureImage) {
        this.signatureImage = signatureImage;
    }

    public String getEmvData() {
        return emvData;
    }

    public void setEmvData(String emvData) {
        this.emvData = emvData;
    }

    public String getEmvUpdateData() {
        return emvUpdateData;
    }

    public void setEmvUpdateData(String emvUpdateData) {
        this.emvUpdateData = emvUpdateData;
    }

    public boolean isDeclinedOffline() {
        return declinedOffline;
    }

    public void setDeclinedOffline(boolean declinedOffline) {
        this.declinedOffline = declinedOffline;
    }

    public boolean isApprovedOffline() {
        return approvedOffline;
    }

    public void setApprovedOffline(boolean approvedOffline) {
        this.approvedOffline = approvedOffline;
    }

    public boolean isPinVerified() {
        return pinVerified;
    }

    public void setPinVerified(boolean pinVerified) {
        this.pinVerified = pinVerified;
    }

    /**
     * pinVerificationMethod is independent of pinVerified, and it may be null when pinVerified is
     * true because no setter checks the other.
     */
    public PinVerificationMethod getPinVerificationMethod() {
        return pinVerificationMethod;
    }

    public void setPinVerificationMethod(PinVerificationMethod pinVerificationMethod) {
        this.pinVerificationMethod = pinVerificationMethod;
    }

    public String getNotifyCallbackUrl() {
        return notifyCallbackUrl;
    }

    /**
     * The callback URL is stored unparsed; malformed or empty strings are accepted as they are.
     */
    public void setNotifyCallbackUrl(String notifyCallbackUrl) {
        this.notifyCallbackUrl = notifyCallbackUrl;
    }
}

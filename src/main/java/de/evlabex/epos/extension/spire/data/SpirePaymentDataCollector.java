/*
 * Holds the card and amount data of one payment in a process-wide instance, which getInstance
 * creates lazily and reset replaces with an empty one. Setting the masked track 2 data also
 * derives the BIN, service code and masked PAN. getEmvData serialises the collected EMV tags
 * through EmvConverter.
 */
package de.evlabex.epos.extension.spire.data;

import de.evlabex.epos.extension.spire.protocol.model.tags.EmvTag;
import de.evlabex.epos.util.TextUtils;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.Map;

public class SpirePaymentDataCollector {
    private static SpirePaymentDataCollector instance;

    public static SpirePaymentDataCollector getInstance() {
        if (instance == null) {
            instance = new SpirePaymentDataCollector();
        }
        return instance;
    }

    private SpirePaymentDataCollector() {
    }

    /**
     * Replaces the instance instead of clearing fields, so every value, the currency included,
     * returns to its default. Callers still holding the old instance keep seeing the old data.
     */
    public static void reset() {
        instance = new SpirePaymentDataCollector();
    }

    private Currency currency;

    /**
     * Amounts are kept in minor units; getTotalAmount converts them using the currency's fraction
     * digits.
     */
    private long gratuityAmount;
    private long amount;

    private String cardholderName;
    private String encryptedTrack2Data;
    private String maskedTrack2Data;
    private String encryptedPin;
    private String applicationIdentifier;

    /**
     * Fallback for getDukptKeySerialNumber when no dedicated serial number has been set.
     */
    private String dukptKeySerialNumberOrInitVector;
    private String dukptKeySerialNumber;

    /**
     * Insertion order is kept, so getEmvData writes tags in the order they were added, and a
     * re-added tag keeps its first position.
     */
    private Map<EmvTag, String> emvTags = new LinkedHashMap<>();
    private String pan;
    private String bin;
    private String serviceCode;

    public BigDecimal getTotalAmount() {
        // Adds amount and gratuity, then shifts by the currency's default fraction digits. For
        // example, 1000 plus 250 in a currency with two digits gives 12.50. The currency must be
        // set first.
        BigDecimal amountBigD = new BigDecimal(amount + gratuityAmount);
        return amountBigD.movePointLeft(currency.getDefaultFractionDigits());
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public String getCardholderName() {
        return cardholderName;
    }

    public void setCardholderName(String cardholderName) {
        this.cardholderName = cardholderName;
    }

    public String getEncryptedCardTrack2Data() {
        return encryptedTrack2Data;
    }

    public void setEncryptedCardTrack2Data(String encryptedTrack2Data) {
        this.encryptedTrack2Data = encryptedTrack2Data;
    }

    public String getApplicationIdentifier() {
        return applicationIdentifier;
    }

    public boolean isAmex() {
        // A null or empty identifier gives false; otherwise only the prefix is compared.
        return !TextUtils.isEmpty(applicationIdentifier) && applicationIdentifier.startsWith("A000000025");
    }

    public void setApplicationIdentifier(String applicationIdentifier) {
        this.applicationIdentifier = applicationIdentifier;
    }

    public long getGratuityAmount() {
        return gratuityAmount;
    }

    public void setGratuityAmount(long gratuityAmount) {
        this.gratuityAmount = gratuityAmount;
    }

    public String getEncryptedPin() {
        return encryptedPin;
    }

    public void setEncryptedPin(String encryptedPin) {
        this.encryptedPin = encryptedPin;
    }

    public String getDukptKeySerialNumberOrInitVector() {
        return dukptKeySerialNumberOrInitVector;
    }

    public void setDukptKeySerialNumberOrInitVector(String dukptKeySerialNumberOrInitVector) {
        this.dukptKeySerialNumberOrInitVector = dukptKeySerialNumberOrInitVector;
    }

    public String getMaskedTract2Data() {
        return maskedTrack2Data;
    }

    public String getPan() {
        return pan;
    }

    public void setEmptyPan() {
        // Uses the same layout as maskPan output for a 16-digit PAN: six digits, six stars and
        // four digits.
        this.pan = "000000******0000";
    }

    public String getBin() {
        return bin;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setMaskedTract2Data(String maskedTrack2Data) {
        this.maskedTrack2Data = maskedTrack2Data;

        // BIN, service code and PAN are derived only from non-empty data. Setting null or empty
        // stores it but leaves earlier derived values in place.
        if (!TextUtils.isEmpty(maskedTrack2Data)) {
            this.bin = MagstripeServiceTools.bankIdentificationNumberFromMaskedTrack2Data(maskedTrack2Data);
            this.serviceCode = MagstripeServiceTools.serviceCodeFromMaskedTrack2Data(maskedTrack2Data);
            this.pan = maskPan(maskedTrack2Data);
        }
    }

    /**
     * Returns null when no service code is known; otherwise true for service codes starting with 1 or 5.
     */
    public Boolean isPureMagstripe() {
        if (TextUtils.isEmpty(serviceCode)) {
            return null;
        }

        return serviceCode.startsWith("1") || serviceCode.startsWith("5");
    }

    private static String maskPan(String maskedTrack2Data) {
        // The PAN is the text before the first 'D' or '='. A leading ';' is removed, the first six
        // and last four characters are kept, and each character between becomes a star.
        // ";1234567890123456=..." gives "123456******3456". The PAN needs at least ten characters,
        // or substring throws.
        String pan = maskedTrack2Data.split("D|=")[0];

        if (pan.charAt(0) == ';') {
            pan = pan.substring(1);
        }

        StringBuilder builder = new StringBuilder();

        builder.append(pan.substring(0, 6));

        for (int i = 0; i < pan.length() - 10; i++) {
            builder.append('*');
        }

        builder.append(pan.substring(pan.length() - 4, pan.length()));

        return builder.toString();
    }

    /**
     * Returns null when no tag has a usable value.
     */
    public String getEmvData() {
        return EmvConverter.convertEmvTagsToString(emvTags);
    }

    public void clearEmvTags() {
        if (emvTags != null) {
            emvTags.clear();
        }
    }

    public void addEmvTag(EmvTag tag, String value) {
        if (emvTags == null) {
            emvTags = new LinkedHashMap<>();
        }

        emvTags.put(tag, value);
    }

    public void setDukptKeySerialNumber(String dukptKeySerialNumber) {
        this.dukptKeySerialNumber = dukptKeySerialNumber;
    }

    public String getDukptKeySerialNumber() {
        // Falls back to the combined serial-number-or-init-vector field when no dedicated serial
        // number was set.
        if (this.dukptKeySerialNumber == null) {
            return getDukptKeySerialNumberOrInitVector();
        } else {
            return this.dukptKeySerialNumber;
        }
    }

    public void setBin(String bin) {
        // Overrides the value derived in setMaskedTract2Data; a later call to that method replaces
        // it again.
        this.bin = bin;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }
}

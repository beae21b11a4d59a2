/*
 * Splits bytes from an encrypting swipe reader into a printable masked prefix, an encrypted block
 * and a trailing key serial number. The constructor does all the parsing: it matches the tracks
 * and card number in the prefix, stores the block as track 3 and the KSN as hex, and sets the EFT
 * flag.
 */
package de.evlabex.accept.sdk.swiper;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A swiped card from an encrypting reader: the masked tracks in clear ASCII, then the encrypted block, then the
 * 10-byte DUKPT key serial number. The encrypted block is kept, as hex, as track 3.
 */
class EncryptedCard extends Card {

    private static final int KSN_LENGTH = 10;

    private final boolean eft;

    EncryptedCard(byte[] data, boolean isSupportedCard) {
        setRawData(data);
        // Counts leading bytes in 0x20..0x7E. Java bytes are signed, so bytes 0x80..0xFF are
        // negative and also stop the scan.
        int masked = 0;
        while (masked < data.length && data[masked] >= 0x20 && data[masked] < 0x7F) {
            masked++;
        }
        String text = new String(data, 0, masked);
        setMaskedString(text);
        Matcher t1 = Pattern.compile(t1DecRegex).matcher(text);
        if (t1.find()) {
            setTrack1(t1.group(1));
            String[] parts = t1.group(1).split("\\^");
            if (parts.length > 1) {
                setCardHolderName(parts[1].trim());
            }
        }
        Matcher t2 = Pattern.compile(t2DecRegex).matcher(text);
        if (t2.find()) {
            setTrack2(t2.group(1));
        }
        Matcher number = Pattern.compile(decCardNumberRegexString).matcher(text);
        if (number.find()) {
            setCardNumber(number.group(1));
        }
        // More than KSN_LENGTH bytes must follow the prefix so that the encrypted block is not
        // empty. For example, with 60 bytes and a 30-byte prefix, bytes 30..49 become track 3 (40
        // hex characters) and bytes 50..59 become the KSN.
        if (data.length - masked > KSN_LENGTH) {
            setTrack3(getHexStringFromBytes(Arrays.copyOfRange(data, masked, data.length - KSN_LENGTH)));
            setKSN(getHexStringFromBytes(Arrays.copyOfRange(data, data.length - KSN_LENGTH, data.length)));
        } else {
            // Data that is too short only records an error. The tracks, card number and EFT flag
            // set above and below still apply.
            setError("Encrypted card data is too short");
        }
        eft = !isSupportedCard;
        if (eft) {
            setEftCardNumber(getCardNumber());
        }
    }

    @Override
    public boolean isEft() {
        return eft;
    }

    @Override
    public boolean isEncrypted() {
        return true;
    }

    @Override
    public boolean isOnlineTransaction() {
        return false;
    }

    @Override
    protected String getExtraString() {
        return "";
    }
}

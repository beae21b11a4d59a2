/*
 * Reads a card from clear swipe bytes. The constructor runs the whole parse: it stores the raw
 * data, pulls track 1, track 2 and the card number out with regexes inherited from Card, and marks
 * the card as EFT when it is not supported. The overrides report it as unencrypted and offline.
 */
package de.evlabex.accept.sdk.swiper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A swiped card whose reader delivers the tracks in clear: "%track1?;track2?".
 */
class DecryptedCard extends Card {

    private final boolean eft;

    DecryptedCard(byte[] data, boolean isSupportedCard) {
        setRawData(data);
        // The bytes are decoded with the platform default charset.
        String text = new String(data);
        setMaskedString(text);
        Matcher t1 = Pattern.compile(t1DecRegex).matcher(text);
        if (t1.find()) {
            setTrack1(t1.group(1));
            // Track 1 fields are separated by '^', and the second field is taken as the holder
            // name. For example, "B4111^DOE/JOHN ^2512" gives "DOE/JOHN".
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
        // a card the card-number check does not accept is read as an EFT (bank) card
        eft = !isSupportedCard;
        // An EFT card also gets its number copied to the EFT card number. This happens after the
        // number match, so if the number regex found nothing, the copied value is whatever
        // getCardNumber holds.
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
        return false;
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

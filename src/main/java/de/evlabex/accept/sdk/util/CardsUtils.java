/*
 * Maps card payments to display labels and checks card numbers against issuer rules loaded from
 * the cards.json asset. init fills one shared instance with the parsed issuer array, the context
 * and an optional terminal type. getCardIssuer, translateAcceptCardType, isRuPayPAN and the
 * terminal checks all read that array through the static instance, and the static lookups return
 * null, false or the raw input when init has never run. isSupportedCardForTerminal combines a
 * terminal-specific resource list of issuer|type pairs with the prefix-and-length match from
 * getCardIssuer. The AID, AMEX, DE61 and terminal-id helpers work on their arguments alone.
 */
package de.evlabex.accept.sdk.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.evlabex.accept.sdk.AcceptSDK;
import de.evlabex.accept.sdk.L;
import de.evlabex.accept.sdk.R;
import de.evlabex.accept.sdk.model.CardsIssuer;
import de.evlabex.accept.sdk.model.Payment;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Bin range class
 */
public class CardsUtils {

    private static String TAG = CardsUtils.class.getSimpleName();

    /**
     * Issuer rules parsed from cards.json; each entry supplies a regex prefix, the allowed card
     * lengths, an issuer name, a type and an accept card type name.
     */
    private CardsIssuer[] cardsIssuers;
    /**
     * Created on the first init and reused afterwards, so each later init overwrites the context
     * and issuer array on this same object.
     */
    private static CardsUtils instance;
    private static HashMap<String, String> aidMap = new HashMap<String, String>();
    private Context context;
    private String terminalType;

    public static CardsUtils init(Context context, String terminalWanted) {
        if(instance == null)
            instance = new CardsUtils();
        instance.context = context;
        // A null or empty request leaves any terminal type set by an earlier init in place.
        if(terminalWanted != null && terminalWanted.length() > 0 )
            instance.terminalType = terminalWanted;
        ObjectMapper mapper = new ObjectMapper();
        // Unknown JSON fields are ignored and enums are matched by their toString text, so the
        // asset may carry properties the model does not declare.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationFeature.READ_ENUMS_USING_TO_STRING, true);
        AssetManager am = context.getAssets();
        InputStream is = null;
        try {
            is = am.open("cards.json");
        } catch (IOException e) {
            L.e(TAG, "Unable to open file cards.json", e);
        }
        // On a parse IOException the assignment is skipped, so the issuer array keeps its earlier
        // value, which is null on the first init.
        try {
            instance.cardsIssuers = mapper.readValue(is, CardsIssuer[].class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * Picks a label in order: cash payments return the transaction type string in upper case. Card
     * payments return the application label when it is non-empty, else the issuer name matched
     * from the card number. Every other case, including card payments with no single match, falls
     * through to the translated card type.
     */
    public static String getCardType(Payment payment) {
        if (payment == null) {
            return null;
        }
        L.d(TAG, "getCardType(payment)");
        final String cardTypeFromPayment = payment.getCardType();
        L.d(TAG, "cardTypeFromPayment: " + cardTypeFromPayment + ", transactionType: " + payment.getTransactionTypeString());
        if (payment.getTransactionType() == AcceptSDK.TransactionType.CASH_PAYMENT) {
            L.d(TAG, "return" + payment.getTransactionTypeString());
            return payment.getTransactionTypeString().toUpperCase();
        } else if (payment.getTransactionType() == AcceptSDK.TransactionType.CARD_PAYMENT) {

            final String cnpLabel = payment.getApplicationLabel();
            if (!TextUtils.isEmpty(cnpLabel)) {
                L.d(TAG, "return cnpLabel" + cnpLabel);
                return cnpLabel;
            } else {
                final CardsIssuer issuer = getCardIssuer(payment.getCardNumber());
                if (issuer != null) {
                    L.d(TAG, "return issuer name from json " + issuer.getIssuer());
                    return issuer.getIssuer();
                }
            }
        }
        // Example: a card type "xyz" that no entry translates comes back as "Xyz"; a null card
        // type ends as "" rather than null.
        final String type = translateAcceptCardType(payment.getCardType());
        return firstUpperCase(type);
    }

    /**
     * Null or empty input and labels containing neither lowercase substring pass through
     * unchanged; any other label is replaced by the fixed one.
     */
    public static String fixDinnersDiscoverLabelForBijlipay(String cardLabel) {
        if (!TextUtils.isEmpty(cardLabel)
                && (cardLabel.toLowerCase().contains("diner") || cardLabel.toLowerCase().contains("discover"))) {
            cardLabel = "Rupay";
        }
        return cardLabel;
    }

    /**
     * Example: "visa" becomes "Visa"; only the first character changes, the rest keeps its case.
     */
    private static String firstUpperCase(String word){
        if(TextUtils.isEmpty(word)) {
            return "";
        }
        return word.substring(0, 1).toUpperCase() + word.substring(1);
    }

    /**
     * Linear search for the first entry whose accept card type equals the input ignoring case,
     * returning its issuer name; without init or without a match the input comes back unchanged.
     */
    private static String translateAcceptCardType(String acceptCardType) {
        if (instance == null) {
            return acceptCardType;
        }
        for (CardsIssuer cardsIssuer : instance.cardsIssuers) {
            if (cardsIssuer.getAcceptCardType().equalsIgnoreCase(acceptCardType)) {
                L.d(TAG, "translate accept CardType: " + cardsIssuer.getAcceptCardType() + ", getIssuer: " + cardsIssuer.getIssuer());
                return cardsIssuer.getIssuer();
            }
        }
        return acceptCardType;
    }

    /**
     * Each prefix is a regex searched anywhere in the number with find, not matched against the
     * whole string, so a pattern needs its own start anchor to mean a leading match. The first
     * prefix hit whose length list holds the number's length becomes the result, and any later
     * prefix hit then returns null. Example: a 16-digit number hits entry A with lengths ["16"]
     * and later entry B, giving null; if A listed only "15", result stays null and B can still be
     * chosen.
     */
    public static CardsIssuer getCardIssuer(String cardNumber) {
        L.d(TAG, "getCardIssuer(cardNumber)");
        if (instance == null) {
            return null;
        }
        CardsIssuer result = null;
        for (CardsIssuer cardsIssuer : instance.cardsIssuers) {

            Matcher m = Pattern.compile(cardsIssuer.getPrefix()).matcher(cardNumber);
            if (m.find()) {
                   if(result != null) {
                    // more than one issuer matches: ambiguous
                    return null;
                   }
                List<String> cardLengths = Arrays.asList(cardsIssuer.getLength());
                // Lengths are compared as decimal text, so a 16-digit number needs "16" in the
                // entry's length array.
                String stringCardLength = "" + cardNumber.length();
                if(cardLengths.contains(stringCardLength)) {
                    result = cardsIssuer;
                }
            } else {
                continue;
            }
        }
        return result;
    }

    /**
     * Returns false when the issuer is null or the list is null or empty; otherwise false only if
     * some list entry equals issuer name, "|" and type, ignoring case.
     */
    private boolean isSupportedCardIssuerForTerminal(CardsIssuer cardsIssuer, String[] unsupportedList) {
        if(cardsIssuer != null && unsupportedList != null && unsupportedList.length != 0) {
            for(String unsupportedCardsTypes : unsupportedList) {
                if(unsupportedCardsTypes.equalsIgnoreCase(cardsIssuer.getIssuer() + "|" + cardsIssuer.getType()))
                    return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Three terminal type names map to resource arrays, ignoring case; any other value, null
     * included, yields null, which isSupportedCardForTerminal treats as every card supported.
     */
    public String[] getUnsupportedList(String terminalType) {
        String[] unsupportedCardsList = null;
        if("SpireExtension".equalsIgnoreCase(terminalType)) {
            unsupportedCardsList = instance.context.getResources().getStringArray(R.array.unsupported_cards_types_thyron);
        } else if("BBPosExtension".equalsIgnoreCase(terminalType)) {
            unsupportedCardsList = instance.context.getResources().getStringArray(R.array.unsupported_cards_types_bbpos);
        } else if("UnimagExtension".equalsIgnoreCase(terminalType)) {
            unsupportedCardsList = instance.context.getResources().getStringArray(R.array.unsupported_cards_types_unimag);
        }
        return  unsupportedCardsList;
    }

    /**
     * With a non-empty unsupported list, a number that matches no single issuer is rejected, so
     * unknown cards are refused only on terminals that have such a list.
     */
    public boolean isSupportedCardForTerminal(String cardNumber) {
        L.e(TAG, "terminal type in cardutils" + instance.terminalType);
        String[] unsupportedCardsTypes = getUnsupportedList(instance.terminalType);
        if(unsupportedCardsTypes == null || unsupportedCardsTypes.length == 0 ) {
            return true;
        } else {
            final CardsIssuer cardsIssuer = getCardIssuer(cardNumber);
            if(cardsIssuer == null) {
                return false;
            } else {
                return isSupportedCardIssuerForTerminal(cardsIssuer, unsupportedCardsTypes);
            }
        }
    }

    public CardsIssuer[] getCardsIssuers() {
        return cardsIssuers;
    }

    public void setCardsIssuers(CardsIssuer[] cardsIssuers) {
        this.cardsIssuers = cardsIssuers;
    }

    /**
     * The AID is tested first and needs no init; the number test only works after init.
     */
    public static boolean isRuPayCard(String cardNumber, String aid) {
        return isRuPayAID(aid) || isRuPayPAN(cardNumber);
    }

    public static boolean isRuPayAID(String aid) {
        if (TextUtils.isEmpty(aid)) {
            return false;
        }
        // A case-insensitive prefix test, so an AID with extra trailing digits after a listed
        // value still matches.
        final List<String> ruPayAIDs = Arrays.asList("A0000005241010", "A0000000651010", "A0000001523010");
        for (String aidLetter : ruPayAIDs) {
            if (aid.toUpperCase(Locale.US).startsWith(aidLetter)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRuPayPAN(String cardNumber) {
        if (TextUtils.isEmpty(cardNumber)) {
            return false;
        }
        if (instance == null) {
            return false;
        }

        // Only entries named with one of these three issuer names count, and any prefix hit
        // returns true with no length check, unlike getCardIssuer.
        for (CardsIssuer cardsIssuer : instance.cardsIssuers) {
            if (!cardsIssuer.getIssuer().equalsIgnoreCase("rupay")
                && !cardsIssuer.getIssuer().equalsIgnoreCase("discover")
                && !cardsIssuer.getIssuer().equalsIgnoreCase("diners club")) {
                continue;
            }
            Matcher m = Pattern.compile(cardsIssuer.getPrefix()).matcher(cardNumber);
            if (m.find()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAMEXPAN(String cardNumber) {
        if (TextUtils.isEmpty(cardNumber)) {
            return false;
        }
        // Only the one listed prefix is tested, as a plain string prefix.
        List<String> amexPrefixes = Arrays.asList("37");
        for (String prefix : amexPrefixes) {
            if (cardNumber.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Numbers starting 02, 90 or 80 get one fixed value when the card is present and another when
     * absent; other numbers get the default unless the card is absent and secondOption is true.
     * cardNumber must be non-null.
     */
    public static String getDE61ForRuPayCard(String cardNumber, boolean isCardPresent, boolean secondOption) {

        String defaultDE61 = "411712331223";
        if (cardNumber.startsWith("02") || cardNumber.startsWith("90") || cardNumber.startsWith("80")) {
            return isCardPresent ? "411712230023" : "421712220023";
        }
        return isCardPresent ? defaultDE61 : secondOption ? "421712321223" : defaultDE61;
    }

    public static String getRuPayPosTerminalId(Context context, String cardNumber) {
        if (cardNumber == null) {
            return null;
        }

        // The SMS list is checked before the DMS list, so a number matching prefixes in both
        // yields "1"; no match or a null number yields null.
        final List<String> smsRuPayPrefixes = Arrays.asList(context.getResources().getStringArray(R.array.rupay_sms_list));
        for (String prefix : smsRuPayPrefixes) {
            if (cardNumber.startsWith(prefix)) {
                return "1"; // override terminal id, it should be 1 for this card
            }
        }
        final List<String> dmsRuPayPrefixes = Arrays.asList(context.getResources().getStringArray(R.array.rupay_dms_list));
        for (String prefix : dmsRuPayPrefixes) {
            if (cardNumber.startsWith(prefix)) {
                return "2"; // override terminal id, it should be 2 for this card
            }
        }
        return null;
    }
}

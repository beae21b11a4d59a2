package de.evlabex.accept.extension.thyron.emv;

import de.evlabex.accept.sdk.util.emv.EMVTags;
import de.evlabex.accept.sdk.util.emv.EmvTag;

import java.util.Arrays;
import java.util.List;

/**
 * The EMV tags the EPOS asks the terminal for after GoOnline (46), CompleteTransaction (47),
 * TerminateTransaction (48) and SignatureVerified (54).
 */
public final class ThyronEMVUtils {

    /** Tags needed for the online authorisation. */
    private static final List<EmvTag> AUTHORISATION_TAGS = Arrays.asList(
            EMVTags.CARDHOLDER_NAME, EMVTags.TC_HASH_VALUE, EMVTags.TRANSACTION_STATUS_INFORMATION,
            EMVTags.TERMINAL_VERIFICATION_RESULTS, EMVTags.TERMINAL_IDENTIFICATION, EMVTags.POINT_OF_SERVICE_ENTRY_MODE,
            EMVTags.ADDITIONAL_TERMINAL_CAPABILITIES, EMVTags.SPIRE_ENCRYPTED_TRACK2, EMVTags.SPIRE_DECRYPTED_T2_LENGTH,
            EMVTags.AID_CARD, EMVTags.AID_TERMINAL, EMVTags.AMOUNT_AUTHORISED_NUMERIC, EMVTags.AMOUNT_OTHER_NUMERIC,
            EMVTags.APP_CRYPTOGRAM, EMVTags.APP_TRANSACTION_COUNTER, EMVTags.APP_VERSION_NUMBER_TERMINAL,
            EMVTags.APPLICATION_INTERCHANGE_PROFILE, EMVTags.APPLICATION_LABEL, EMVTags.CRYPTOGRAM_INFORMATION_DATA,
            EMVTags.CVM_LIST, EMVTags.CVM_RESULTS, EMVTags.DEDICATED_FILE_NAME, EMVTags.INTERFACE_DEVICE_SERIAL_NUMBER,
            EMVTags.ISSUER_APPLICATION_DATA, EMVTags.MERCHANT_IDENTIFIER, EMVTags.PAN_SEQUENCE_NUMBER,
            EMVTags.TERMINAL_CAPABILITIES, EMVTags.TERMINAL_COUNTRY_CODE, EMVTags.TERMINAL_TYPE, EMVTags.TRACK_2_EQV_DATA,
            EMVTags.TRANSACTION_CURRENCY_CODE, EMVTags.TRANSACTION_DATE, EMVTags.TRANSACTION_SEQUENCE_COUNTER,
            EMVTags.TRANSACTION_TYPE, EMVTags.UNPREDICTABLE_NUMBER, EMVTags.MERCHANT_CATEGORY_CODE,
            EMVTags.TRANSACTION_TIME, EMVTags.ISSUER_CODE_TABLE_INDEX, EMVTags.APP_PREFERRED_NAME, EMVTags.SERVICE_CODE,
            EMVTags.CONSECUTIVE_TRANSACTION_LIMIT);

    /** Contactless-only tags, asked for with the authorisation. */
    private static final List<EmvTag> CONTACTLESS_TAGS = Arrays.asList(
            EMVTags.TERMINAL_TRANSACTION_QUALIFIERS, EMVTags.CARD_TRANSACTION_QUALIFIERS, EMVTags.CUSTOMER_EXCLUSIVE_DATA,
            EMVTags.FORM_FACTOR_INDICATOR, EMVTags.APPLICATION_CAPABILITIES_INFORMATION,
            EMVTags.TERMINAL_RISK_MANAGEMENT_DATA);

    /** Tags of the final cryptogram, asked for when the transaction completes or ends. */
    private static final List<EmvTag> COMPLETION_TAGS = Arrays.asList(
            EMVTags.APP_CRYPTOGRAM, EMVTags.CRYPTOGRAM_INFORMATION_DATA, EMVTags.APP_TRANSACTION_COUNTER,
            EMVTags.UNPREDICTABLE_NUMBER, EMVTags.TERMINAL_VERIFICATION_RESULTS,
            EMVTags.TRANSACTION_STATUS_INFORMATION, EMVTags.CVM_RESULTS);

    private ThyronEMVUtils() {
    }

    /**
     * Adds the tags for the given message to the list.
     *
     * @param entryModeDependent what the terminal reported for the card (46500/47500), or "purchase"
     * @param action             46, 47, 48 or 54
     */
    public static void fillTagsList(List<EmvTag> tags, String entryModeDependent, int action, boolean isContactless) {
        if (action == 46) {
            tags.addAll(AUTHORISATION_TAGS);
            if (isContactless) {
                tags.addAll(CONTACTLESS_TAGS);
            }
        } else {
            tags.addAll(COMPLETION_TAGS);
            if (action == 47) {
                tags.add(EMVTags.POINT_OF_SERVICE_ENTRY_MODE);
            }
        }
    }
}

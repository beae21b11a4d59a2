/*
 * Keeps one shared EmvTag object per known tag. Each public constant is created through add, which
 * appends it to a private list. That list backs all(), which returns a read-only view, and forId,
 * which finds a tag by its hex id. Both depend on the static initializers having run in
 * declaration order.
 */
package de.evlabex.accept.sdk.util.emv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The canonical EmvTag instances; tags read from data are resolved to these, so they can be compared with ==.
 * SPIRE_ENCRYPTED_TRACK2 and SPIRE_DECRYPTED_T2_LENGTH are terminal-specific tags in the private range.
 */
public final class EMVTags {

    /**
     * Must be declared before the constants. Static initializers run in textual order, so if it
     * were moved below them, the first add would find ALL still null and class initialization
     * would fail.
     */
    private static final List<EmvTag> ALL = new ArrayList<>();

    /**
     * Each constant is created once, at class initialization, through add. The order of these
     * lines is therefore the order of the list and of the search in forId.
     */
    public static final EmvTag AID_CARD = add("4f", "AID_CARD", EmvTag.TagValueType.BINARY);
    public static final EmvTag AID_TERMINAL = add("9f06", "AID_TERMINAL", EmvTag.TagValueType.BINARY);
    public static final EmvTag AMOUNT_AUTHORISED_NUMERIC = add("9f02", "AMOUNT_AUTHORISED_NUMERIC", EmvTag.TagValueType.BINARY);
    public static final EmvTag AMOUNT_OTHER_NUMERIC = add("9f03", "AMOUNT_OTHER_NUMERIC", EmvTag.TagValueType.BINARY);
    public static final EmvTag APP_CRYPTOGRAM = add("9f26", "APP_CRYPTOGRAM", EmvTag.TagValueType.BINARY);
    public static final EmvTag APP_TRANSACTION_COUNTER = add("9f36", "APP_TRANSACTION_COUNTER", EmvTag.TagValueType.BINARY);
    public static final EmvTag APP_VERSION_NUMBER_TERMINAL = add("9f09", "APP_VERSION_NUMBER_TERMINAL", EmvTag.TagValueType.BINARY);
    public static final EmvTag APPLICATION_INTERCHANGE_PROFILE = add("82", "APPLICATION_INTERCHANGE_PROFILE", EmvTag.TagValueType.BINARY);
    /**
     * The third argument records the tag's value type. Here most tags are BINARY, and a few, such
     * as this label and the cardholder name, are TEXT.
     */
    public static final EmvTag APPLICATION_LABEL = add("50", "APPLICATION_LABEL", EmvTag.TagValueType.TEXT);
    public static final EmvTag CARDHOLDER_NAME = add("5f20", "CARDHOLDER_NAME", EmvTag.TagValueType.TEXT);
    public static final EmvTag CRYPTOGRAM_INFORMATION_DATA = add("9f27", "CRYPTOGRAM_INFORMATION_DATA", EmvTag.TagValueType.BINARY);
    public static final EmvTag CVM_LIST = add("8e", "CVM_LIST", EmvTag.TagValueType.BINARY);
    public static final EmvTag CVM_RESULTS = add("9f34", "CVM_RESULTS", EmvTag.TagValueType.BINARY);
    public static final EmvTag DEDICATED_FILE_NAME = add("84", "DEDICATED_FILE_NAME", EmvTag.TagValueType.BINARY);
    public static final EmvTag INTERFACE_DEVICE_SERIAL_NUMBER = add("9f1e", "INTERFACE_DEVICE_SERIAL_NUMBER", EmvTag.TagValueType.TEXT);
    public static final EmvTag ISSUER_APPLICATION_DATA = add("9f10", "ISSUER_APPLICATION_DATA", EmvTag.TagValueType.BINARY);
    public static final EmvTag MERCHANT_IDENTIFIER = add("9f16", "MERCHANT_IDENTIFIER", EmvTag.TagValueType.TEXT);
    public static final EmvTag PAN_SEQUENCE_NUMBER = add("5f34", "PAN_SEQUENCE_NUMBER", EmvTag.TagValueType.BINARY);
    public static final EmvTag TERMINAL_CAPABILITIES = add("9f33", "TERMINAL_CAPABILITIES", EmvTag.TagValueType.BINARY);
    public static final EmvTag TERMINAL_COUNTRY_CODE = add("9f1a", "TERMINAL_COUNTRY_CODE", EmvTag.TagValueType.BINARY);
    public static final EmvTag TERMINAL_TYPE = add("9f35", "TERMINAL_TYPE", EmvTag.TagValueType.BINARY);
    public static final EmvTag TRACK_2_EQV_DATA = add("57", "TRACK_2_EQV_DATA", EmvTag.TagValueType.BINARY);
    public static final EmvTag TRANSACTION_CURRENCY_CODE = add("5f2a", "TRANSACTION_CURRENCY_CODE", EmvTag.TagValueType.BINARY);
    public static final EmvTag TRANSACTION_DATE = add("9a", "TRANSACTION_DATE", EmvTag.TagValueType.BINARY);
    public static final EmvTag TRANSACTION_SEQUENCE_COUNTER = add("9f41", "TRANSACTION_SEQUENCE_COUNTER", EmvTag.TagValueType.BINARY);
    public static final EmvTag TRANSACTION_TYPE = add("9c", "TRANSACTION_TYPE", EmvTag.TagValueType.BINARY);
    public static final EmvTag UNPREDICTABLE_NUMBER = add("9f37", "UNPREDICTABLE_NUMBER", EmvTag.TagValueType.BINARY);
    public static final EmvTag MERCHANT_CATEGORY_CODE = add("9f15", "MERCHANT_CATEGORY_CODE", EmvTag.TagValueType.BINARY);
    public static final EmvTag TRANSACTION_TIME = add("9f21", "TRANSACTION_TIME", EmvTag.TagValueType.BINARY);
    public static final EmvTag TERMINAL_VERIFICATION_RESULTS = add("95", "TERMINAL_VERIFICATION_RESULTS", EmvTag.TagValueType.BINARY);
    public static final EmvTag TRANSACTION_STATUS_INFORMATION = add("9b", "TRANSACTION_STATUS_INFORMATION", EmvTag.TagValueType.BINARY);
    public static final EmvTag TERMINAL_IDENTIFICATION = add("9f1c", "TERMINAL_IDENTIFICATION", EmvTag.TagValueType.TEXT);
    public static final EmvTag POINT_OF_SERVICE_ENTRY_MODE = add("9f39", "POINT_OF_SERVICE_ENTRY_MODE", EmvTag.TagValueType.BINARY);
    public static final EmvTag ADDITIONAL_TERMINAL_CAPABILITIES = add("9f40", "ADDITIONAL_TERMINAL_CAPABILITIES", EmvTag.TagValueType.BINARY);
    public static final EmvTag TC_HASH_VALUE = add("98", "TC_HASH_VALUE", EmvTag.TagValueType.BINARY);
    public static final EmvTag CARD_TRANSACTION_QUALIFIERS = add("9f6c", "CARD_TRANSACTION_QUALIFIERS", EmvTag.TagValueType.BINARY);
    public static final EmvTag TERMINAL_TRANSACTION_QUALIFIERS = add("9f66", "TERMINAL_TRANSACTION_QUALIFIERS", EmvTag.TagValueType.BINARY);
    public static final EmvTag APPLICATION_CAPABILITIES_INFORMATION = add("9f5d", "APPLICATION_CAPABILITIES_INFORMATION", EmvTag.TagValueType.BINARY);
    public static final EmvTag CONSECUTIVE_TRANSACTION_LIMIT = add("9f23", "CONSECUTIVE_TRANSACTION_LIMIT", EmvTag.TagValueType.BINARY);
    public static final EmvTag ISSUER_CODE_TABLE_INDEX = add("9f11", "ISSUER_CODE_TABLE_INDEX", EmvTag.TagValueType.BINARY);
    public static final EmvTag APP_PREFERRED_NAME = add("9f12", "APP_PREFERRED_NAME", EmvTag.TagValueType.TEXT);
    public static final EmvTag SERVICE_CODE = add("5f30", "SERVICE_CODE", EmvTag.TagValueType.BINARY);
    public static final EmvTag FORM_FACTOR_INDICATOR = add("9f6e", "FORM_FACTOR_INDICATOR", EmvTag.TagValueType.BINARY);
    public static final EmvTag TERMINAL_RISK_MANAGEMENT_DATA = add("9f1d", "TERMINAL_RISK_MANAGEMENT_DATA", EmvTag.TagValueType.BINARY);
    public static final EmvTag CUSTOMER_EXCLUSIVE_DATA = add("9f7c", "CUSTOMER_EXCLUSIVE_DATA", EmvTag.TagValueType.BINARY);
    /**
     * Tags in the df range are added in the same way as the rest, so forId resolves them like any
     * other tag.
     */
    public static final EmvTag SPIRE_ENCRYPTED_TRACK2 = add("df01", "SPIRE_ENCRYPTED_TRACK2", EmvTag.TagValueType.TEXT);
    public static final EmvTag SPIRE_DECRYPTED_T2_LENGTH = add("df02", "SPIRE_DECRYPTED_T2_LENGTH", EmvTag.TagValueType.TEXT);

    /**
     * The private constructor stops instances from being created, so the class is only used
     * through its static members.
     */
    private EMVTags() {
    }

    /**
     * add does not check for duplicates. If two constants shared an id, forId would always return
     * the one declared first.
     */
    private static EmvTag add(String id, String name, EmvTag.TagValueType type) {
        EmvTag tag = new EmvTag(id, name, type);
        ALL.add(tag);
        return tag;
    }

    /**
     * Returns a read-only view over the same list, so callers can iterate the tags but cannot add
     * or remove any.
     */
    public static List<EmvTag> all() {
        return Collections.unmodifiableList(ALL);
    }

    /** The canonical tag for an id (any case), or null. */
    public static EmvTag forId(String id) {
        // Searches linearly in declaration order, ignoring case. For example, forId("9F02") and
        // forId("9f02") both return AMOUNT_AUTHORISED_NUMERIC.
        for (EmvTag tag : ALL) {
            if (tag.getId().equalsIgnoreCase(id)) {
                return tag;
            }
        }
        // Unknown ids return null, and so does a null id, because equalsIgnoreCase(null) is false.
        // Callers must check for null before comparing with ==.
        return null;
    }
}

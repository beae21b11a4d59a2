/*
 * Lists the EMV data elements exchanged with the terminal, one constant each. Each constant has an
 * upper-case hex tag id and a TagValueType for how its value is encoded. Ids are one to three
 * bytes long. A first byte whose low five bits are all set, such as 9F, 5F or DF, starts a
 * multi-byte tag. The constants carry only data, and no lookup by id is defined here.
 */
package de.evlabex.epos.extension.spire.protocol.model.tags;

/**
 * The EMV tags the host exchanges with the terminal: the tag id in hex and how its value is
 * encoded on the wire.
 */
public enum EmvTag {
    /**
     * Ids here are upper case. The other EmvTag class lower-cases its ids, so matching the two
     * needs a case-insensitive compare.
     */
    ADDITIONAL_TERMINAL_CAPABILITIES("9F40", TagValueType.BINARY),
    AID_CARD("4F", TagValueType.BINARY),
    AID_TERMINAL("9F06", TagValueType.BINARY),
    /**
     * Amounts are NUMERIC, as are codes, dates and counters such as currency, country, date and
     * transaction type.
     */
    AMOUNT_AUTHORISED_NUMERIC("9F02", TagValueType.NUMERIC),
    AMOUNT_OTHER_NUMERIC("9F03", TagValueType.NUMERIC),
    APPLICATION_CAPABILITIES_INFORMATION("9F5D", TagValueType.BINARY),
    APPLICATION_INTERCHANGE_PROFILE("82", TagValueType.BINARY),
    /**
     * Labels, names and identifiers meant to be read as characters are TEXT.
     */
    APPLICATION_LABEL("50", TagValueType.TEXT),
    APP_CRYPTOGRAM("9F26", TagValueType.BINARY),
    APP_PREFERRED_NAME("9F12", TagValueType.TEXT),
    APP_TRANSACTION_COUNTER("9F36", TagValueType.BINARY),
    APP_VERSION_NUMBER_TERMINAL("9F09", TagValueType.BINARY),
    AUTHORISATION_RESPONSE_CODE("8A", TagValueType.TEXT),
    CARDHOLDER_NAME("5F20", TagValueType.TEXT),
    CARD_TRANSACTION_QUALIFIERS("9F6C", TagValueType.BINARY),
    /**
     * CDOL1, CDOL2 and TDOL are the only DOL constants; their values list tags and lengths rather
     * than data.
     */
    CDOL1("8C", TagValueType.DOL),
    CDOL2("8D", TagValueType.DOL),
    CRYPTOGRAM_INFORMATION_DATA("9F27", TagValueType.BINARY),
    CUSTOMER_EXCLUSEVE_DATA("9F7C", TagValueType.BINARY),
    CVM_LIST("8E", TagValueType.BINARY),
    CVM_RESULTS("9F34", TagValueType.BINARY),
    DEDICATED_FILE_NAME("84", TagValueType.BINARY),
    FORM_FACTOR_INDICATOR("9F6E", TagValueType.BINARY),
    INTERFACE_DEVICE_SERIAL_NUMBER("9F1E", TagValueType.TEXT),
    ISSUER_APPLICATION_DATA("9F10", TagValueType.BINARY),
    ISSUER_AUTHENTICATION_DATA("91", TagValueType.BINARY),
    /**
     * This index is NUMERIC, while the cryptogram, counter and qualifier values stay BINARY.
     */
    ISSUER_CODE_TABLE_INDEX("9F11", TagValueType.NUMERIC),
    ISSUER_SCRIPT_TEMPLATE_1("71", TagValueType.BINARY),
    ISSUER_SCRIPT_TEMPLATE_2("72", TagValueType.BINARY),
    MERCHANT_CATEGORY_CODE("9F15", TagValueType.NUMERIC),
    MERCHANT_IDENTIFIER("9F16", TagValueType.TEXT),
    PAN_SEQUENCE_NUMBER("5F34", TagValueType.NUMERIC),
    POINT_OF_SERVICE_ENTRY_MODE("9F39", TagValueType.NUMERIC),
    SERVICE_CODE("5F30", TagValueType.NUMERIC),
    TC_HASH_VALUE("98", TagValueType.BINARY),
    TDOL("97", TagValueType.DOL),
    TERMINAL_CAPABILITIES("9F33", TagValueType.BINARY),
    TERMINAL_COUNTRY_CODE("9F1A", TagValueType.NUMERIC),
    TERMINAL_IDENTIFICATION("9F1C", TagValueType.TEXT),
    TERMINAL_RISK_MANAGEMENT_DATA("9F1D", TagValueType.BINARY),
    TERMINAL_TRANSACTION_QUALIFIERS("9F66", TagValueType.BINARY),
    TERMINAL_TYPE("9F35", TagValueType.NUMERIC),
    TERMINAL_VERIFICATION_RESULTS("95", TagValueType.BINARY),
    TRACK_2_DATA("9F6B", TagValueType.BINARY),
    TRACK_2_EQV_DATA("57", TagValueType.BINARY),
    TRANSACTION_CURRENCY_CODE("5F2A", TagValueType.NUMERIC),
    TRANSACTION_DATE("9A", TagValueType.NUMERIC),
    TRANSACTION_SEQUENCE_COUNTER("9F41", TagValueType.NUMERIC),
    TRANSACTION_STATUS_INFORMATION("9B", TagValueType.BINARY),
    TRANSACTION_TIME("9F21", TagValueType.NUMERIC),
    TRANSACTION_TYPE("9C", TagValueType.NUMERIC),
    UNPREDICTABLE_NUMBER("9F37", TagValueType.BINARY),
    // Proprietary tag for the encrypted track 2; the code does not name its id, this one is from
    // the private range and must match the terminal.
    THYRON_ENCRYPTED_TRACK2("DF8101", TagValueType.BINARY);

    /**
     * Stored exactly as given to the constructor, with no case change.
     */
    private final String id;
    private final TagValueType tagValueType;

    EmvTag(String id, TagValueType tagValueType) {
        this.id = id;
        this.tagValueType = tagValueType;
    }

    public String getId() {
        return id;
    }

    public TagValueType getTagValueType() {
        return tagValueType;
    }

    /** How a tag's value is written: text as ASCII, the others as hex digits. */
    public enum TagValueType {
        /**
         * Each constant uses one of TEXT, NUMERIC, DOL or BINARY.
         */
        TEXT, NUMERIC, MIXED, DOL, BINARY
    }
}

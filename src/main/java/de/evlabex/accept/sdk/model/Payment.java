/*
 * Holds one payment record, built either from a backend JSON object or from a Parcel, and writes
 * itself back to a Parcel so it can pass between Android components. The JSON constructor first
 * strips null-valued keys through cleanUp, then reads each key with a default, turns integer
 * minor-unit amounts into two-decimal BigDecimals, replaces unknown type and status strings with
 * fallbacks, and derives the items price from the total, tip and service charge. The Parcel
 * constructor reads values in the same order and with the same types that writeToParcel writes
 * them, so the two must always change together. Status and the reversible, refundable and
 * capturable flags can be changed after construction through setters. Chip data in the transaction
 * certificate is read on demand by walking its BER-TLV entries.
 */
package de.evlabex.accept.sdk.model;

import android.location.Location;
import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import de.evlabex.accept.sdk.AcceptSDK;
import de.evlabex.accept.sdk.EvlabexAPI;
import de.evlabex.accept.sdk.util.emv.BERTLV;
import de.evlabex.accept.sdk.util.emv.EMVUtil;
import de.evlabex.accept.sdk.util.emv.EmvUtils;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Representation of a payment.
 */
@SuppressWarnings({"WeakerAccess", "UnusedDeclaration"})
public class Payment implements Parcelable {
    // common
    private static final String RECEIPT_NUMBER = "tx_number";
    // Keys of the backend payment JSON; they are read with the org.json opt methods, so a missing
    // key yields the default given at each call rather than an exception.
    private static final String ID = "id";
    private static final String FOOTER = "footer";
    private static final String TECHNICAL_MESSAGE = "technical_message";
    private static final String ERROR_CODE = "error_code";
    private static final String AUTHORIZATION_CODE = "authorization_code";
    private static final String AUTHORIZATION_METHOD = "authorization_method";
    private static final String GUWID = "guwid";
    private static final String RRN = "rrn";
    private static final String CARD_TYPE = "card_type";
    private static final String EXPECTS_TC = "expects_tc";
    private static final String CUSTOM_FIELDS = "custom_fields";
    private static final String AMOUNT = "amount";
    private static final String DISCOUNT = "discount";
    private static final String NET_TAXATION = "net_taxation";
    private static final String CURRENCY = "currency";
    private static final String TRANSACTION_TYPE = "transaction_type";
    private static final String STATUS = "state";
    private static final String SERVICE_CHARGE_HIDDEN = "service_charge_hidden";
    private static final String SIGNATURE = "signature";
    private static final String URL = "url";
    private static final String CREATED_AT = "created_at";
    private static final String PROCESSED_AT_UTC = "processed_at_utc";
    private static final String LAT = "lat";
    private static final String LNG = "lng";
    private static final String NOTE = "note";
    // Fallbacks used when the JSON lacks a key or holds a value that is not a known enum constant;
    // with DEFAULT_PAYMENT_STATUS, an unrecognised state is treated as rejected.
    private static final String DEFAULT_TRANSACTION_TYPE = "CARD_PAYMENT";
    private static final String DEFAULT_CURRENCY = "EUR";
    private static final String DEFAULT_PAYMENT_STATUS = "REJECTED";
    private static final String CREATED_AT_UTC = "created_at_utc";
    private static final String REVERSIBLE_UNTIL_UTC = "reversible_until_utc";
    private static final String REVERSIBLE = "reversible";
    private static final String ATRUST_ID = "atrust_id";
    private static final String QR_PAYLOAD = "qr_payload";
    private static final String CASHIER_ID = "cashier_id";
    private static final String RECEIPT_READY = "receipt_ready";
    private static final String USAGE = "usage";
    private static final String REFUNDABLE = "refundable";
    private static final String ACQUIRER_LABEL = "acquirer_label";
    private static final String CAPTURABLE = "capturable";
    private static final String EMV_TRANSACTION_TYPE = "emv_transaction_type";
    private static final String AUTHORIZATION_NUMBER = "cnp_authorization_number";
    private static final String UNIQUE_ID = "unique_id";

    // The JSON holds a numeric code here, which getEFTCountryId turns into a two-letter code.
    private static final String COUNTRY_CODE = "country_code";
    private static final String TAX = "tax";
    private static final String TIP = "tip";
    private static final String TIP_TAX_RATE = "tip_tax_rate";
    // The JSON key is service_charge_amount, while the field and getter use the shorter name.
    private static final String SERVICE_CHARGE = "service_charge_amount";

    // reverse & refund
    private static final String REVERSALS = "reversals";
    private static final String REFUNDS = "refunds";

    // card details
    private static final String CARD_NUMBER = "card_number";
    private static final String CARD_HOLDER_FIRST_NAME = "card_holder_first_name";
    private static final String CARD_HOLDER_LAST_NAME = "card_holder_last_name";
    private static final String BANK_CODE = "bank_code";

    private static final String ALI_CONSUMER_ID = "ali_consumerid";

    // Spec
    private static final String TERMINAL_ID = "cnp_terminal_id";
    // MERCHANT_ID reads cnp_merchant_id and ORIGIN_MERCHANT_ID reads plain merchant_id; they fill
    // two separate fields.
    private static final String MERCHANT_ID = "cnp_merchant_id";
    private static final String ORIGIN_MERCHANT_ID = "merchant_id";
    private static final String APPLICATION_LABEL = "cnp_application_label";
    private static final String APPLICATION_ID = "cnp_application_id";
    private static final String TRANSACTION_CERTIFICATE = "cnp_transaction_certificate";
    private static final String TVR_KEY = "cnp_tvr";
    private static final String TSI_KEY = "cnp_tsi";
    private static final String ISSUER_AUTHORIZATION_CODE = "cnp_issuer_response_code";
    private static final String POSENTRY_MODE = "cnp_entry_mode";

    // CASHBACK_ITEM_NOTE and CASHBACK_ITEM_AMOUNT share their text with NOTE and AMOUNT but are
    // looked up inside the nested cashback object, not on the payment itself.
    private static final String CASHBACK_ITEM = "cashback_item";
    private static final String CASHBACK_ITEM_NOTE = "note";
    private static final String CASHBACK_ITEM_AMOUNT = "amount";

    // Number of decimal places for money; the JSON sends amounts as integers in minor units, so
    // 1250 with SCALE 2 becomes 12.50.
    public static final int SCALE = 2;

    private final String uniqueId;
    private final String transactionTypeString;
    private final AcceptSDK.TransactionType transactionType;
    private AcceptSDK.Status status;
    private final long processedAtUTC;
    private final long createdAtUTC;
    private final BigDecimal totalAmount;
    private final Float discount;
    // Derived, not read: total amount minus tip minus service charge.
    private final BigDecimal itemsPrice;
    private final String countryCode;
    private final BigDecimal tip;
    private final BigDecimal serviceCharge;
    private final Location location;
    private final String note;
    private final BigDecimal tax;
    private boolean netTaxation;
    private final String signature;
    private final ArrayList<PaymentItem> paymentItems;
    // Not final, unlike paymentItems, though no code here reassigns them.
    private ArrayList<ReverseRefundItem> reverseItems;
    private ArrayList<ReverseRefundItem> refundItems;
    private final String currency;
    private final String cardholderFirstName;
    private final String cardHolderLastName;
    private final String cardNumber;
    private final Float tipTaxRate;
    private final String bankCode;
    private boolean isReversible;
    private boolean isRefundable;
    private boolean isCapturable;

    // Milliseconds since the epoch; 0 when the backend sent no value.
    private final long reversibleUntilUTC;

    // Key read inside each reversal and refund entry, not on the payment itself.
    private static final String TRIGGERED_BY = "triggered_by";

    private final String terminalID;
    private final String merchantID;

    private final String originMerchantID;

    private final String applicationLabel;
    private final String applicationID;
    private final String transactionCertificate;
    private final String TVR;
    private final String authorizationNumber;
    private final String TSI;
    private final String issuerAuthorizationCode;
    private final String posEntryMode;
    // Null unless the backend value parses as an int.
    private final String receiptNumber;
    private final int id;
    private final String footer;
    public String technicalMessage;
    // -1 when the backend sent no error code.
    private final int errorCode;
    private String authorizationCode;
    public String guwid;
    private String rrn;
    public String cardType;

    private final HashMap<String, String> customFields;
    private final String aliConsumerId;
    private String atrust_id;
    private String qr_payload;
    private String cashier_id;
    private boolean receipt_ready;
    private String usage;
    private String acquirer_label;
    private String emvTransactionType;
    // The initial true is overwritten by both constructors; the JSON path defaults to false
    // instead.
    private boolean serviceChargeHidden = true;

    private CashBackItem cashbackItem;

    // Rebuilds a payment written by writeToParcel; every read must match the position and type of
    // its write, so a new field has to be added at the same place in both methods.
    public Payment(Parcel in) {
        uniqueId = in.readString();
        transactionTypeString = in.readString();
        transactionType = (AcceptSDK.TransactionType) in.readSerializable();
        status = (AcceptSDK.Status) in.readSerializable();
        // The timestamps were written with writeSerializable, so they return as boxed Long and are
        // unboxed here; using readLong instead would shift every later read.
        processedAtUTC = (Long) in.readSerializable();
        createdAtUTC = (Long) in.readSerializable();
        totalAmount = (BigDecimal) in.readSerializable();
        discount = (Float) in.readSerializable();
        itemsPrice = (BigDecimal) in.readSerializable();
        countryCode = in.readString();
        tip = (BigDecimal) in.readSerializable();
        serviceCharge = (BigDecimal) in.readSerializable();
        // Location is itself Parcelable and is read with its own class loader.
        location = in.readParcelable(Location.class.getClassLoader());
        note = in.readString();
        tax = (BigDecimal) in.readSerializable();
        // Booleans travel as single bytes, 1 for true and anything else for false.
        netTaxation = in.readByte() == 1;
        signature = in.readString();
        // The final lists are created empty first because readList appends into an existing list.
        paymentItems = new ArrayList<>();
        in.readList(paymentItems, PaymentItem.class.getClassLoader());
        reverseItems = new ArrayList<>();
        in.readList(reverseItems, ReverseRefundItem.class.getClassLoader());
        refundItems = new ArrayList<>();
        in.readList(refundItems, ReverseRefundItem.class.getClassLoader());
        currency = in.readString();
        cardholderFirstName = in.readString();
        cardHolderLastName = in.readString();
        cardNumber = in.readString();
        tipTaxRate = in.readFloat();
        bankCode = in.readString();
        isReversible = in.readByte() == 1;
        isRefundable = in.readByte() == 1;
        isCapturable = in.readByte() == 1;
        serviceChargeHidden = in.readByte() == 1;
        terminalID = in.readString();
        merchantID = in.readString();
        originMerchantID = in.readString();
        applicationLabel = in.readString();
        applicationID = in.readString();
        transactionCertificate = in.readString();
        TVR = in.readString();
        authorizationNumber = in.readString();
        TSI = in.readString();
        issuerAuthorizationCode = in.readString();
        posEntryMode = in.readString();
        receiptNumber = in.readString();
        id = in.readInt();
        footer = in.readString();
        technicalMessage = in.readString();
        errorCode = in.readInt();
        authorizationCode = in.readString();
        authorizationMethod = (AcceptSDK.AuthorizationMethod) in.readSerializable();
        guwid = in.readString();
        rrn = in.readString();
        cardType = in.readString();
        reversibleUntilUTC = (Long) in.readSerializable();
        emvTransactionType = in.readString();
        // Unchecked cast; the map was written as a Serializable HashMap.
        customFields = (HashMap<String, String>) in.readSerializable();
        aliConsumerId = in.readString();
        atrust_id = in.readString();
        qr_payload = in.readString();
        cashier_id = in.readString();
        receipt_ready = in.readByte() == 1;
        usage = in.readString();
        // If the cashback parcelable cannot be unmarshalled, the exception is printed and
        // cashbackItem keeps its default null before acquirer_label is read.
        try {
            cashbackItem = in.readParcelable(CashBackItem.class.getClassLoader());
        } catch (BadParcelableException e) {
            e.printStackTrace();
        }
        acquirer_label = in.readString();
    }

    /**
     * Instantiate a new payment from JSON.
     *
     * @param paymentObject payment JSON object
     */
    public Payment(JSONObject paymentObject) throws ParseException {
        // Must run before any opt call so that keys holding JSON null are removed and the calls
        // below return their defaults instead of a null value.
        cleanUp(paymentObject);
        // Mandatory fields. If such a field is invalid, throw an exception
        final BigDecimal amount = new BigDecimal(paymentObject.optString(AMOUNT, ""));

        // Stays null when the key is absent, so callers can tell no discount from a zero discount.
        final Float discount = paymentObject.has(DISCOUNT) ? (float) paymentObject.optDouble(DISCOUNT) : null;

        // Fields, which are not mandatory in the whole communication flow
        String currency = paymentObject.optString(CURRENCY, DEFAULT_CURRENCY);

        // Converts minor units to the currency unit: 1250 becomes 12.50.
        final BigDecimal totalAmount = amount.scaleByPowerOfTen(-SCALE);

        // Kept raw, empty when absent, so the backend's own wording stays available alongside the
        // mapped enum.
        String transactionTypeString = paymentObject.optString(TRANSACTION_TYPE);
        // Upper-cased before matching, so cash or Cash becomes CASH and is then renamed
        // CASH_PAYMENT.
        String transactionType = paymentObject.optString(TRANSACTION_TYPE, DEFAULT_TRANSACTION_TYPE).toUpperCase();
        if ("CASH".equalsIgnoreCase(transactionType)) {
            transactionType = "CASH_PAYMENT";
        }
        // Any name that is not a TransactionType constant becomes CARD_PAYMENT, so the valueOf
        // call further down always receives a known name.
        if (!AcceptSDK.TransactionType.hasValue(transactionType)) {
            transactionType = DEFAULT_TRANSACTION_TYPE;
        }

        String note = paymentObject.optString(NOTE);
        // Read as strings and parsed, so numeric and quoted coordinates are both accepted; absent
        // values give 0.0, and a non-numeric string throws NumberFormatException.
        Double lat = Double.valueOf(paymentObject.optString(LAT, "0"));
        Double lng = Double.valueOf(paymentObject.optString(LNG, "0"));

        String cardNumber = paymentObject.optString(CARD_NUMBER);
        String cardHolderFirstName = paymentObject.optString(CARD_HOLDER_FIRST_NAME);
        String cardHolderLastName = paymentObject.optString(CARD_HOLDER_LAST_NAME);
        // optInt returns 0 for an absent key, which getEFTCountryId maps to an empty code.
        String countryCode = getEFTCountryId(paymentObject.optInt(COUNTRY_CODE));
        String bankCode = paymentObject.optString(BANK_CODE);
        JSONObject signature = paymentObject.optJSONObject(SIGNATURE);
        boolean isReversible = paymentObject.optBoolean(REVERSIBLE);
        boolean isRefundable = paymentObject.optBoolean(REFUNDABLE);
        boolean isCapturable = paymentObject.optBoolean(CAPTURABLE);
        boolean isServiceChargeHidden = paymentObject.optBoolean(SERVICE_CHARGE_HIDDEN, false);
        // The URL sits in a nested object that cleanUp does not touch, so a JSON null there is
        // checked here; an absent object or url gives an empty string.
        String signatureUrl = signature == null || signature.isNull(URL) ? "" : signature.optString(URL);

        // Upper-cased, then replaced by REJECTED if it is not a Status constant, so approved
        // becomes APPROVED but an unknown word becomes REJECTED.
        String statusString = paymentObject.optString(STATUS, DEFAULT_PAYMENT_STATUS).toUpperCase();
        statusString = !AcceptSDK.Status.hasValue(statusString) ? DEFAULT_PAYMENT_STATUS : statusString;

        // Tip and service charge are integers in minor units: 150 becomes 1.50, and an absent key
        // gives 0.00.
        BigDecimal tip = BigDecimal.valueOf(paymentObject.optInt(TIP), SCALE);
        BigDecimal serviceCharge = BigDecimal.valueOf(paymentObject.optInt(SERVICE_CHARGE), SCALE);
        // Backend times are seconds and are stored as milliseconds; 1700 becomes 1700000.
        long createdAt = 1000L * paymentObject.optLong(CREATED_AT_UTC, 0L);
        // Falls back to the creation time when no processing time is sent.
        long processedAt = 1000L * paymentObject.optLong(PROCESSED_AT_UTC, paymentObject.optLong(CREATED_AT_UTC, 0L));
        long reversibleUntil = 1000L * paymentObject.optLong(REVERSIBLE_UNTIL_UTC, 0L);

        // tip_tax_rate must be present and numeric: optString gives an empty string when absent,
        // and Float.parseFloat on that throws NumberFormatException out of the constructor.
        Float tipTaxRate = Float.parseFloat(paymentObject.optString(TIP_TAX_RATE));

        String terminalId = paymentObject.optString(TERMINAL_ID);
        String merchantId = paymentObject.optString(MERCHANT_ID);
        String originMerchantId = paymentObject.optString(ORIGIN_MERCHANT_ID);

        String applicationLabel = paymentObject.optString(APPLICATION_LABEL);
        String applicationId = paymentObject.optString(APPLICATION_ID);

        String transactionCertificate = paymentObject.optString(TRANSACTION_CERTIFICATE);
        String TVR = paymentObject.optString(TVR_KEY);
        String authorizationNumber = paymentObject.optString(AUTHORIZATION_NUMBER);
        String TSI = paymentObject.optString(TSI_KEY);
        String issuerAuthorizationCode = paymentObject.optString(ISSUER_AUTHORIZATION_CODE);
        String posEntryMode = paymentObject.optString(POSENTRY_MODE);

        // Only a value that Integer.parseInt accepts is kept, unchanged: 00123 stays 00123, while
        // R-1, an empty value or a number beyond int range gives null.
        String receiptNumberString = paymentObject.optString(RECEIPT_NUMBER);
        String receiptNumber;
        try {
            //check if can be parsed to int and if so - it will remain the same
            Integer.parseInt(receiptNumberString);
            receiptNumber = receiptNumberString;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            receiptNumber = null;
        }
        // 0 when absent.
        int id = paymentObject.optInt(ID, 0);
        String guwid = paymentObject.optString(GUWID, "");
        String rrn = paymentObject.optString(RRN, "");
        String footer = paymentObject.optString(FOOTER, "");

        String technicalMessage = paymentObject.optString(TECHNICAL_MESSAGE, "");
        int errorCode = paymentObject.optInt(ERROR_CODE, -1);
        String authorizationCode = paymentObject.optString(AUTHORIZATION_CODE, "");
        // Empty when absent; converted to the enum near the end of the constructor.
        String authorizationMethod = paymentObject.optString(AUTHORIZATION_METHOD, "");
        String cardType = paymentObject.optString(CARD_TYPE);

        String emvTransactionType = paymentObject.optString(EMV_TRANSACTION_TYPE, "");

        // Items
        Integer tax = paymentObject.optInt(TAX);
        boolean netTaxation = paymentObject.optBoolean(NET_TAXATION);
        JSONArray itemsArray = paymentObject.optJSONArray("items");
        ArrayList<PaymentItem> items = new ArrayList<>();
        // Entries that are not JSON objects are skipped. Each price is in minor units, so 499
        // becomes 4.99; quantity is 0 when absent, and a missing or non-numeric tax_rate throws
        // NumberFormatException.
        if (itemsArray != null) {
            for (int itemIndex = 0; itemIndex < itemsArray.length(); itemIndex++) {
                JSONObject itemObject = itemsArray.optJSONObject(itemIndex);
                if (itemObject != null) {
                    int quantity = itemObject.optInt("quantity");
                    BigDecimal price = new BigDecimal(itemObject.optString("price", "0"));
                    String itemNote = itemObject.optString("note");
                    String taxRateString = itemObject.optString("tax_rate");
                    Float taxRate = Float.parseFloat(taxRateString);
                    items.add(new PaymentItem(quantity, itemNote, price.scaleByPowerOfTen(-SCALE), taxRate));
                }
            }
        }

        // Reversals
        JSONArray reversalsArray = paymentObject.optJSONArray(REVERSALS);
        ArrayList<ReverseRefundItem> reversals = new ArrayList<>();
        if (reversalsArray != null) {
            for (int itemIndex = 0; itemIndex < reversalsArray.length(); itemIndex++) {
                JSONObject reverseObject = reversalsArray.optJSONObject(itemIndex);
                String itemNote = reverseObject.optString(NOTE);
                long reverseCreatedAt = 1000L * reverseObject.optLong(CREATED_AT, 0L);
                String triggered_by = reverseObject.optString(TRIGGERED_BY);
                int reverseAmount = reverseObject.optInt(AMOUNT);
                reversals.add(new ReverseRefundItem(itemNote, reverseCreatedAt, triggered_by, BigDecimal.valueOf(reverseAmount, SCALE)));
            }
        }

        // Refunds
        JSONArray refundsArray = paymentObject.optJSONArray(REFUNDS);
        ArrayList<ReverseRefundItem> refunds = new ArrayList<>();
        if (refundsArray != null) {
            for (int itemIndex = 0; itemIndex < refundsArray.length(); itemIndex++) {
                JSONObject refundObject = refundsArray.optJSONObject(itemIndex);
                String itemNote = refundObject.optString(NOTE);
                long refundCreatedAt = 1000L * refundObject.optLong(CREATED_AT, 0L);
                String triggered_by = refundObject.optString(TRIGGERED_BY);
                int refundAmount = refundObject.optInt(AMOUNT);

                refunds.add(new ReverseRefundItem(itemNote, refundCreatedAt, triggered_by, BigDecimal.valueOf(refundAmount, SCALE)));
            }
        }

        String uniqueId = paymentObject.optString(UNIQUE_ID);

        // Parsing of the status. An approved payment still expecting a TC becomes INCOMPLETE when local processing is enabled
        AcceptSDK.Status status = AcceptSDK.Status.valueOf(statusString);
        if (AcceptSDK.isEnabledIncompletePaymentStateLocalProcessing() && (status == AcceptSDK.Status.APPROVED && paymentObject.optBoolean(EXPECTS_TC))) {
            status = AcceptSDK.Status.INCOMPLETE;
        }

        // Every key of the nested object is copied with its value as a string; when the object is
        // absent the map stays empty.
        final HashMap<String, String> customFields = new HashMap<>();
        final JSONObject customFieldsJSON = paymentObject.optJSONObject(CUSTOM_FIELDS);
        if (customFieldsJSON != null) {
            @SuppressWarnings("unchecked") Iterator<String> customFieldsKeysUnchecked = customFieldsJSON.keys();
            final Iterator<String> customFieldsKeys = (Iterator<String>) customFieldsKeysUnchecked;
            while (customFieldsKeys.hasNext()) {
                String key = customFieldsKeys.next();
                String value = customFieldsJSON.optString(key);
                if (value != null) {
                    customFields.put(key, value);
                }
            }
        }

        String aliConsumerId = paymentObject.optString(ALI_CONSUMER_ID);

        String atrustId = paymentObject.optString(ATRUST_ID, "");
        String qrPayload = paymentObject.optString(QR_PAYLOAD, "");
        String cashierId = paymentObject.optString(CASHIER_ID, "");
        boolean receiptReady = paymentObject.optBoolean(RECEIPT_READY);
        String usage = paymentObject.optString(USAGE, "");
        String acquirerLabel = paymentObject.optString(ACQUIRER_LABEL, "");

        // CashBackItem

        JSONObject cashbackItemJSON = paymentObject.optJSONObject(CASHBACK_ITEM);
        // When the cashback object is absent the field keeps its default null. An empty or absent
        // amount also gives null, and a non-numeric amount is caught and gives null; 500 becomes
        // 5.00.
        if (cashbackItemJSON != null) {
            String amountString = cashbackItemJSON.optString(CASHBACK_ITEM_AMOUNT, null);
            if (!TextUtils.isEmpty(amountString)) {
                try {
                    BigDecimal itemAmount = new BigDecimal(amountString);
                    itemAmount = itemAmount.scaleByPowerOfTen(-SCALE);
                    String itemNote = cashbackItemJSON.optString(CASHBACK_ITEM_NOTE, null);
                    // A literal null text as the note is treated as no note.
                    itemNote = itemNote == null ? null : (itemNote.equals("null") ? null : itemNote);

                    cashbackItem = new CashBackItem(itemNote, itemAmount);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    cashbackItem = null;
                }

            } else {
                cashbackItem = null;
            }
        }

        // Assignment of all fields and their necessary calculation
        this.uniqueId = uniqueId;
        this.transactionTypeString = transactionTypeString;
        // Cannot throw here, because the name was replaced by the default earlier if it was
        // unknown.
        this.transactionType = AcceptSDK.TransactionType.valueOf(transactionType);
        this.status = status;
        this.processedAtUTC = processedAt;
        this.createdAtUTC = createdAt;
        // The Location has no provider; only latitude and longitude are set.
        this.location = new Location((String) null);
        this.location.setLatitude(lat);
        this.location.setLongitude(lng);
        this.signature = signatureUrl;
        this.paymentItems = items;
        this.reverseItems = reversals;
        this.refundItems = refunds;
        this.totalAmount = totalAmount;
        this.discount = discount;
        // Example: total 12.50, tip 1.50 and service charge 0.50 give an items price of 10.50.
        if (this.totalAmount != null) {
            this.itemsPrice = this.totalAmount.subtract(tip).subtract(serviceCharge);
        } else {
            this.itemsPrice = null;
        }

        this.countryCode = countryCode;
        this.tip = tip;
        this.tipTaxRate = tipTaxRate;
        this.serviceCharge = serviceCharge;
        // A tax of 1900 minor units becomes 19.00.
        this.tax = BigDecimal.valueOf(tax, SCALE);
        this.netTaxation = netTaxation;
        this.note = note;
        this.currency = currency;
        this.cardNumber = cardNumber;
        this.cardholderFirstName = cardHolderFirstName;
        this.cardHolderLastName = cardHolderLastName;
        this.bankCode = bankCode;
        this.reversibleUntilUTC = reversibleUntil;
        this.isReversible = isReversible;
        this.isRefundable = isRefundable;
        this.isCapturable = isCapturable;
        this.serviceChargeHidden = isServiceChargeHidden;
        this.receiptNumber = receiptNumber;
        this.id = id;
        this.footer = footer;
        this.terminalID = terminalId;
        this.merchantID = merchantId;
        this.originMerchantID = originMerchantId;
        this.applicationLabel = applicationLabel;
        this.applicationID = applicationId;
        this.transactionCertificate = transactionCertificate;
        this.TVR = TVR;
        this.authorizationNumber = authorizationNumber;
        this.TSI = TSI;
        this.issuerAuthorizationCode = issuerAuthorizationCode;
        this.posEntryMode = posEntryMode;
        this.technicalMessage = technicalMessage;
        this.errorCode = errorCode;
        this.authorizationCode = authorizationCode;
        // The name is upper-cased before lookup; an empty or unknown method leaves the field null.
        try {
            this.authorizationMethod = AcceptSDK.AuthorizationMethod.valueOf(authorizationMethod.toUpperCase());
        } catch (IllegalArgumentException ignored) {
            this.authorizationMethod = null;
        }
        this.guwid = guwid;
        this.rrn = rrn;
        this.cardType = cardType;
        this.emvTransactionType = emvTransactionType;
        this.customFields = customFields;

        this.aliConsumerId = aliConsumerId;

        this.atrust_id = atrustId;
        this.qr_payload = qrPayload;
        this.cashier_id = cashierId;
        this.receipt_ready = receiptReady;
        this.usage = usage;
        this.acquirer_label = acquirerLabel;
    }

    public String getFooter() {
        return footer;
    }

    public boolean isReversible() {
        return isReversible;
    }

    public boolean isRefundable() {
        return isRefundable;
    }

    public boolean isCapturable() {
        return isCapturable;
    }

    public boolean isServiceChargeHidden() {
        return serviceChargeHidden;
    }

    public String getBankCode() {
        return bankCode;
    }

    /**
     * Override the status of the payment
     *
     * @param status new payment status
     */
    public void statusOverride(AcceptSDK.Status status) {
        this.status = status;
    }

    /**
     * @return unique payment identifier.
     */
    public String getTransactionId() {
        return uniqueId;
    }

    /**
     * @return payment type.
     */
    public AcceptSDK.TransactionType getTransactionType() {
        return transactionType;
    }

    /**
     * Provides the type of the transaction came from the backend.
     *
     * @return the transaction_type field from the origin callback
     */
    @SuppressWarnings("WeakerAccess")
    public String getTransactionTypeString() {
        return transactionTypeString;
    }

    /**
     * @return payment state.
     */
    public AcceptSDK.Status getStatus() {
        return status;
    }

    /**
     * @return time stamp expressed in milliseconds.
     */
    public long getProcessUTC() {
        return processedAtUTC;
    }

    /**
     * @return time stamp expressed in milliseconds.
     */
    public long getCreatedUTC() {
        return createdAtUTC;
    }

    /**
     * @return until when it is possible to reverse an operation expressed as time stamp in milliseconds.
     */
    public long getReversibleUntilUTC() {
        return reversibleUntilUTC;
    }

    /**
     * @return total amount of the payment.
     */
    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    /**
     * @return discount for the payment.
     */
    public Float getDiscount() {
        return discount;
    }

    /**
     * @return sum of all items.
     */
    public BigDecimal getItemsTotalPrice() {
        return itemsPrice;
    }

    /**
     * @return two letter country code
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * @return tip portion.
     */
    public BigDecimal getTip() {
        return tip;
    }

    /**
     * @return service charge portion.
     */
    public BigDecimal getServiceCharge() {
        return serviceCharge;
    }

    /**
     * @return location of the payment.
     */
    public Location getLocation() {
        return location;
    }

    /**
     * @return note of the payment.
     */
    public String getNote() {
        return note;
    }

    /**
     * @return total tax of the payment.
     */
    public BigDecimal getTotalTax() {
        return tax;
    }

    /**
     * @return tax rate of the tip.
     */
    public Float getTipTaxRate() {
        return tipTaxRate;
    }

    /**
     * @return signature URL of the payment.
     */
    public String getSignature() {
        return signature;
    }

    /**
     * The items the current payment consists of.
     *
     * @return list of payment items. When no items are available, the list is empty, not null.
     */
    public ArrayList<PaymentItem> getPaymentItems() {
        // Returns the list itself, so changes made by a caller change this payment's items.
        return paymentItems;
    }

    /**
     * The reversals for the payment.
     *
     * @return list of reversals. When no reversals are available, the list is empty, not null.
     */
    public ArrayList<ReverseRefundItem> getPaymentReversals() {
        // Returns the list itself, so changes made by a caller change this payment's reversals.
        return reverseItems;
    }

    /**
     * The refunds for the payment.
     *
     * @return list of refunds. When no refunds are available, the list is empty, not null.
     */
    public ArrayList<ReverseRefundItem> getPaymentRefunds() {
        // Returns the list itself, so changes made by a caller change this payment's refunds.
        return refundItems;
    }

    /**
     * @return currency - default value is EUR.
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * @return cardholder first name - EFT specific.
     */
    public String getCardHolderFirstName() {
        return cardholderFirstName;
    }

    /**
     * @return cardholder last name - EFT specific.
     */
    public String getCardHolderLastName() {
        return cardHolderLastName;
    }

    /**
     * @return card number - EFT specific.
     */
    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * Provides the receipt number if it is an integer.
     *
     * @return receipt number, or null if it is not an integer
     */
    public String getReceiptNumber() {
        return receiptNumber;
    }

    /**
     * Provides code informing how PAN was entered in the POS
     *
     * @return POS Entry Mode code as string
     */
    public String getPOSEntryMode() {
        return posEntryMode;
    }

    /**
     * Returns integer value as unique transaction id
     *
     * @return id from response callback
     * @see {@link #getUniqueId()}
     */
    public int getID() {
        return id;
    }

    /**
     * @return card type - EFT specific.
     */
    public String getCardType() {
        return cardType;
    }


    /**
     * @return Guiwid code
     */
    public String getGUIWID() {
        return guwid;
    }

    /**
     * @return Unique reference for one transaction
     */
    @SuppressWarnings("unused")
    public String getRRN() {
        return rrn;
    }

    /**
     * @return unique identifier for the payment in UUID format
     */
    @SuppressWarnings("unused")
    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * @return approval code of a transaction
     */
    @SuppressWarnings("unused")
    public String getAuthorizationCode() {
        return authorizationCode;
    }

    /**
     * THALES specific field
     *
     * @return EMV transaction type of a transaction
     */
    @SuppressWarnings("unused")
    public String getEMVTransacionType() {
        return emvTransactionType;
    }

    /**
     * Provides custom fields received in the response callback
     *
     * @return the hashmap of custom fields
     */
    public HashMap<String, String> getCustomFields() {
        // return copy - it's safer against modifications to the original hashmap
        return new HashMap<>(customFields);
    }

    /**
     * @return Cash Back item of current transaction
     */
    public CashBackItem getCashbackItem() {
        return cashbackItem;
    }

    // True only for a positive amount: a cashback item of 0.00 or one without an amount counts as
    // no cashback.
    public boolean containsCashback() {
        return getCashbackItem() != null &&
                getCashbackItem().getAmount() != null &&
                getCashbackItem().getAmount().compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * @return string that contains some special usage parameter for specific cases.
     */
    public String getUsage() {
        return usage;
    }

    /**
     * @return string that contains some special acquirer_label parameter for specific cases.
     */
    public String getAcquirer_label() {
        return acquirer_label;
    }

    /**
     * @return boolean that contains value from response callback. Can be used for display mode.
     */
    public boolean getNetTaxation() {
        return netTaxation;
    }

    public String getAtrust_id() {
        return atrust_id;
    }

    public String getQr_payload() {
        return qr_payload;
    }

    public String getCashier_id() {
        return cashier_id;
    }

    public boolean isReceipt_ready() {
        return receipt_ready;
    }

    public String getTerminalID() {
        return terminalID;
    }

    public String getMerchantID() {
        return merchantID;
    }

    public String getOriginMerchantID() {
        return originMerchantID;
    }

    public String getApplicationLabel() {
        return applicationLabel;
    }

    public String getApplicationID() {
        return applicationID;
    }

    public String getTransactionCertificate() {
        return transactionCertificate;
    }

    public String getTVR() {
        return TVR;
    }

    public String getAuthorizationNumber() {
        return authorizationNumber;
    }

    public String getTransactionStatusInformation() {
        return TSI;
    }

    public String getIssuerAuthorizationCode() {
        return issuerAuthorizationCode;
    }

    public String getAliConsumerId() {
        return aliConsumerId;
    }

    /**
     * For card brand specific errors additional error code is received
     *
     * @return error code received in response callback
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * @return true if the payment is reversible and its reversal timeout has not passed yet
     */
    public boolean isReversibleForShowingButton() {
        // reversibleUntilUTC is 0 when the backend omitted it, so such a payment returns false
        // even when its reversible flag is set.
        return isReversible && (reversibleUntilUTC > System.currentTimeMillis());
    }

    /**
     * @return CVM method, used for authorization of the transaction
     */
    public AcceptSDK.AuthorizationMethod authorizationMethod;

    /**
     * Get value from the IC transaction certificate data
     *
     * @param tagId  tag which value is needed
     * @param isText whether the value is returned as text instead of hex
     * @return tag value in hex or text, empty if tag data can not be found or parsed
     */
    public String getTagFromTLVTransactionCertificate(String tagId, boolean isText) {

        // transactionCertificate is an empty string, not null, when the JSON lacked it; that case
        // decodes to no bytes, skips the loop and also returns empty.
        if (transactionCertificate == null) {
            return "";
        }

        // The certificate is stored as hex text and decoded to raw bytes before TLV parsing.
        byte[] dataBytes = EvlabexAPI.hexStringToByteArray(transactionCertificate);

        ByteArrayInputStream inputStream = new ByteArrayInputStream(dataBytes);

        try {

            // Walks top-level TLV entries in order and returns the first whose tag matches,
            // ignoring case, so ab and AB find the same entry.
            while (inputStream.available() > 0) {
                BERTLV berTLV = EMVUtil.getNextTLV(inputStream);
                if (berTLV.getTag().getId().equalsIgnoreCase(tagId)) {
                    if (isText) {
                        // Text mode decodes the value bytes as UTF-8; otherwise they are returned
                        // as upper-case hex.
                        return new String(berTLV.getValueBytes(), "UTF-8");
                    } else {
                        return EmvUtils.hexFromBytes(berTLV.getValueBytes()).toUpperCase();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Removes all keys with null therefore they will be assigned with default values.
     */
    private static void cleanUp(JSONObject paymentObject) {
        // Only top-level keys are checked; nested objects keep their null values. Removal goes
        // through the iterator while iterating, and a JSONException on a key leaves that key in
        // place.
        for (@SuppressWarnings("unchecked") Iterator<String> keys = (Iterator<String>) paymentObject.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                // Both tests detect a JSON null value.
                if (paymentObject.get(key).equals(null) || paymentObject.isNull(key)) {
                    keys.remove();
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    /**
     * Map ISO 3166-1 numeric code country code into 2 letter country code
     *
     * @param numericCode ISO 3166-1 numeric code
     * @return Country code
     */
    String getEFTCountryId(int numericCode) {
        // 276, 278 and 280 all map to DE, 40 to AT and 528 to NL; any other code, including the 0
        // given for a missing key, yields an empty string.
        String countryCode;
        switch (numericCode) {
            case 276:
            case 278:
            case 280:
                countryCode = "DE";
                break;
            case 40:
                countryCode = "AT";
                break;
            case 528:
                countryCode = "NL";
                break;
            default:
                countryCode = "";
                break;
        }
        return countryCode;
    }

    // These flags are mutable and are written to the parcel, so changes made here survive
    // parcelling.
    public void setIsReversible(boolean isReversible) {
        this.isReversible = isReversible;
    }

    public void setIsRefundable(boolean isRefundable) {
        this.isRefundable = isRefundable;
    }

    public void setIsCapturable(boolean isCapturable) {
        this.isCapturable = isCapturable;
    }


    // Sets the status directly, with no check of the current status.
    public void setStatusToReversed() {
        status = AcceptSDK.Status.REVERSED;
    }


    public void setStatusToRefunded() {
        status = AcceptSDK.Status.REFUNDED;
    }

    /**
     * Sets the payment status to approved
     */
    public void setStatusToApproved() {
        status = AcceptSDK.Status.APPROVED;
    }

    /**
     * @param status set the status of the payment
     */
    public void setStatus(AcceptSDK.Status status) {
        // Same effect as statusOverride.
        this.status = status;
    }

    /**
     * @return true is the timestamp is of different day to payment
     */
    public boolean isDifferentDay(long timestamp) {
        // Both times are turned into whole days since the epoch by integer division by 86400000
        // ms, so the comparison uses UTC calendar days: 86399999 is day 0 and 86400000 is day 1.
        long daysOldCurrentDate = timestamp / (1000 * 60 * 60 * 24);
        long daysOldPayment = processedAtUTC / (1000 * 60 * 60 * 24);
        return daysOldCurrentDate != daysOldPayment;

    }

    /**
     * @see Parcelable#writeToParcel(Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes every field in the order the Parcel constructor reads them; a change here needs
        // the same change there.
        dest.writeString(uniqueId);
        dest.writeString(transactionTypeString);
        dest.writeSerializable(transactionType);
        dest.writeSerializable(status);
        // The long timestamps are boxed and written as Serializable to match the Long casts when
        // reading.
        dest.writeSerializable(processedAtUTC);
        dest.writeSerializable(createdAtUTC);
        dest.writeSerializable(totalAmount);
        dest.writeSerializable(discount);
        dest.writeSerializable(itemsPrice);
        dest.writeString(countryCode);
        dest.writeSerializable(tip);
        dest.writeSerializable(serviceCharge);
        dest.writeParcelable(location, flags);
        dest.writeString(note);
        dest.writeSerializable(tax);
        dest.writeByte((byte) (netTaxation ? 1 : 0));
        dest.writeString(signature);
        dest.writeList(paymentItems);
        dest.writeList(reverseItems);
        dest.writeList(refundItems);
        dest.writeString(currency);
        dest.writeString(cardholderFirstName);
        dest.writeString(cardHolderLastName);
        dest.writeString(cardNumber);
        // tipTaxRate is unboxed for writeFloat; the JSON constructor always sets it from
        // parseFloat.
        dest.writeFloat(tipTaxRate);
        dest.writeString(bankCode);
        // Uses the getters, which return the same flags as the fields.
        dest.writeByte((byte) (isReversible() ? 1 : 0));
        dest.writeByte((byte) (isRefundable() ? 1 : 0));
        dest.writeByte((byte) (isCapturable() ? 1 : 0));
        dest.writeByte((byte) (isServiceChargeHidden() ? 1 : 0));
        dest.writeString(terminalID);
        dest.writeString(merchantID);
        dest.writeString(originMerchantID);
        dest.writeString(applicationLabel);
        dest.writeString(applicationID);
        dest.writeString(transactionCertificate);
        dest.writeString(TVR);
        dest.writeString(authorizationNumber);
        dest.writeString(TSI);
        dest.writeString(issuerAuthorizationCode);
        dest.writeString(posEntryMode);
        dest.writeString(receiptNumber);
        dest.writeInt(id);
        dest.writeString(footer);
        dest.writeString(technicalMessage);
        dest.writeInt(errorCode);
        dest.writeString(authorizationCode);
        dest.writeSerializable(authorizationMethod);
        dest.writeString(guwid);
        dest.writeString(rrn);
        dest.writeString(cardType);
        dest.writeSerializable(reversibleUntilUTC);
        dest.writeString(emvTransactionType);
        dest.writeSerializable(customFields);
        dest.writeString(aliConsumerId);
        dest.writeString(atrust_id);
        dest.writeString(qr_payload);
        dest.writeString(cashier_id);
        dest.writeByte((byte) (isReceipt_ready() ? 1 : 0));
        dest.writeString(usage);
        // A null cashback item is written as a null parcelable and read back as null.
        dest.writeParcelable(cashbackItem, flags);
        dest.writeString(acquirer_label);
    }

    // Android looks up this field to rebuild payments; createFromParcel delegates to the Parcel
    // constructor and newArray allocates arrays for parcelled lists.
    public static final Creator<Payment> CREATOR = new Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel in) {
            return new Payment(in);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };
}

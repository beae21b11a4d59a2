/*
 * Static helpers that fill a payment's multipart form. Every field goes through add, which leaves
 * out null values and logs instead of throwing when a part cannot be added. Callers build the
 * MultipartEntity and pass it to decoratePaymentRequest, addSubMerchantInfo,
 * addPaymentAdditionalFields and addCashBackAttributes as needed. Field names come from
 * RequestPayment.payBracket, and the cashback data is read from AcceptSDK rather than passed in.
 */
package de.evlabex.accept.sdk;

import android.text.TextUtils;

import de.evlabex.accept.sdk.model.CashBackItem;
import de.evlabex.accept.sdk.model.PaymentAdditionalFields;
import de.evlabex.accept.sdk.model.SubMerchantInfo;
import de.evlabex.accept.sdk.swiper.Card;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Adds the card, sub-merchant, additional-field and cashback parts of a payment to its form (payments.json, v3):
 * all as payment[...] fields.
 */
public final class PaymentRequestV3 {

    /**
     * No instances; the class holds only static helpers.
     */
    private PaymentRequestV3() {
    }

    /**
     * A null value produces no part at all, so optional fields are absent rather than empty; each
     * value is sent as UTF-8 text. GetTokenRequest uses this as well.
     */
    static void add(MultipartEntity entity, String name, String value) {
        if (value == null) {
            return;
        }
        try {
            entity.addPart(name, new StringBody(value, StandardCharsets.UTF_8));
        } catch (UnsupportedEncodingException | RuntimeException e) {
            L.e(AcceptSDK.TAG, "Could not add " + name, e);
        }
    }

    /**
     * The card data (payment[card_data]: encoding, format, value and encryption context with the KSN), the PIN
     * block, and the terminal's EMV results (payment[cnp_*]). With useCNPRawData the EMV ICC data goes as
     * payment[cnp_raw_data] as well.
     */
    public static void decoratePaymentRequest(MultipartEntity entity, Card card, boolean useCNPRawData) {
        // Without a card nothing is added.
        if (card == null) {
            return;
        }
        Card.Data data = card.getData();
        add(entity, RequestPayment.payBracket("card_data][data_encoding"), data.dataEncoding);
        add(entity, RequestPayment.payBracket("card_data][data_format"), data.dataFormat);
        add(entity, RequestPayment.payBracket("card_data][data_value"), data.dataValue);
        // The encryption context, including the KSN, is sent only for encrypted card data.
        if (card.isEncrypted()) {
            add(entity, RequestPayment.payBracket("card_data][encryption_context][algorithm"), card.getEncryptionContextAlgorithm());
            add(entity, RequestPayment.payBracket("card_data][encryption_context][value"), card.getEncryptionContextValue());
            add(entity, RequestPayment.payBracket("card_data][encryption_context][version"), card.getEncryptionContextVersion());
            add(entity, RequestPayment.payBracket("card_data][encryption_context][ksn"), card.getKSN());
        }
        // PIN fields are sent only when the card carries a PIN, together with the PIN's own KSN.
        if (card.hasPIN()) {
            add(entity, RequestPayment.payBracket("pin_data][data_encoding"), card.getPinDataEncoding());
            add(entity, RequestPayment.payBracket("pin_data][data_format"), card.getPinDataFormat());
            add(entity, RequestPayment.payBracket("pin_data][data_value"), card.getEncryptedPIN());
            add(entity, RequestPayment.payBracket("pin_data][ksn"), card.getPINKSN());
        }
        // Empty names become null through emptyToNull and are therefore left out.
        add(entity, RequestPayment.payBracket("card_holder_first_name"), emptyToNull(card.getCardHolderFirstName()));
        add(entity, RequestPayment.payBracket("card_holder_last_name"), emptyToNull(card.getCardHolderLastName()));
        // The cnp_* values pass straight to add, so any that are null are omitted.
        add(entity, RequestPayment.payBracket("cnp_entry_mode"), card.getPOSEntryMode());
        add(entity, RequestPayment.payBracket("cnp_terminal_id"), card.getTerminalID());
        add(entity, RequestPayment.payBracket("cnp_merchant_id"), card.getMerchantID());
        add(entity, RequestPayment.payBracket("cnp_application_label"), card.getApplicationLabel());
        add(entity, RequestPayment.payBracket("cnp_application_id"), card.getApplicationID());
        add(entity, RequestPayment.payBracket("cnp_transaction_certificate"), card.getTransactionCertificate());
        add(entity, RequestPayment.payBracket("cnp_tvr"), card.getTerminalVerificationResult());
        add(entity, RequestPayment.payBracket("cnp_tsi"), card.getTransactionStatusInfo());
        add(entity, RequestPayment.payBracket("cnp_issuer_response_code"), card.getIssuerResponseCode());
        add(entity, RequestPayment.payBracket("cnp_pin_input_capability"), emptyToNull(card.getPinInputCapability()));
        // The EMV transaction type is sent only when the card reports one.
        if (card.hasTransactionType()) {
            add(entity, RequestPayment.payBracket("emv_transaction_type"), card.getTransactionType());
        }
        // Raw ICC data needs both the caller's opt-in and ICC data on the card.
        if (useCNPRawData && card.hasEMVIccData()) {
            add(entity, RequestPayment.payBracket("cnp_raw_data"), card.getEMVIccData());
        }
    }

    /**
     * Each sub-merchant field that is null is skipped by add.
     */
    public static void addSubMerchantInfo(MultipartEntity entity, SubMerchantInfo subMerchant) {
        add(entity, RequestPayment.payBracket("sub_merchant][id"), subMerchant.id);
        add(entity, RequestPayment.payBracket("sub_merchant][name"), subMerchant.name);
        add(entity, RequestPayment.payBracket("sub_merchant][street"), subMerchant.street);
        add(entity, RequestPayment.payBracket("sub_merchant][city"), subMerchant.city);
        add(entity, RequestPayment.payBracket("sub_merchant][postal_code"), subMerchant.postalCode);
        add(entity, RequestPayment.payBracket("sub_merchant][country"), subMerchant.country);
    }

    public static void addPaymentAdditionalFields(MultipartEntity entity, PaymentAdditionalFields fields) {
        // A null fields object adds nothing, and each null value inside it is skipped.
        if (fields == null) {
            return;
        }
        add(entity, RequestPayment.payBracket("pe_function_id"), fields.getPeFunctionId());
        add(entity, RequestPayment.payBracket("pe_job_id"), fields.getPeJobId());
        add(entity, RequestPayment.payBracket("ee_descriptor"), fields.getEeDescriptor());
        add(entity, RequestPayment.payBracket("ee_order_number"), fields.getEeOrderNumber());
    }

    /** The cashback of the current payment, amount in minor units. */
    public static void addCashBackAttributes(MultipartEntity entity) {
        CashBackItem item = AcceptSDK.getCashBackItem();
        // No cashback item, or one without an amount, adds nothing.
        if (item == null || item.getAmount() == null) {
            return;
        }
        add(entity, RequestPayment.payBracket("cashback_item][note"), item.getNote());
        // The amount is shifted two places and truncated: 12.50 becomes "1250", while 12.345
        // becomes 1234.5 and then "1234".
        add(entity, RequestPayment.payBracket("cashback_item][amount"),
                item.getAmount().movePointRight(2).toBigInteger().toString());
    }

    /**
     * Treats null and "" alike through TextUtils.isEmpty, returning null for both.
     */
    private static String emptyToNull(String value) {
        return TextUtils.isEmpty(value) ? null : value;
    }
}

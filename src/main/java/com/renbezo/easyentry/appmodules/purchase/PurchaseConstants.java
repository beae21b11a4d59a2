/*
 * Holds the string keys for bundle entries and status values in the purchase flow, the payment
 * type names, and lookups that turn a payment type into a display label or a drawable id. The
 * valid-type list is filled once by the static initializer and is what hasValidPaymentTypes and
 * isValidPaymentType check against. The payment type strings also serve as fragment keys in
 * PurchaseHelper.getPurchaseFragment.
 */
package com.renbezo.easyentry.appmodules.purchase;

import android.content.Context;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.data.PaymentType;

import java.util.ArrayList;
import java.util.List;

public class PurchaseConstants {
    /**
     * values used for keys and states
     */
    public static final String PAYMENT_STATUS = "paymentStatus";
    public static final String PAYMENT_STATUS_NEW = "NEW";

    // values for entries in the bundle
    public static final String EVENT_ID = "eventId";
    public static final String PAYMENT_ID = "paymentId";
    public static final String PAYMENT_TYPE = "paymentType";
    public  static final String CONTENT = "content";
    public static final String BADGE_LINK = "badgeLink";
    public static final String TICKET_LINK = "ticketLink";
    public static final String BADGE_PNG_LINKS = "badgePngLinks";
    public static final String INVOICE_LINK = "invoiceLink";
    public static final String SALE_ID = "eposSaleId";
    public static final String EXTEND_TIME = "extendTime";
    public static final String EMAIL = "email";
    public static final String METHOD = "method";

    public static final String URI = "uri";

    public static final String BACK = "back";

    public static final String PURCHASE_DATA = "purchaseData";
    public static final String RESERVE_TICKETS_REQUEST = "reservateTicketsRequest";

    public static final String API_KEY = "apiKey";

    // payment types
    public static final String PAYMENT_TYPE_ONLOCATION_MPOS = "PAYMENT_TYPE_ONLOCATION_MPOS";
    public static final String PAYMENT_TYPE_ONLOCATION_INVOICE = "PAYMENT_TYPE_ONLOCATION_INVOICE";
    public static final String PAYMENT_TYPE_ONLOCATION = "PAYMENT_TYPE_ONLOCATION";
    /**
     * Left out of VALID_PAYMENT_TYPE_TYPES and has no label or icon case in this class, so the
     * lookups below treat it as unknown.
     */
    public static final String PAYMENT_TYPE_ONLOCATION_KIOSK = "PAYMENT_TYPE_ONLOCATION_KIOSK";

    /**
     * Filled with exactly three types by the static block below; the kiosk and free types are not
     * among them, so entries of those kinds count as invalid.
     */
    public final static List<String> VALID_PAYMENT_TYPE_TYPES = new ArrayList<>();

    static {
        VALID_PAYMENT_TYPE_TYPES.add(PAYMENT_TYPE_ONLOCATION_MPOS);
        VALID_PAYMENT_TYPE_TYPES.add(PAYMENT_TYPE_ONLOCATION_INVOICE);
        VALID_PAYMENT_TYPE_TYPES.add(PAYMENT_TYPE_ONLOCATION);
    }

    /**
     * Declared after the static block and not added to the valid list.
     */
    public static final String PAYMENT_TYPE_FREE = "PAYMENT_TYPE_FREE";

    /*
     * Kiosk mode uses different label for the different payment types.
     * Visitor should see if it is Cash or Invoice payment.
     */

    public static String getPaymentTypeLabelByTypeForKioskMode(Context context, String paymentType) {
        // Null input returns null while an unknown type returns an empty string, so callers can
        // tell a missing type from an unsupported one. Only the invoice and cash labels differ
        // from getPaymentTypeLabelByType; the mpos label is shared.
        if (paymentType == null) {
            return null;
        }

        switch (paymentType) {
            case PAYMENT_TYPE_ONLOCATION_MPOS:
                return context.getString(R.string.register_payment_data_mpos);
            case PAYMENT_TYPE_ONLOCATION_INVOICE:
                return context.getString(R.string.register_kiosk_payment_type_invoice);
            case PAYMENT_TYPE_ONLOCATION:
                return context.getString(R.string.register_kiosk_payment_type_cash);
            default:
                return "";
        }
    }

    /**
     * Same mapping with the standard labels; e.g. PAYMENT_TYPE_ONLOCATION gives
     * register_payment_data_cash, while PAYMENT_TYPE_ONLOCATION_KIOSK falls to the default and
     * gives "".
     */
    public static String getPaymentTypeLabelByType(Context context, String paymentType) {
        if (paymentType == null) {
            return null;
        }

        switch (paymentType) {
            case PAYMENT_TYPE_ONLOCATION_MPOS:
                return context.getString(R.string.register_payment_data_mpos);
            case PAYMENT_TYPE_ONLOCATION_INVOICE:
                return context.getString(R.string.register_payment_data_invoice);
            case PAYMENT_TYPE_ONLOCATION:
                return context.getString(R.string.register_payment_data_cash);
            default:
                return "";
        }
    }

    /**
     * Returns 0 for null and for any unmapped type, including the kiosk type; 0 is never a valid
     * Android resource id, so it can act as "no icon".
     */
    public static int getPaymentTypeIconByType(String paymentType) {
        if (paymentType == null) {
            return 0;
        }

        switch (paymentType) {
            case PAYMENT_TYPE_ONLOCATION_MPOS:
                return R.drawable.card;
            case PAYMENT_TYPE_ONLOCATION_INVOICE:
                return R.drawable.invoice;
            case PAYMENT_TYPE_ONLOCATION:
                return R.drawable.cash;
            default:
                return 0;
        }
    }

    /**
     * True as soon as one entry is valid; a null or empty list gives false. For example
     * [PAYMENT_TYPE_FREE, PAYMENT_TYPE_ONLOCATION] returns true at the second entry. The list must
     * not contain null elements.
     */
    public static boolean hasValidPaymentTypes(ArrayList<PaymentType> paymentTypes) {
        if (paymentTypes != null && paymentTypes.size() != 0) {
            for (PaymentType paymentType : paymentTypes) {
                if (isValidPaymentType(paymentType)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isValidPaymentType(PaymentType paymentType) {
        // Compares the type field by equals against the valid list; the argument must not be null,
        // and a null type field gives false.
        return VALID_PAYMENT_TYPE_TYPES.contains(paymentType.type);
    }
}

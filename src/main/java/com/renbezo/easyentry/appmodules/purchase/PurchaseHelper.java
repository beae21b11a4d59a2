/*
 * Static helpers for the purchase activity: a factory that turns a step key into a new fragment
 * instance, a reload that restarts the activity with its own intent, and checks for the smartphone
 * layout and activity liveness. The step keys are plain strings such as "buyerData" or "success"
 * plus the payment type names from PurchaseConstants, so a payment type string can be passed
 * directly as the key.
 */
package com.renbezo.easyentry.appmodules.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.data.PurchaseData;
import com.renbezo.easyentry.appmodules.purchase.fragments.BuyerDataFragment;
import com.renbezo.easyentry.appmodules.purchase.fragments.GetYourTicketCashInKioskFragment;
import com.renbezo.easyentry.appmodules.purchase.fragments.GetYourTicketFragment;
import com.renbezo.easyentry.appmodules.purchase.fragments.KioskModeFragment;
import com.renbezo.easyentry.appmodules.purchase.fragments.PaymentCashFragment;
import com.renbezo.easyentry.appmodules.purchase.fragments.PaymentCashInKioskFragment;
import com.renbezo.easyentry.appmodules.purchase.fragments.PaymentDataFragment;
import com.renbezo.easyentry.appmodules.purchase.fragments.PaymentInvoiceFragment;
import com.renbezo.easyentry.appmodules.purchase.fragments.PaymentMPOSFragmentJava;
import com.renbezo.easyentry.appmodules.purchase.fragments.PurchaseErrorFragment;
import com.renbezo.easyentry.appmodules.purchase.fragments.SelectTicketFragment;
import com.renbezo.easyentry.appmodules.purchase.fragments.TicketDataFragment;
import com.renbezo.easyentry.common.errors.ErrorManager;

public class PurchaseHelper {

    /**
     * Gives the fragment depended on currentFragment
     *
     * @param currentFragment current fragment
     * @param optionalData    is needed, when there is a error
     *                        (an errorManager) or on success (the purchaseData)
     * @return fragment depending on currentFragment
     */
    public static Object getPurchaseFragment(String currentFragment, Object optionalData, boolean visitorMode) {
        // currentFragment must not be null, since switching on a null String throws. The return
        // type is Object, so callers cast to the fragment class they expect.
        switch (currentFragment) {
            case "buyerData":
                return BuyerDataFragment.newInstance();
            case "ticketData":
                return TicketDataFragment.newInstance();
            case "paymentData":
                return PaymentDataFragment.newInstance();
            case "error":
                // optionalData must be an ErrorManager or null here, or the cast throws.
                return PurchaseErrorFragment.newInstance((ErrorManager) optionalData);
            case "selectTicket":
                return SelectTicketFragment.newInstance();
            case "kiosk":
                return KioskModeFragment.newInstance();
            case "success": {
                PurchaseData purchaseData = (PurchaseData) optionalData;
                // The kiosk cash fragment is chosen only when data is present, its payment type is
                // on-location cash and visitorMode is true; e.g. cash with visitorMode false gives
                // GetYourTicketFragment.
                if (purchaseData != null && PurchaseConstants.PAYMENT_TYPE_ONLOCATION.equals(purchaseData.getPaymentType()) && visitorMode) {
                    return GetYourTicketCashInKioskFragment.newInstance();
                } else {
                    return GetYourTicketFragment.newInstance();
                }
            }
            case PurchaseConstants.PAYMENT_TYPE_ONLOCATION:
                return PaymentCashFragment.newInstance();
            case PurchaseConstants.PAYMENT_TYPE_ONLOCATION_KIOSK:
                return PaymentCashInKioskFragment.newInstance();
            case PurchaseConstants.PAYMENT_TYPE_ONLOCATION_INVOICE:

                return PaymentInvoiceFragment.newInstance();
            case PurchaseConstants.PAYMENT_TYPE_ONLOCATION_MPOS:
                return PaymentMPOSFragmentJava.newInstance();
            default:
                // Unknown keys do not throw; they yield an error fragment whose message carries
                // the key and the data's toString.
                return PurchaseErrorFragment.newInstance("Fragment not found for type=" + currentFragment + " with data=" + optionalData);
        }
    }

    public static void reloadActivity(Activity activity) {
        // Reuses the intent that started the activity, so the restarted one gets the same extras;
        // the no-animation flag suppresses the transition.
        Intent intent = activity.getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.finish();
        activity.startActivity(intent);
    }

    public static boolean isCurrentDeviceSmartphone(Context context) {
        // Read from a boolean resource, so the answer follows whichever resource qualifiers match
        // the device configuration.
        return context.getResources().getBoolean(R.bool.smartphone_version);
    }

    public static boolean isActivityStillActive(Activity activity) {
        // Both checks matter: isFinishing turns true once finish is called, isDestroyed only after
        // the activity has been destroyed.
        return !activity.isFinishing() && !activity.isDestroyed();
    }
}

/*
 * Payment-terminal event types. Nested subtypes either take an answer to a prompt through
 * callbacks (tip amount, signature entry, signature confirmation, application choice by list
 * index) or expose card data read during payment.
 */
package de.evlabex.epos.util.events;

import java.math.BigDecimal;
import java.util.List;

public interface TerminalEvent extends Event {

    interface GratuityEvent extends TerminalEvent {
        void setGratuity(BigDecimal tip);

        void noGratuity();
    }

    interface SignatureConfirmation extends TerminalEvent {
        byte[] getEnteredSignature();
    }

    /**
     * Extends signature confirmation so the receiver can accept or reject the signature it is
     * shown.
     */
    interface AppSignatureConfirmation extends SignatureConfirmation {
        void signatureConfirmed();

        void signatureCanceled();
    }

    interface SignatureRequest extends TerminalEvent {
        void signatureEntered(byte[] signature);

        void signatureCanceled();
    }

    interface AppSelectionEvent extends TerminalEvent {
        List<String> getApplications();

        void selectApplication(int index);
    }

    interface PaymentInfo extends TerminalEvent {
        String getPanTag();

        String getAppLabel();

        String getApplicationId();

        String getCardholderName();
    }

}

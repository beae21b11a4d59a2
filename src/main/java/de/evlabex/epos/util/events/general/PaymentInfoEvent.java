/*
 * Immutable event holding four card values: the application label, the cardholder name, the
 * application identifier and the PAN. Each is set once in the constructor and exposed through a
 * getter, with no null checks.
 */
package de.evlabex.epos.util.events.general;

import de.evlabex.epos.util.events.Event;

/**
 * Card details the terminal reported for the running payment (from its EMV data).
 */
public class PaymentInfoEvent implements Event {

    private final String applicationLabel;
    private final String cardholderName;
    private final String applicationId;
    /**
     * The PAN is stored and returned exactly as passed. Nothing here masks or shortens it.
     */
    private final String pan;

    public PaymentInfoEvent(String applicationLabel, String cardholderName, String applicationId, String pan) {
        this.applicationLabel = applicationLabel;
        this.cardholderName = cardholderName;
        this.applicationId = applicationId;
        this.pan = pan;
    }

    public String getApplicationLabel() {
        return applicationLabel;
    }

    public String getCardholderName() {
        return cardholderName;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getPan() {
        return pan;
    }
}

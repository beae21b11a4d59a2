package de.evlabex.epos.mswitch.model.sale.request.payment.card;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Request for decline of authorization for a card via PSP API.
 *
 *
 */
public class CardDeclinePayment extends ACardUpdatePayment {

    @JsonIgnore
    private String declineReason;

    public String getDeclineReason() {
        return declineReason;
    }

    public void setDeclineReason(String declineReason) {
        this.declineReason = declineReason;
    }
}

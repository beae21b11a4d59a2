/*
 * Abstract base that adds a terminal and update card data to AUpdatePayment, so each concrete card
 * update payment inherits both JSON keys and the CardPayment type. Subclasses supply the payment
 * kind, and this class only holds the two references.
 */
package de.evlabex.epos.mswitch.model.sale.request.payment.card;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.sale.request.carddata.UpdateCardData;
import de.evlabex.epos.mswitch.model.sale.request.payment.AUpdatePayment;
import de.evlabex.epos.mswitch.model.sale.request.terminal.Terminal;

/** Backend (mswitch) data object ACardUpdatePayment; the converters map it to and from the public model. */
public abstract class ACardUpdatePayment extends AUpdatePayment implements CardPayment {
    @JsonProperty("terminal")
    private Terminal terminal;

    @JsonProperty("cardData")
    private UpdateCardData cardData;

    public ACardUpdatePayment() {
    }

    public Terminal getTerminal() {
        return terminal;
    }

    public void setTerminal(Terminal terminal) {
        this.terminal = terminal;
    }

    /**
     * Returns the stored instance itself, so changes made through it show up in this payment.
     */
    public UpdateCardData getCardData() {
        return cardData;
    }

    public void setCardData(UpdateCardData cardData) {
        this.cardData = cardData;
    }
}

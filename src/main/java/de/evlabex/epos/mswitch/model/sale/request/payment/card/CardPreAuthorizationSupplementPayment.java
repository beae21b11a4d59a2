/*
 * Card pre-authorization supplement request carrying an amount, the original transaction id
 * through HasReference, and an authorization code. Unlike the other card purchase requests, it has
 * no terminal, entry mode or card data.
 */
package de.evlabex.epos.mswitch.model.sale.request.payment.card;

import de.evlabex.epos.mswitch.model.sale.request.payment.APurchaseAuthorizationCapturePayment;
import de.evlabex.epos.mswitch.model.sale.request.payment.HasReference;

import java.math.BigDecimal;

/**
 * Request for pre authorization supplement for a card.
 *
 *
 */
public class CardPreAuthorizationSupplementPayment implements APurchaseAuthorizationCapturePayment, HasReference, CardPayment {

    private BigDecimal amount;
    private String originalTransactionId;
    private String authorizationCode;

    @Override
    public BigDecimal getAmount() {
        return amount;
    }

    @Override
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    @Override
    public String getOriginalTransactionId() {
        return originalTransactionId;
    }

    @Override
    public void setOriginalTransactionId(String originalTransactionId) {
        this.originalTransactionId = originalTransactionId;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }
}

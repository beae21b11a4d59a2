package de.evlabex.epos.mswitch.model.sale.request.payment;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import de.evlabex.epos.mswitch.model.sale.mapping.PaymentRequestSerializer;

import java.math.BigDecimal;

/**
 * Marker interface for PSP requests that provide information to process a purchase.
 * 
 *
 */
@JsonSerialize(using = PaymentRequestSerializer.class)
public interface APurchasePayment extends Payment {

    /**
     * Every shown implementation stores the amount as given, with no check on null, sign or scale.
     */
    BigDecimal getAmount();

    void setAmount(BigDecimal amount);
}

package de.evlabex.epos.mswitch.model.sale.request;

import de.evlabex.epos.mswitch.model.sale.request.payment.Payment;

import java.util.List;

/**
 * Interface for representing a sale which contains a list of payments
 */
public interface HasPayments<T extends Payment> {
    /**
     * Each sale type fixes T, so its list accepts only that type's payment kind.
     */
    List<T> getPayments();
    void setPayments(List<T> payments);
}

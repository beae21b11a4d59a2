/*
 * Adapts a payment callback to the base callback contract of the method.abs package. Its three
 * default methods forward processPurchase, isConfirmationRequired and processConfirmation to
 * createParallelPayment, isConfirmRequired and confirmPurchase, so an implementer writes only
 * those three.
 */
package de.evlabex.epos.internal.sale.common;

import de.evlabex.epos.model.sale.payment.request.BasePaymentRequest;
import de.evlabex.epos.model.sale.response.SaleResponse2;
import de.evlabex.epos.util.events.Event;
import de.evlabex.rxparallel.SingleParallel;

/**
 * A payment whose purchase may have to be confirmed by the payer after the backend answered it.
 */
public interface PaymentCallback<P extends BasePaymentRequest, R> extends de.evlabex.epos.internal.method.abs.PaymentCallback<P, R> {
    /**
     * Produces the payment request together with progress events, and processPurchase returns it
     * unchanged.
     */
    SingleParallel<P, Event> createParallelPayment();

    boolean isConfirmRequired(SaleResponse2 responseFromPurchase);

    SingleParallel<R, Event> confirmPurchase(SaleResponse2 response);

    @Override
    default SingleParallel<P, Event> processPurchase() {
        return createParallelPayment();
    }

    @Override
    default boolean isConfirmationRequired(SaleResponse2 purchaseSaleResponse) {
        return isConfirmRequired(purchaseSaleResponse);
    }

    @Override
    default SingleParallel<R, Event> processConfirmation(SaleResponse2 purchaseSaleResponse) {
        return confirmPurchase(purchaseSaleResponse);
    }
}

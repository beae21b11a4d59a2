package de.evlabex.epos.internal.payment.common;

import de.evlabex.epos.internal.payment.method.PaymentMethod2;
import de.evlabex.epos.model.sale.payment.request.BasePaymentRequest;
import de.evlabex.epos.model.sale.response.SaleResponse2;
import de.evlabex.epos.util.events.Event;
import de.evlabex.rxparallel.SingleParallel;

/**
 * A card payment that is validated on the terminal first and completed with an update (confirm or
 * decline) once the backend answered the purchase.
 */
public interface PaymentCallback<P extends BasePaymentRequest, R> extends PaymentMethod2<P>,
        de.evlabex.epos.internal.method.abs.PaymentCallback<P, R> {
    SingleParallel<P, Event> validatePayment();

    SingleParallel<R, Event> performUpdate(SaleResponse2 data);

    boolean isResponseValid(SaleResponse2 responseFromPurchase);

    @Override
    default SingleParallel<P, Event> createPaymentSingle() {
        return validatePayment();
    }

    @Override
    default boolean isConfirmationRequired(SaleResponse2 purchaseSaleResponse) {
        return isResponseValid(purchaseSaleResponse);
    }

    @Override
    default SingleParallel<R, Event> processConfirmation(SaleResponse2 purchaseSaleResponse) {
        return performUpdate(purchaseSaleResponse);
    }
}

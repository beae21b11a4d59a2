package de.evlabex.epos.internal.method.abs;

import de.evlabex.epos.model.sale.payment.request.BasePaymentRequest;
import de.evlabex.epos.model.sale.response.SaleResponse2;
import de.evlabex.epos.util.events.Event;
import de.evlabex.rxparallel.SingleParallel;

/**
 * A payment method whose purchase must be confirmed or declined after the backend answered it
 * (for example a card payment completed on the terminal).
 */
public interface PaymentCallback<P extends BasePaymentRequest, R> extends PaymentMethod2<P> {
    SingleParallel<R, Event> processConfirmation(SaleResponse2 purchaseSaleResponse);

    boolean isConfirmationRequired(SaleResponse2 purchaseSaleResponse);
}

package de.evlabex.epos.internal.payment.method;

import de.evlabex.epos.model.sale.payment.request.BasePaymentRequest;
import de.evlabex.epos.util.events.Event;
import de.evlabex.rxparallel.SingleParallel;

/**
 * A payment method that builds its payment request in {@link #createPaymentSingle()}.
 */
public interface PaymentMethod2<P extends BasePaymentRequest> extends de.evlabex.epos.internal.method.abs.PaymentMethod2<P> {
    SingleParallel<P, Event> createPaymentSingle();

    @Override
    default SingleParallel<P, Event> processPurchase() {
        return createPaymentSingle();
    }
}

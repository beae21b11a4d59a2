package de.evlabex.epos.internal.method.abs;

import de.evlabex.epos.internal.payment.method.PaymentMethod;
import de.evlabex.epos.model.sale.payment.request.BasePaymentRequest;
import de.evlabex.epos.util.events.Event;
import de.evlabex.rxparallel.SingleParallel;

/**
 * A payment method as the sale manager runs it: it produces the payment request of the purchase
 * sale, reporting its progress as events.
 */
public interface PaymentMethod2<P extends BasePaymentRequest> extends PaymentMethod<P> {
    SingleParallel<P, Event> processPurchase();
}

/*
 * Runs SaleManager.processSale with both ends replaced: RecordingProcessor answers the backend
 * calls and keeps every sale operation sent to it, and CardOnTerminal returns a fixed card read
 * and a fixed completion. The flow is validatePayment on the terminal, processSale for the
 * PURCHASE, then performUpdate, whose returned request decides whether processSaleUpdate receives
 * a CONFIRM or a DECLINE. The tests then check the order and content of the recorded operations
 * and the id or error that the sale ends with.
 */
package de.evlabex.epos.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.jakewharton.rxrelay2.PublishRelay;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.evlabex.epos.exceptions.sale.SignatureConfirmationCanceledException;
import de.evlabex.epos.internal.gateway.SaleProcessor;
import de.evlabex.epos.internal.payment.common.PaymentCallback;
import de.evlabex.epos.internal.payment.method.PaymentMethod;
import de.evlabex.epos.internal.purchase.BasePurchase;
import de.evlabex.epos.model.configuration.TerminalConfigurationSet;
import de.evlabex.epos.model.sale.ClientInfo;
import de.evlabex.epos.model.sale.builder.PurchaseRequest;
import de.evlabex.epos.model.sale.builder.payment.CardPurchasePayment;
import de.evlabex.epos.model.sale.operation.ConfirmSale2;
import de.evlabex.epos.model.sale.operation.DeclineSale2;
import de.evlabex.epos.model.sale.operation.PaymentSale;
import de.evlabex.epos.model.sale.operation.PurchaseSale2;
import de.evlabex.epos.model.sale.operation.SaleBase;
import de.evlabex.epos.model.sale.payment.request.BasePaymentRequest;
import de.evlabex.epos.model.sale.payment.request.CardConfirmPaymentRequest;
import de.evlabex.epos.model.sale.payment.request.CardDeclinePaymentRequest;
import de.evlabex.epos.model.sale.payment.request.CardPaymentRequest2;
import de.evlabex.epos.model.sale.payment.request.CardPurchasePaymentRequest;
import de.evlabex.epos.model.sale.response.ConfirmSaleResponse2;
import de.evlabex.epos.model.sale.response.DeclineSaleModel;
import de.evlabex.epos.model.sale.response.PurchaseSaleResponse2;
import de.evlabex.epos.model.sale.response.SaleResponse2;
import de.evlabex.epos.model.sale.response.SaleStatus2;
import de.evlabex.epos.util.events.Event;
import de.evlabex.rxparallel.SingleParallel;
import io.reactivex.Completable;
import io.reactivex.Single;

/** The sale manager's run of a card sale: PURCHASE to the backend, the terminal's answer, then CONFIRM or DECLINE. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SaleManagerTest {

    /**
     * One status shared by every answer; only its result is set, to SUCCESS.
     */
    private static final SaleStatus2 SUCCESS = new SaleStatus2(null, SaleStatus2.Result2.SUCCESS, null);

    /** The backend side: records each sale operation and answers it as accepted. */
    private static class RecordingProcessor implements SaleProcessor {
        /**
         * Operations are appended in call order, so index 0 is the purchase and index 1 the
         * update.
         */
        final List<SaleBase> sent = new ArrayList<>();

        @Override
        public Completable initialize(Context context) {
            return Completable.complete();
        }

        @Override
        public Single<TerminalConfigurationSet> fetchTerminalConfiguration(String vendor, String model, String serialNumber) {
            // Any call fails with UnsupportedOperationException, so a sale path that needed the
            // terminal configuration would end in that error.
            return Single.error(new UnsupportedOperationException());
        }

        @Override
        public Single<SaleResponse2> processSale(SaleBase saleRequest) {
            sent.add(saleRequest);
            // Every sale is answered with the id "sale-1" and merchant receipt 7; that id is the
            // one the later update must refer to.
            return Single.just(new PurchaseSaleResponse2(null, SUCCESS, "sale-1", null, null, null, 7L, null));
        }

        @Override
        public Single<SaleResponse2> processSaleUpdate(PaymentSale updateSaleRequest) {
            sent.add(updateSaleRequest);
            // The answer type follows the request: a ConfirmSale2 gets a ConfirmSaleResponse2, and
            // any other update gets a DeclineSaleModel.
            return Single.just(updateSaleRequest instanceof ConfirmSale2
                    ? new ConfirmSaleResponse2(null, SUCCESS, "sale-1", null, null)
                    : new DeclineSaleModel(null, SUCCESS, "sale-1", null, null));
        }

        @Override
        public Completable activatePaymentMethod(PaymentMethod<? extends BasePaymentRequest> paymentMethod) {
            return Completable.complete();
        }
    }

    /** The terminal side: the card is read, then the terminal completes or declines the payment. */
    private static class CardOnTerminal implements PaymentCallback<CardPurchasePaymentRequest, CardPaymentRequest2> {
        private final CardPaymentRequest2 completion;

        CardOnTerminal(CardPaymentRequest2 completion) {
            this.completion = completion;
        }

        @Override
        public SingleParallel<CardPurchasePaymentRequest, Event> validatePayment() {
            // The card read always returns a 10.00 card purchase, matching the request from
            // purchase(), with no terminal and no card data.
            return Single.just(new CardPurchasePaymentRequest(new BigDecimal("10.00"), null, "051", false, false, null, null))
                    .to(SingleParallel.with(PublishRelay.<Event>create()));
        }

        @Override
        public SingleParallel<CardPaymentRequest2, Event> performUpdate(SaleResponse2 data) {
            // The completion given to the constructor is what the terminal reports after the
            // backend's answer; in these tests a confirm request leads to CONFIRM and a decline
            // request to DECLINE.
            return Single.just(completion).to(SingleParallel.with(PublishRelay.<Event>create()));
        }

        @Override
        public boolean isResponseValid(SaleResponse2 responseFromPurchase) {
            // Every purchase answer is accepted, so the flow always goes on to performUpdate.
            return true;
        }

        @Override
        public String getName() {
            return "card";
        }
    }

    private static PurchaseRequest purchase() {
        return new PurchaseRequest(new BigDecimal("10.00"), "EUR", null, null, null, null, null, null,
                new CardPurchasePayment(new BigDecimal("10.00")), null, null, null);
    }

    private static String run(RecordingProcessor backend, CardOnTerminal terminal) {
        // A fresh BehaviorRelay receives the sale's events and nothing answers them, which works
        // because CardOnTerminal's results are already complete; blockingGet returns the sale id
        // or throws.
        return SaleManager.INSTANCE.processSale(backend, purchase(), new ClientInfo("app"), terminal)
                .subscribeParallel(BehaviorRelay.<Event>create())
                .blockingGet();
    }

    @Test
    public void approvedCardSaleIsPurchasedThenConfirmed() {
        RecordingProcessor backend = new RecordingProcessor();

        // A confirm with no terminal and no card data is enough for the manager to send a CONFIRM.
        assertEquals("sale-1", run(backend, new CardOnTerminal(new CardConfirmPaymentRequest(null, null))));

        // Exactly two operations: the purchase built from the request, then the confirm.
        assertEquals(2, backend.sent.size());
        PurchaseSale2 purchase = (PurchaseSale2) backend.sent.get(0);
        assertEquals(new BigDecimal("10.00"), purchase.getTotalAmount());
        assertTrue(purchase.getPayments().get(0) instanceof CardPurchasePaymentRequest);
        ConfirmSale2 confirm = (ConfirmSale2) backend.sent.get(1);
        // The confirm's original sale id comes from the backend's purchase answer, "sale-1".
        assertEquals("sale-1", confirm.getOriginalSaleId());
    }

    @Test
    public void unconfirmedSignatureDeclinesTheSale() {
        RecordingProcessor backend = new RecordingProcessor();
        // The decline carries BasePurchase's signature decline reason; that reason is what the
        // test expects to become a SignatureConfirmationCanceledException.
        CardDeclinePaymentRequest decline = new CardDeclinePaymentRequest(BasePurchase.Companion.signatureDeclineReason(), null, null);

        try {
            run(backend, new CardOnTerminal(decline));
            fail("a declined card sale succeeded");
        } catch (RuntimeException e) {
            // blockingGet wraps the SDK's checked exceptions; the terminal's reason decides which one
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof SignatureConfirmationCanceledException);
        }
        // The DECLINE still reaches the backend before the sale fails, as the second recorded
        // operation.
        assertEquals(2, backend.sent.size());
        assertTrue(backend.sent.get(1) instanceof DeclineSale2);
        assertEquals("sale-1", ((DeclineSale2) backend.sent.get(1)).getOriginalSaleId());
    }
}

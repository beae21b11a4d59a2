/*
 * Exposes the sales API as RxJava streams on top of the switch client inherited from
 * SwitchClientHolder. Read calls for sale lists, single sales, statistics and receipts go to
 * switchClient. They subscribe on the caller's scheduler, or on a private handler thread started
 * in the constructor when none is given. Payment, return and reversal calls are handed to a
 * SalesOperationsManager that operation() builds lazily and then reuses. Many deprecated overloads
 * only repackage their arguments into a With filter or a request object and forward to another
 * overload, so the behaviour sits in a few terminal methods.
 */
package de.evlabex.epos.internal;

import android.os.HandlerThread;

import de.evlabex.epos.R;
import de.evlabex.epos.SalesManager;
import de.evlabex.epos.SalesOperationsManager;
import de.evlabex.epos.exceptions.UnknownException;
import de.evlabex.epos.exceptions.validation.MissingParamException;
import de.evlabex.epos.exceptions.validation.NoPaymentMethodException;
import de.evlabex.epos.model.backend.ProcessorType;
import de.evlabex.epos.model.sale.SendingWay;
import de.evlabex.epos.model.sale.payment.request.LegacyRefundRequest;
import de.evlabex.epos.model.sale.response.SaleResponse2;
import de.evlabex.epos.model.sale.builder.CreateSale;
import de.evlabex.epos.model.sale.builder.PurchaseRequest;
import de.evlabex.epos.model.sale.builder.ReturnRequest;
import de.evlabex.epos.model.sale.builder.SaleBuilder;
import de.evlabex.epos.model.sale.builder.payment.Payment;
import de.evlabex.epos.model.sale.builder.payment.PurchasePayment;
import de.evlabex.epos.model.sale.sales.Filter;
import de.evlabex.epos.model.sale.sales.Sale;
import de.evlabex.epos.model.sale.sales.SaleItem;
import de.evlabex.epos.model.sale.sales.SaleLight;
import de.evlabex.epos.model.sale.sales.SaleStatistics;
import de.evlabex.epos.model.sale.sales.StatisticsFilter;
import de.evlabex.epos.model.with.With;
import de.evlabex.epos.model.with.WithBase;
import de.evlabex.epos.model.with.WithFields;
import de.evlabex.epos.model.with.WithFieldsFilter;
import de.evlabex.epos.model.with.WithPagination;
import de.evlabex.epos.model.with.WithPaginationFilter;
import de.evlabex.epos.mswitch.MswitchApi;
import de.evlabex.epos.util.RxUtil;
import de.evlabex.epos.util.events.Event;
import de.evlabex.rxparallel.SingleParallel;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Currency;
import java.util.List;

import org.threeten.bp.OffsetDateTime;

/**
 * Implementation of Sales Manager.
 */
class SalesManagerImpl extends SwitchClientHolder implements SalesManager {

    /**
     * Default scheduler for the switchClient calls here when the caller supplies none; it is
     * backed by the looper of the thread started in the constructor.
     */
    private final Scheduler scheduler;
    private final SdkConfig sdkConfig;

    /**
     * Null until the first call to operation(), which is the only place that assigns it.
     */
    private SalesOperationsManager operations;
    private EposSdkImpl terminalProvider;
    private ClientInfoProvider clientInfoProvider;
    private ProcessorType processorType;

    SalesManagerImpl(SdkConfig sdkConfig,
                     MswitchApi api,
                     EposSdkImpl terminalProvider,
                     ClientInfoProvider clientInfoProvider,
                     ProcessorType processorType) {
        super(api);
        this.sdkConfig = sdkConfig;
        this.terminalProvider = terminalProvider;
        this.clientInfoProvider = clientInfoProvider;
        this.processorType = processorType;

        // Each instance starts its own looper thread, and its looper backs the default scheduler,
        // so default-scheduled calls run on that thread rather than the caller's.
        HandlerThread thread = new HandlerThread("SalesThread");
        thread.start();
        this.scheduler = AndroidSchedulers.from(thread.getLooper());
    }

    @Override
    @Deprecated
    public SingleParallel<String, Event> pay(CreateSale cs,
                                                                         List<Payment> payments) {
        // Only the first payment is used; an empty list makes List.get throw when this method is
        // called, not inside the returned stream.
        return pay(cs, payments.get(0));
    }

    @Override
    @Deprecated
    public SingleParallel<String, Event> pay(CreateSale cs,
                                                                         List<Payment> payments,
                                                                         Scheduler scheduler) {
        // The scheduler is carried in a base filter, and again only the first payment of the list
        // goes forward.
        return pay(cs, payments.get(0), With.base().scheduler(scheduler));
    }

    @Override
    @Deprecated
    public SingleParallel<String, Event> pay(CreateSale cs,
                                                                         Payment payment) {
        return pay(cs, payment, With.base());
    }

    @Override
    @Deprecated
    public SingleParallel<String, Event> pay(CreateSale cs,
                                                                         Payment payment,
                                                                         Scheduler scheduler) {
        return pay(cs, payment, With.base().scheduler(scheduler));
    }

    @Override
    @Deprecated
    public SingleParallel<String, Event> pay(CreateSale cs,
                                                                         Payment payment,
                                                                         WithBase fields) {
        // Copies the CreateSale fields into a PurchaseRequest and starts it through the operations
        // manager. The payment must be a PurchasePayment, or the cast throws ClassCastException
        // before any stream exists.
        return operation().purchase(new PurchaseRequest(
                cs.getTotalAmount(), cs.getCurrencyCode(), cs.getNote(),
                cs.getShopId(), cs.getExternalId(), cs.getCustomerId(),
                null, cs.getCashRegisterId(), (PurchasePayment) payment,
                cs.getSaleItems(), cs.getUnitPricesIncludeTax(), cs.getLocation()), fields);
    }

    @Override
    @Deprecated
    public SingleParallel<String, Event> pay(final SaleBuilder b) {
        // Forwards with an empty base filter to the SaleBuilder and WithBase overload below.
        return pay(b, With.base());
    }

    @Override
    @Deprecated
    public SingleParallel<String, Event> pay(final SaleBuilder b, final Scheduler scheduler) {
        // The builder turns itself into a CreateSale using the client info read at call time, and
        // supplies its own payment.
        return pay(b.createCreateSale(clientInfoProvider.getClientInfo()), b.getPayment(), With.base().scheduler(scheduler));
    }

    @Override
    @Deprecated
    public SingleParallel<String, Event> pay(final SaleBuilder b, final WithBase fields) {
        return pay(b.createCreateSale(clientInfoProvider.getClientInfo()), b.getPayment(), fields);
    }

    @Override
    @Deprecated
    public Single<List<SaleLight>> getSales(Filter f) {
        return getSales(f, null);
    }

    @Override
    @Deprecated
    public Single<List<SaleLight>> getSales(Filter f, Scheduler scheduler) {
        // A null scheduler falls back to the instance's handler thread; the same ternary fallback
        // is used by the other switchClient calls in this class.
        return switchClient.findSales(f).subscribeOn(scheduler != null ? scheduler : this.scheduler);
    }

    @Override
    @Deprecated
    public Single<List<Sale>> getSales(String merchantId) {
        // No scheduler argument here, so the call subscribes on the instance's handler thread.
        return switchClient.getSales(merchantId).subscribeOn(scheduler);
    }

    @Override
    @Deprecated
    public Single<List<Sale>> getSales(String merchantId, Scheduler scheduler) {
        return switchClient.getSales(merchantId).subscribeOn(scheduler != null ? scheduler : this.scheduler);
    }

    @Override
    public Single<List<Sale>> getSales(WithPagination filter) {
        // Building the filter once yields the params, field lists, page, size, sort and scheduler
        // used below.
        WithPaginationFilter f = filter.build();
        return switchClient.searchSales(f.getParams(), f.getIncludedResponseFields(), f.getExcludedResponseFields(), f.getPage(), f.getSize(), f.getSort())
                .subscribeOn(f.getScheduler() != null ? f.getScheduler() : this.scheduler);
    }

    @Override
    public Single<Sale> getSale(String merchantId) {
        return getSale(merchantId, With.fields());
    }

    @Override
    @Deprecated
    public Single<Sale> getSale(String merchantId, Scheduler scheduler) {
        return getSale(merchantId, With.fields().scheduler(scheduler));
    }

    @Override
    @Deprecated
    public Single<List<SaleLight>> getSale(long saleId) {
        return getSale(saleId, null);
    }

    @Override
    @Deprecated
    public Single<List<SaleLight>> getSale(long saleId, Scheduler scheduler) {
        // Looks up by numeric id and yields a list of light sales rather than one full Sale.
        return switchClient.getSale(saleId).subscribeOn(scheduler != null ? scheduler : this.scheduler);
    }

    @Override
    public Single<Sale> getSale(String merchantId, WithFields filter) {
        WithFieldsFilter f = filter.build();
        // Forwards the filter's included and excluded response field lists along with the merchant
        // id.
        return switchClient.findSale(merchantId, f.getIncludedResponseFields(), f.getExcludedResponseFields())
                .subscribeOn(f.getScheduler() != null ? f.getScheduler() : this.scheduler);
    }

    @Override
    @Deprecated
    public Single<List<SaleStatistics>> getSaleStatistics(String merchantId, Currency currencyCode,
                                                          OffsetDateTime startDate, OffsetDateTime endDate,
                                                          StatisticsFilter filter) {
        // Passing null selects the default handler thread in the overload below.
        return getSaleStatistics(merchantId, currencyCode, startDate, endDate, filter, null);
    }

    @Override
    @Deprecated
    public Single<List<SaleStatistics>> getSaleStatistics(String merchantId, Currency currencyCode,
                                                          OffsetDateTime startDate, OffsetDateTime endDate,
                                                          StatisticsFilter filter, Scheduler scheduler) {
        // The Currency is sent as its ISO 4217 code, for example EUR; a null currency throws
        // NullPointerException before the stream is built.
        return switchClient.getSaleStatistics(merchantId, currencyCode.getCurrencyCode(), startDate, endDate, filter)
                .subscribeOn(scheduler != null ? scheduler : this.scheduler);
    }

    @Override
    public Single<List<SaleStatistics>> getSaleStatistics(String merchantId, Currency currencyCode,
                                                                                       OffsetDateTime startDate, OffsetDateTime endDate,
                                                                                       WithFields filter) {
        WithFieldsFilter f = filter.build();
        // Unlike the deprecated overload, this sends the filter's params to the by-params call in
        // place of a StatisticsFilter.
        return switchClient.getSaleStatisticsByParams(merchantId, currencyCode.getCurrencyCode(), startDate, endDate, f.getParams(),
                f.getIncludedResponseFields(), f.getExcludedResponseFields())
                .subscribeOn(f.getScheduler() != null ? f.getScheduler() : this.scheduler);
    }

    @Override
    @Deprecated
    public Single<Sale> saleReturn(List<LegacyRefundRequest> refundPayments, String merchantId, Currency currencyCode,
                                                 List<SaleItem> items, boolean unitPricesIncludeTax,
                                                 String externalId) {
        return saleReturn(refundPayments, merchantId, currencyCode, items, unitPricesIncludeTax, externalId, null);
    }

    @Override
    @Deprecated
    public Single<Sale> saleReturn(List<LegacyRefundRequest> refundPayments, String merchantId, Currency currencyCode,
                                                 List<SaleItem> items, boolean unitPricesIncludeTax,
                                                 String externalId, Scheduler scheduler) {
        // At subscription an empty list fails with MissingParamException, then the size condition
        // is checked, and only after both is the first refund forwarded. The later steps are
        // deferred because andThen takes an already built source; without defer,
        // refundPayments.get(0) would run at call time and throw on an empty list instead of
        // emitting the validation error.
        return RxUtil.checkEmpty(refundPayments, new MissingParamException("returnPayments"))
                .andThen(Completable.defer(() -> RxUtil.checkCondition(refundPayments.size() > 1, new NoPaymentMethodException())))
                .andThen(SingleParallel.defer(() -> saleReturn(refundPayments.get(0), merchantId, currencyCode,
                        items, unitPricesIncludeTax, externalId, scheduler)));
    }

    @Override
    @Deprecated
    public Single<Sale> saleReturn(LegacyRefundRequest returnPayment, String merchantId, Currency currencyCode,
                                                 List<SaleItem> items, boolean unitPricesIncludeTax,
                                                 String externalId) {
        // Forwards with no shop id and no cash register id.
        return saleReturn(returnPayment, merchantId, currencyCode, items, unitPricesIncludeTax, externalId, null, null);
    }

    @Override
    @Deprecated
    public Single<Sale> saleReturn(LegacyRefundRequest returnPayment, String merchantId, Currency currencyCode,
                                                 List<SaleItem> items, boolean unitPricesIncludeTax,
                                                 String externalId, String shopId, String cashRegisterId) {
        return saleReturn(returnPayment, merchantId, currencyCode, items, unitPricesIncludeTax, externalId,
                shopId, cashRegisterId, With.fields());
    }

    @Override
    @Deprecated
    public Single<Sale> saleReturn(LegacyRefundRequest returnPayment, String merchantId, Currency currencyCode,
                                                 List<SaleItem> items, boolean unitPricesIncludeTax,
                                                 String externalId, Scheduler scheduler) {
        return saleReturn(returnPayment, merchantId, currencyCode, items, unitPricesIncludeTax, externalId,
                null, null, With.fields().scheduler(scheduler));
    }

    @Override
    @Deprecated
    public Single<Sale> saleReturn(LegacyRefundRequest returnPayment, String merchantId, Currency currencyCode,
                                                 List<SaleItem> items, boolean unitPricesIncludeTax,
                                                 String externalId, String shopId, String cashRegisterId,
                                   Scheduler scheduler) {
        return saleReturn(returnPayment, merchantId, currencyCode, items, unitPricesIncludeTax, externalId,
                shopId, cashRegisterId, With.fields().scheduler(scheduler));
    }

    @Override
    @Deprecated
    public Single<Sale> saleReturn(LegacyRefundRequest refundPayment, String merchantId, Currency currencyCode,
                                                 List<SaleItem> items, boolean unitPricesIncludeTax,
                                                 String externalId, String shopId, String cashRegisterId,
                                                 WithFields filter) {
        // Built once: its scheduler goes to the return operation and its field lists go to the
        // final sale lookup.
        WithFieldsFilter f = filter.build();
        // Steps in order: the legacy refund is converted through RefundPaymentFactory with
        // switchClient and merchantId. The result is wrapped into a ReturnRequest whose amount
        // comes from the converted payment and run through operation().returnn. The sale id it
        // emits is then fetched as a full Sale.
        return RefundPaymentFactory.toRefundPayment(refundPayment, switchClient, merchantId)
                .map(returnPayment -> {
                    ReturnRequest request = new ReturnRequest(merchantId, returnPayment, returnPayment.getAmount(),
                            currencyCode.getCurrencyCode(), null, shopId, true, cashRegisterId,
                            null, externalId, items,
                            unitPricesIncludeTax, null);
                    return request;
                })
                .flatMap(request ->
                        operation().returnn(request, With.base().scheduler(f.getScheduler())))
                .flatMap(saleId -> switchClient.findSale(saleId, f.getIncludedResponseFields(), f.getExcludedResponseFields()));
    }

    @Override
    @Deprecated
    public Single<SaleResponse2> saleReverse(String saleId, String merchantId) {
        return saleReverse(saleId, merchantId, With.base());
    }

    @Deprecated
    @Override
    public Single<SaleResponse2> saleReverse(String saleId, String merchantId, Scheduler scheduler) {
        return saleReverse(saleId, merchantId, With.base().scheduler(scheduler));
    }

    @Deprecated
    @Override
    public Single<SaleResponse2> saleReverse(String saleId, String merchantId, WithBase filter) {
        // The cast holds because operation() in this class creates only SalesOperationsManagerImpl
        // instances.
        return ((SalesOperationsManagerImpl) operation()).reverseMultitenderSale(saleId, merchantId, filter);
    }

    @Override
    public Completable sendReceipt(SendingWay type, String saleId, String target) {
        return sendReceipt(type, saleId, target, With.fields());
    }

    @Override
    @Deprecated
    public Completable sendReceipt(SendingWay type, String saleId, String target, Scheduler scheduler) {
        return sendReceipt(type, saleId, target, With.fields().scheduler(scheduler));
    }

    @Override
    public Completable sendReceipt(SendingWay type, String saleId, String target, WithFields filter) {
        WithFieldsFilter f = filter.build();
        // SMS and EMAIL each go through their receipt call, both with the filter's params.
        if (type == SendingWay.SMS) {
            return switchClient.cancelOperation(saleId, target, f.getParams())
                    .subscribeOn(f.getScheduler() != null ? f.getScheduler() : this.scheduler);
        } else if (type == SendingWay.EMAIL) {
            return switchClient.updateParams(saleId, target, f.getParams())
                    .subscribeOn(f.getScheduler() != null ? f.getScheduler() : this.scheduler);
        }
        // Any other SendingWay, including null, yields an error Completable with a localized
        // message taken from the SDK context instead of throwing.
        return Completable.error(new UnknownException(sdkConfig.getContext()
                .getString(R.string.unknown_type_for_sending_sale_receipt)))
                .subscribeOn(f.getScheduler() != null ? f.getScheduler() : this.scheduler);
    }

    @Override
    public SalesOperationsManager operation() {
        // Built on the first call and reused afterwards, so it keeps the terminal that
        // terminalProvider.terminal() returned at that first call.
        if (operations == null) {
            operations = new SalesOperationsManagerImpl(sdkConfig.getContext(),
                    switchClient,
                    terminalProvider.terminal(),
                    clientInfoProvider,
                    processorType);
        }
        return operations;
    }
}

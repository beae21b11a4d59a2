package de.evlabex.epos;

import de.evlabex.epos.model.sale.SendingWay;
import de.evlabex.epos.model.sale.payment.request.LegacyRefundRequest;
import de.evlabex.epos.model.sale.response.SaleResponse2;
import de.evlabex.epos.model.sale.builder.CreateSale;
import de.evlabex.epos.model.sale.builder.SaleBuilder;
import de.evlabex.epos.model.sale.builder.payment.Payment;
import de.evlabex.epos.model.sale.sales.Filter;
import de.evlabex.epos.model.sale.sales.Sale;
import de.evlabex.epos.model.sale.sales.SaleItem;
import de.evlabex.epos.model.sale.sales.SaleLight;
import de.evlabex.epos.model.sale.sales.SaleStatistics;
import de.evlabex.epos.model.sale.sales.StatisticsFilter;
import de.evlabex.epos.model.with.WithBase;
import de.evlabex.epos.model.with.WithFields;
import de.evlabex.epos.model.with.WithPagination;
import de.evlabex.epos.util.events.Event;
import de.evlabex.rxparallel.SingleParallel;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import java.util.Currency;
import java.util.List;

import org.threeten.bp.OffsetDateTime;

/**
 * Manages sales.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public interface SalesManager {

	/**
	 * Executes payment of a given sale without/with customer reference.
	 *
	 * @param sale    {@link CreateSale} object for initiating sales.
	 * @param payment Specifies the data required for executing a payment.
	 * @return The toString() result from the PaymentExtension.
	 */
	@Deprecated
	SingleParallel<String, Event> pay(CreateSale sale, Payment payment);

	/**
	 * Executes payment of a given sale without/with customer reference.
	 *
	 * @param sale         {@link CreateSale} object for initiating sales.
	 * @param payment      Specifies the data required for executing a payment.
	 * @param withSchedule The scheduler to observe on.
	 * @return The toString() result from the PaymentExtension.
	 */
	@Deprecated
	SingleParallel<String, Event> pay(CreateSale sale, Payment payment, Scheduler withSchedule);

	/**
	 * Executes payment of a given sale without/with customer reference.
	 *
	 * @param sale         {@link CreateSale} object for initiating sales.
	 * @param payment      Specifies the data required for executing a payment.
	 * @param withOptional Optional method for this operation with a signature
	 *                     that will not change in future versions.
	 * @return The toString() result from the PaymentExtension.
	 */
	@Deprecated
	SingleParallel<String, Event> pay(CreateSale sale, Payment payment, WithBase withOptional);

	/**
	 * Executes multiple payments of a given sale without/with customer
	 * reference.
	 *
	 * @param sale     CreateSale object for initiating sales.
	 * @param payments Specifies the data required for executing a payment.
	 * @return The toString() result from the PaymentExtension.
	 */
	@Deprecated
	SingleParallel<String, Event> pay(CreateSale sale, List<Payment> payments);

	/**
	 * Executes multiple payments of a given sale without/with customer
	 * reference.
	 *
	 * @param sale         CreateSale object for initiating sales.
	 * @param payments     Specifies the data required for executing a payment.
	 * @param withSchedule The scheduler to observe on.
	 * @return The toString() result from the PaymentExtension.
	 */
	@Deprecated
	SingleParallel<String, Event> pay(CreateSale sale, List<Payment> payments, Scheduler withSchedule);

	/**
	 * Executes payment of a given sale without/with customer reference.
	 *
	 * @param builder Specifies the data required for executing a payment.
	 * @return The toString() result from the PaymentExtension.
	 */
	@Deprecated
	SingleParallel<String, Event> pay(SaleBuilder builder);

	/**
	 * Executes payment of a given sale without/with customer reference.
	 *
	 * @param builder      Specifies the data required for executing a payment.
	 * @param withSchedule The scheduler to observe on.
	 * @return The toString() result from the PaymentExtension.
	 */
	@Deprecated
	SingleParallel<String, Event> pay(SaleBuilder builder, Scheduler withSchedule);

	/**
	 * Executes payment of a given sale without/with customer reference.
	 *
	 * @param builder      Specifies the data required for executing a payment.
	 * @param withOptional Optional method for this operation with a signature
	 *                     that will not change in future versions.
	 */
	@Deprecated
	SingleParallel<String, Event> pay(SaleBuilder builder, WithBase withOptional);

	/**
	 * Get sales.
	 *
	 * @param shopId The shop id to filter by.
	 * @return The sales.
	 */
	Single<List<Sale>> getSales(String shopId);

	/**
	 * Get sales.
	 *
	 * @param shopId         The shop id to filter by.
	 * @param observeOnMeOrg The scheduler to observe on.
	 * @return The sales.
	 */
	@Deprecated
	Single<List<Sale>> getSales(String shopId, Scheduler observeOnMeOrg);

	/**
	 * Get a list of limited sales.
	 *
	 * @return A list of sales.
	 */
	@Deprecated
	Single<List<SaleLight>> getSales(Filter filter);

	/**
	 * Get a list of limited sales.
	 *
	 * @return A list of sales.
	 */
	@Deprecated
	Single<List<SaleLight>> getSales(Filter filter, Scheduler observeOnMeOrg);

	/**
	 * Gets sales with pagination.
	 *
	 * @param optional the optional {@linkplain WithPagination pagination}
	 * @return list of sales
	 */
	Single<List<Sale>> getSales(WithPagination optional);

	/**
	 * Returns an object of the class SaleStatistics.
	 *
	 * @param shopId The shop id to filter by.
	 * @return an object of the class SaleStatistics.
	 */
	@Deprecated
	Single<List<SaleStatistics>> getSaleStatistics(String shopId, Currency currency, OffsetDateTime fromTime,
												   OffsetDateTime toTime, StatisticsFilter filter);

	/**
	 * Returns an object of the class SaleStatistics.
	 *
	 * @param shopId         The shop id to filter by.
	 * @param observeOnMeOrg The scheduler to observe on.
	 * @return an object of the class SaleStatistics.
	 */
	@Deprecated
	Single<List<SaleStatistics>> getSaleStatistics(String shopId, Currency currency, OffsetDateTime fromTime,
												   OffsetDateTime toTime, StatisticsFilter filter, Scheduler observeOnMeOrg);

	/**
	 * Returns an object of the class sale statistics.
	 *
	 * @param shopId         The shop id to filter by.
	 * @param currency       the currency identifier {@link java.util.Currency#getCurrencyCode()}.
	 * @param fromTime       the start time of the list.
	 * @param toTime         the end time of the list.
	 * @param optionalFields the optional fields that can be passed.
	 * @return an object of class sale statistics.
	 */
	Single<List<SaleStatistics>> getSaleStatistics(String shopId, Currency currency, OffsetDateTime fromTime,
												   OffsetDateTime toTime, WithFields optionalFields);

	/**
	 * Get a sale.
	 *
	 * @param saleId The sale id.
	 * @return The sale.
	 */
	@Deprecated
	Single<List<SaleLight>> getSale(long saleId);

	/**
	 * Get a sale.
	 *
	 * @param saleId         The sale id.
	 * @param observeOnMeOrg The scheduler to observe on.
	 * @return The sale.
	 */
	@Deprecated
	Single<List<SaleLight>> getSale(long saleId, Scheduler observeOnMeOrg);

	/**
	 * Get a sale.
	 *
	 * @param saleId         The sale id.
	 * @param optionalFields Pass comma-separated list of names of fields to include in the response.
	 * @return The sale.
	 */
	Single<Sale> getSale(String saleId, WithFields optionalFields);

	/**
	 * Get a sale.
	 *
	 * @param saleId The sale id.
	 * @return The sale.
	 */
	Single<Sale> getSale(String saleId);

	/**
	 * Get a sale.
	 *
	 * @param saleId         The sale id.
	 * @param observeOnMeOrg The scheduler to observe on.
	 * @return The sale.
	 */
	@Deprecated
	Single<Sale> getSale(String saleId, Scheduler observeOnMeOrg);

	/**
	 * Reverses a sale.
	 *
	 * @param saleId The sale id.
	 * @param reason Reason for reversing the sale.
	 * @return The {@link SaleResponse2}.
	 */
	@Deprecated
	Single<SaleResponse2> saleReverse(String saleId, String reason);

	/**
	 * Reverses a sale.
	 *
	 * @param saleId         The sale id.
	 * @param reason         Reason for reversing the sale.
	 * @param observeOnMeOrg The scheduler to observe on.
	 * @return The {@link SaleResponse2}.
	 */
	@Deprecated
	Single<SaleResponse2> saleReverse(String saleId, String reason, Scheduler observeOnMeOrg);

	/**
	 * Reverses a sale.
	 *
	 * @param saleId         The sale id.
	 * @param reason         Reason for reversing the sale.
	 * @param optionalParams Optional method for this operation with a signature
	 *                       that will not change in future versions.
	 * @return The {@link SaleResponse2}.
	 */
	@Deprecated
	Single<SaleResponse2> saleReverse(String saleId, String reason, WithBase optionalParams);

	/**
	 * Returns a completely initialized {@link SalesOperationsManager} object.
	 *
	 * @return the salesOperationsManager
	 */
	SalesOperationsManager operation();

	/**
	 * Sales return.
	 *
	 * @param refundRequest      the refund request
	 * @param saleId             the sale id
	 * @param currency           the currency of the amount
	 * @param itemsOrNullForWhole the ids of the staff items to return, or leave null to return whole amount
	 * @param createVoucher      true, if a voucher should be created from exchanging the products
	 * @param voucherValidUntil  the date until this voucher is valid
	 */
	@Deprecated
	Single<Sale> saleReturn(LegacyRefundRequest refundRequest, String saleId,
							Currency currency, List<SaleItem> itemsOrNullForWhole,
							boolean createVoucher,
							String voucherValidUntil);

	/**
	 * Sales return.
	 *
	 * @param refundRequests     list of refund requests
	 * @param saleId             the sale id
	 * @param currency           the currency of the amount
	 * @param itemsOrNullForWhole the ids of the staff items to return, or leave null to return whole amount
	 * @param createVoucher      true, if a voucher should be created from exchanging the products
	 * @param voucherValidUntil  the date until this voucher is valid
	 */
	@Deprecated
	Single<Sale> saleReturn(List<LegacyRefundRequest> refundRequests, String saleId,
							Currency currency, List<SaleItem> itemsOrNullForWhole,
							boolean createVoucher,
							String voucherValidUntil);

	/**
	 * Sales return.
	 *
	 * @param refundRequest      the refund request
	 * @param saleId             the sale id
	 * @param currency           the currency of the amount
	 * @param itemsOrNullForWhole the ids of the staff items to return, or leave null to return whole amount
	 * @param createVoucher      true, if a voucher should be created from exchanging the products
	 * @param voucherValidUntil  the date until this voucher is valid
	 * @param withScheduler      the Scheduler on which the Single should be executed.
	 */
	@Deprecated
	Single<Sale> saleReturn(LegacyRefundRequest refundRequest, String saleId,
							Currency currency, List<SaleItem> itemsOrNullForWhole,
							boolean createVoucher,
							String voucherValidUntil, Scheduler withScheduler);

	/**
	 * Sales return.
	 *
	 * @param refundRequest       the refund requests list
	 * @param saleId              the sale id
	 * @param currency            the currency of the amount
	 * @param itemsOrNullForWhole the ids of the items from the entity Sale to return, or leave null to return whole amount
	 * @param createVoucher       true, if a voucher should be created from exchanging the products
	 * @param voucherValidUntil   the date until this voucher is valid
	 * @param withScheduler       the Scheduler on which the Single should be executed.
	 */
	@Deprecated
	Single<Sale> saleReturn(List<LegacyRefundRequest> refundRequest, String saleId,
							Currency currency, List<SaleItem> itemsOrNullForWhole,
							boolean createVoucher,
							String voucherValidUntil, Scheduler withScheduler);

	/**
	 * Return a sale.
	 *
	 * @param refundRequest       the refund request
	 * @param saleId              The sale ID.
	 * @param currency            the currency of the amount
	 * @param itemsOrNullForWhole the ids of the staff items to return, or leave null to return whole amount
	 * @param createVoucher       true, if a voucher should be created from exchanging the products
	 * @param voucherValidUntil   the date until this voucher is valid
	 * @param staffId             staffId
	 * @param articleId           articleId
	 * @return The Sale object of the returned products
	 */
	@Deprecated
	Single<Sale> saleReturn(LegacyRefundRequest refundRequest, String saleId,
							Currency currency, List<SaleItem> itemsOrNullForWhole,
							boolean createVoucher,
							String voucherValidUntil, String staffId, String articleId);

	/**
	 * Return a sale.
	 *
	 * @param refundRequest       the refund request
	 * @param saleId              The sale ID.
	 * @param currency            the currency of the amount
	 * @param itemsOrNullForWhole the ids of the staff items to return, or leave null to return whole amount
	 * @param createVoucher       true, if a voucher should be created from exchanging the products
	 * @param voucherValidUntil   the date until this voucher is valid
	 * @param staffId             staffId
	 * @param articleId           articleId
	 * @param optionalFields      the fields to include in the response.
	 * @return The Sale object of the returned products
	 */
	@Deprecated
	Single<Sale> saleReturn(
		LegacyRefundRequest refundRequest, String saleId, Currency currency, List<SaleItem> itemsOrNullForWhole,
		boolean createVoucher, String voucherValidUntil, String staffId, String articleId,
		WithFields optionalFields);

	/**
	 * Return a sale.
	 *
	 * @param refundRequest       the refund request
	 * @param saleId              The sale ID.
	 * @param currency            the currency of the amount
	 * @param itemsOrNullForWhole the ids of the staff items to return, or leave null to return whole amount
	 * @param createVoucher       true, if a voucher should be created from exchanging the products
	 * @param voucherValidUntil   the date until this voucher is valid
	 * @param staffId             staffId
	 * @param articleId           articleId
	 * @param observeOnMeOrg      the Scheduler on which the Single should be executed.
	 * @return The Sale object of the returned products
	 */
	@Deprecated
	Single<Sale> saleReturn(LegacyRefundRequest refundRequest, String saleId,
							Currency currency, List<SaleItem> itemsOrNullForWhole,
							boolean createVoucher,
							String voucherValidUntil, String staffId, String articleId, Scheduler observeOnMeOrg);

	/**
	 * Sends a receipt to a user id that is registered on this ECR.
	 *
	 * @param sendWay The sending channel.
	 * @param receipt The receipt information.
	 * @param to      The receiver identifier, e.g. a mail address.
	 * @return a {@link Completable}.
	 */
	Completable sendReceipt(SendingWay sendWay, String receipt, String to);

	/**
	 * Sends a receipt to a user id that is registered on this ECR.
	 *
	 * @param sendWay  The sending channel.
	 * @param receipt  The receipt information.
	 * @param to       The receiver identifier, e.g. a mail address.
	 * @param withLang The scheduler to observe on.
	 * @return a {@link Completable}.
	 */
	@Deprecated
	Completable sendReceipt(SendingWay sendWay, String receipt, String to, Scheduler withLang);

	/**
	 * Sends a receipt to a user id that is registered on this ECR.
	 *
	 * @param sendWay        The sending channel.
	 * @param receipt        The receipt information.
	 * @param to             The receiver identifier, e.g. a mail address.
	 * @param optionalFields the optional fields
	 * @return a {@link Completable}.
	 */
	Completable sendReceipt(SendingWay sendWay, String receipt, String to, WithFields optionalFields);
}

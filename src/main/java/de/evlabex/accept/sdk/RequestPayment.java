/*
 * Holds a payment while it is being put together and turns it into the multipart form sent by the
 * booking requests. Amounts come from the items through TaxUtils with the current discount and
 * taxation mode, and then the tip and the optional service charge are added. setTipPercent derives
 * the tip from the amount at the moment of the call. validate checks the fields that must be set,
 * but getFormEntity does not call it and sends whatever is present, with every money value
 * converted by minor into a whole number of minor units.
 */
package de.evlabex.accept.sdk;

import android.location.Location;
import android.text.TextUtils;

import de.evlabex.accept.sdk.model.CashBackItem;
import de.evlabex.accept.sdk.model.PaymentItem;
import de.evlabex.accept.sdk.swiper.Card;
import de.evlabex.accept.sdk.util.TaxUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * The payment being built: items, tip, service charge, discount, currency, card and the other payment data, and
 * its form for the backend (payment[...] fields, amounts in minor units).
 */
public class RequestPayment {

    /**
     * Static, so one URL is shared by every payment and sent in each form until it is changed.
     */
    private static String callbackURL;

    private final String id;
    /**
     * Package-visible and returned live by getItems, so changes made through either reach the
     * totals directly.
     */
    List<PaymentItem> items = new ArrayList<>();
    Card cardDetails;
    private String currency;
    private String countryCode;
    /**
     * Never null, because setTip maps null to zero; getTotalAmount and validate rely on this.
     */
    private BigDecimal tip = BigDecimal.ZERO;
    private float tipPercent;
    private float tipTaxRate;
    /**
     * null means no service charge, which is then left out of both the total and the form.
     */
    private BigDecimal serviceCharge;
    private Float discount;
    private boolean netTaxation;
    private Location location;
    private String usage;
    private String alipayCustomerCode;
    private boolean authorizeFlag;
    private AcceptSDK.TransactionType transactionType = AcceptSDK.TransactionType.CARD_PAYMENT;
    private CashBackItem cashBackItem;

    /**
     * @param id the payment's unique id (32 hex digits), or null
     */
    public RequestPayment(String id) {
        this.id = id;
    }

    /** "amount" gives "payment[amount]". */
    public static String payBracket(String name) {
        return "payment[" + name + "]";
    }

    public static String getCallbackURL() {
        return callbackURL;
    }

    public static void setCallbackURL(String url) {
        callbackURL = url;
    }

    public String getID() {
        return id;
    }

    public List<PaymentItem> getItems() {
        return items;
    }

    public void setPaymentItems(List<PaymentItem> items) {
        // Copies the given list, so later changes to the caller's list are not seen; null gives an
        // empty list.
        this.items = items == null ? new ArrayList<PaymentItem>() : new ArrayList<>(items);
    }

    public void addPaymentItem(PaymentItem item) {
        items.add(item);
    }

    public void removePaymentItem(PaymentItem item) {
        items.remove(item);
    }

    public Card getCardDetails() {
        return cardDetails;
    }

    public void setCardDetails(Card cardDetails) {
        this.cardDetails = cardDetails;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public BigDecimal getTip() {
        return tip;
    }

    public void setTip(BigDecimal tip) {
        this.tip = tip == null ? BigDecimal.ZERO : tip;
    }

    public void setTipPercent(float tipPercent) {
        this.tipPercent = tipPercent;
        // Computed once from the current amount, so later item or discount changes leave the tip
        // as it is. Example: an amount of 20.00 at 15 gives 20.00 × (0.15f as BigDecimal, about
        // 0.1500000006) = 3.0000001192…, rounded HALF_UP to 3.00.
        this.tip = getAmount().multiply(new BigDecimal(tipPercent / 100f)).setScale(2, RoundingMode.HALF_UP);
    }

    public float getTipTaxRate() {
        return tipTaxRate;
    }

    public void setTipTaxRate(float tipTaxRate) {
        this.tipTaxRate = tipTaxRate;
    }

    public BigDecimal getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(BigDecimal serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public Float getDiscount() {
        return discount;
    }

    public void setDiscount(Float discount) {
        this.discount = discount;
    }

    private BigDecimal discountFraction() {
        // Without a discount the fraction is zero, so the item totals are undiscounted.
        return discount == null ? BigDecimal.ZERO : TaxUtils.discountToDecimal(discount);
    }

    public boolean getNetTaxation() {
        return netTaxation;
    }

    public void setNetTaxation(boolean netTaxation) {
        this.netTaxation = netTaxation;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getAlipayCustomerCode() {
        return alipayCustomerCode;
    }

    public void setAlipayCustomerCode(String alipayCustomerCode) {
        this.alipayCustomerCode = alipayCustomerCode;
    }

    public boolean getAuthorizeFlag() {
        return authorizeFlag;
    }

    public void setAuthorizeFlag(boolean authorizeFlag) {
        this.authorizeFlag = authorizeFlag;
    }

    public AcceptSDK.TransactionType getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(AcceptSDK.TransactionType transactionType) {
        this.transactionType = transactionType;
    }

    public CashBackItem getCashBackItem() {
        return cashBackItem;
    }

    public void setCashBackItem(CashBackItem cashBackItem) {
        this.cashBackItem = cashBackItem;
    }

    /** The items' total after discount, gross (with tax). */
    public BigDecimal getAmount() {
        // Items are summed gross unless net taxation is set, then rounded HALF_UP to cents, e.g.
        // 10.005 becomes 10.01.
        return TaxUtils.getTotalItemsAmount(items, !netTaxation, discountFraction()).setScale(2, RoundingMode.HALF_UP);
    }

    /** Amount plus tip plus service charge. */
    public BigDecimal getTotalAmount() {
        // The tip is added as stored, so the sum keeps the larger scale of its parts, and minor
        // rounds it when the form is built. Example: 20.00 + 3.00 tip + 1.50 service charge =
        // 24.50.
        BigDecimal total = getAmount().add(tip);
        if (serviceCharge != null) {
            total = total.add(serviceCharge);
        }
        return total;
    }

    /** What the discount takes off the items' total, gross or net. */
    public BigDecimal getDiscountAmount(boolean grossAmount) {
        // Both totals use the same gross or net choice, which is net whenever net taxation is on;
        // the difference is rounded only once, at the end.
        BigDecimal full = TaxUtils.getTotalItemsAmount(items, grossAmount && !netTaxation, BigDecimal.ZERO);
        BigDecimal discounted = TaxUtils.getTotalItemsAmount(items, grossAmount && !netTaxation, discountFraction());
        return full.subtract(discounted).setScale(2, RoundingMode.HALF_UP);
    }

    /** Ok, or the first missing piece: currency, items, an item below zero, a negative tip, the type. */
    public ApiResult validate() {
        ApiResult result = new ApiResult();
        // Checks run in this order: currency, items present, transaction type, tip, then each
        // item's price and quantity. Only the first failure is recorded, and the loop stops at the
        // first bad item. Zero prices and zero quantities pass.
        if (TextUtils.isEmpty(currency)) {
            result.fail(ApiResult.Fail.CurrencyNotSet);
        } else if (items.isEmpty()) {
            result.fail(ApiResult.Fail.ItemsNotSet);
        } else if (transactionType == null) {
            result.fail(ApiResult.Fail.TransactionTypeNotSet);
        } else if (tip.signum() < 0) {
            result.fail(ApiResult.Fail.TipLessThanZero);
        } else {
            for (PaymentItem item : items) {
                if (item.getPrice() == null || item.getPrice().signum() < 0 || item.getQuantity() < 0) {
                    result.fail(ApiResult.Fail.ItemLessThanZero);
                    break;
                }
            }
        }
        return result;
    }

    private static String minor(BigDecimal amount) {
        // Rounds to cents before shifting, so the fraction dropped by toBigInteger is always zero:
        // 12.345 becomes 12.35 and then 1235, and -1.5 becomes -150.
        return amount.setScale(2, RoundingMode.HALF_UP).movePointRight(2).toBigInteger().toString();
    }

    /** The payment's form: payment[unique_id, amount, currency, ..., items][][...]. */
    public MultipartEntity getFormEntity() {
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        // The form reflects the payment's state at this call; card fields and flags such as
        // offline or zero_amount are added afterwards by the requests that need them.
        PaymentRequestV3.add(entity, payBracket("unique_id"), id);
        // This field carries the full total with tip and service charge, not the item amount
        // alone.
        PaymentRequestV3.add(entity, payBracket("amount"), minor(getTotalAmount()));
        PaymentRequestV3.add(entity, payBracket("currency"), currency);
        PaymentRequestV3.add(entity, payBracket("country_code"), countryCode);
        PaymentRequestV3.add(entity, payBracket("transaction_type"), transactionType == null ? null : transactionType.name());
        PaymentRequestV3.add(entity, payBracket("tip"), minor(tip));
        PaymentRequestV3.add(entity, payBracket("tip_tax_rate"), String.valueOf(tipTaxRate));
        if (serviceCharge != null) {
            PaymentRequestV3.add(entity, payBracket("service_charge_amount"), minor(serviceCharge));
        }
        if (discount != null) {
            PaymentRequestV3.add(entity, payBracket("discount"), String.valueOf(discount));
        }
        PaymentRequestV3.add(entity, payBracket("net_taxation"), netTaxation ? "1" : "0");
        PaymentRequestV3.add(entity, payBracket("usage"), usage);
        // Sends "1" only when the flag is set; otherwise null is passed on.
        PaymentRequestV3.add(entity, payBracket("authorize"), authorizeFlag ? "1" : null);
        PaymentRequestV3.add(entity, payBracket("ali_consumerid"), alipayCustomerCode);
        PaymentRequestV3.add(entity, payBracket("callback_url"), callbackURL);
        if (location != null) {
            // Locale.US keeps the decimal point a dot whatever the device locale, and %f gives six
            // decimals, e.g. 52.520008.
            PaymentRequestV3.add(entity, payBracket("lat"), String.format(Locale.US, "%f", location.getLatitude()));
            PaymentRequestV3.add(entity, payBracket("lng"), String.format(Locale.US, "%f", location.getLongitude()));
        }
        for (PaymentItem item : items) {
            // payBracket gives payment[items][][quantity] and so on. Each item adds its four parts
            // in the same order, so the repeated names line up per item.
            PaymentRequestV3.add(entity, payBracket("items][][quantity"), String.valueOf(item.getQuantity()));
            PaymentRequestV3.add(entity, payBracket("items][][price"), minor(item.getPrice()));
            PaymentRequestV3.add(entity, payBracket("items][][note"), item.getNote() == null ? "" : item.getNote());
            PaymentRequestV3.add(entity, payBracket("items][][tax_rate"), String.valueOf(item.getTaxRate()));
        }
        return entity;
    }
}

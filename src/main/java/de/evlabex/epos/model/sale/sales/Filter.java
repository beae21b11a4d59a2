/*
 * Mutable search state for a paged sales list: a sort Order, page and size, plus optional criteria
 * such as sale type, status, payment type, date and amount ranges and several text fields. The
 * constructor sets paging defaults and then calls resetSearch, which clears every criterion and
 * leaves the type list at PURCHASE only. List setters copy their input, the card holder and sale
 * id setters turn empty strings into null, and the copy constructor copies field references, so
 * two filters can share the same lists and Order.
 */
package de.evlabex.epos.model.sale.sales;

import android.text.TextUtils;

import de.evlabex.epos.mswitch.model.sale.sales.transaction.TransactionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.threeten.bp.OffsetDateTime;

@Deprecated
public class Filter {

    private Order order;
    private List<SaleType> type;
    private List<TransactionType> paymentType;
    private List<SaleStatus> status;
    private OffsetDateTime dateFrom;
    private OffsetDateTime dateTo;
    private Double amountFrom;
    private Double amountTo;
    private String cardHolderName;
    private String saleId;
    private Integer size;
    private Integer page;
    private String merchantId;
    private String merchantReceiptId;
    private String fullTextSearch;

    /**
     * A null size becomes 20 and a null Order a new empty one; resetSearch then sets type to
     * PURCHASE and every other criterion to null.
     */
    public Filter(Integer size, Order o) {
        this.order = o != null ? o : new Order();
        this.size = size != null ? size : 20;
        page = 0;

        resetSearch();
    }

    /**
     * Shallow copy: both filters refer to the same Order and lists, so changing the Order or a
     * shared list through one filter shows in the other, while the setters replace references and
     * affect only their own filter.
     */
    public Filter(Filter v) {
        order = v.order;
        size = v.size;
        page = v.page;
        type = v.type;
        paymentType = v.paymentType;
        status = v.status;
        dateFrom = v.dateFrom;
        dateTo = v.dateTo;
        amountFrom = v.amountFrom;
        amountTo = v.amountTo;
        cardHolderName = v.cardHolderName;
        saleId = v.saleId;
        fullTextSearch = v.fullTextSearch;
        merchantId = v.merchantId;
        merchantReceiptId = v.merchantReceiptId;
    }

    public void resetSearch() {
        // Collections.singletonList is immutable, so adding to the list returned by getType after
        // a reset throws UnsupportedOperationException; replace it through setType instead.
        type = Collections.singletonList(SaleType.PURCHASE);
        paymentType = null;
        status = null;
        dateFrom = null;
        dateTo = null;
        amountFrom = null;
        amountTo = null;
        cardHolderName = null;
        saleId = null;
        fullTextSearch = null;
        merchantId = null;
        merchantReceiptId = null;
    }

    public String getFullTextSearch() {
        return fullTextSearch;
    }

    public void setFullTextSearch(String fullTextSearch) {
        this.fullTextSearch = fullTextSearch;
    }

    public Order getOrder() {
        return order;
    }

    public Filter setOrder(Order order) {
        this.order = order;
        return this;
    }

    public List<SaleType> getType() {
        return type;
    }

    public void setType(List<SaleType> type) {
        // Copies the input so later changes to the caller's list do not reach this filter; null
        // becomes an empty list, whereas resetSearch leaves status and paymentType null.
        this.type = type != null ? new ArrayList<>(type) : new ArrayList<>();
    }

    public List<SaleStatus> getStatus() {
        return status;
    }

    public void setStatus(List<SaleStatus> status) {
        this.status = status != null ? new ArrayList<>(status) : new ArrayList<>();
    }

    public List<TransactionType> getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(List<TransactionType> paymentType) {
        this.paymentType = paymentType != null ? new ArrayList<>(paymentType) : new ArrayList<>();
    }

    public OffsetDateTime getDateFrom() {
        return dateFrom;
    }

    public Filter setDateFrom(OffsetDateTime dateFrom) {
        this.dateFrom = dateFrom;
        return this;
    }

    public OffsetDateTime getDateTo() {
        return dateTo;
    }

    public Filter setDateTo(OffsetDateTime dateTo) {
        this.dateTo = dateTo;
        return this;
    }

    public Double getAmountFrom() {
        return amountFrom;
    }

    /**
     * Takes a primitive, so once set an amount bound can only go back to null through resetSearch.
     */
    public Filter setAmountFrom(double amountFrom) {
        this.amountFrom = amountFrom;
        return this;
    }

    public Double getAmountTo() {
        return amountTo;
    }

    public Filter setAmountTo(double amountTo) {
        this.amountTo = amountTo;
        return this;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public Filter setCardHolderName(String cardHolderName) {
        // Null or empty input is stored as null, so getCardHolderName never returns an empty
        // string.
        if (TextUtils.isEmpty(cardHolderName)) {
            this.cardHolderName = null;
        } else {
            this.cardHolderName = cardHolderName;
        }
        return this;
    }

    public String getSaleId() {
        return saleId;
    }

    public Filter setSaleId(String saleId) {
        if (TextUtils.isEmpty(saleId)) {
            this.saleId = null;
        } else {
            this.saleId = saleId;
        }
        return this;
    }

    public int getSize() {
        return size;
    }

    public Filter setSize(int size) {
        this.size = size;
        return this;
    }

    public int getPage() {
        return page;
    }

    public Filter setPage(int page) {
        this.page = page;
        return this;
    }

    /**
     * No upper limit is checked here; callers decide when the last page is reached and use
     * resetPage or setPage to go back.
     */
    public void incrementPage() {
        page++;
    }

    public void resetPage() {
        page = 0;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantReceiptId() {
        return merchantReceiptId;
    }

    public Long getMerchantReceiptNumber() {
        // Example: "42" gives 42, null gives null, and "A-7", an empty string or a number beyond
        // the long range give -1 because parsing throws NumberFormatException.
        if (merchantReceiptId == null) {
            return null;
        } else {
            try {
                return Long.parseLong(merchantReceiptId);
            } catch (NumberFormatException ex) {
                return -1L;
            }
        }
    }

    public void setMerchantReceiptId(String merchantReceiptId) {
        this.merchantReceiptId = merchantReceiptId;
    }
}

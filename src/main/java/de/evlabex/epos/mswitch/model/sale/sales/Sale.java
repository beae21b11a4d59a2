/*
 * Full sale record as read from and written to JSON: its identity and link to an original sale,
 * type and status, amount and currency, the people and place involved, line items and
 * transactions, and receipt, version and shift data. Each field maps to the JSON key of its own
 * name and is exposed through a plain getter and setter, with no validation or derived values.
 * Boxed fields are null when their key is absent, while the two primitive flags fall back to
 * false.
 */
package de.evlabex.epos.mswitch.model.sale.sales;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.currency.Currency;
import de.evlabex.epos.mswitch.model.merchant.Merchant;
import de.evlabex.epos.mswitch.model.merchant.Shop;
import de.evlabex.epos.mswitch.model.sale.ClientInfo;
import de.evlabex.epos.mswitch.model.sale.Location;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.Transaction;
import de.evlabex.epos.mswitch.model.user.User;
import java.math.BigDecimal;
import java.util.List;
import org.threeten.bp.OffsetDateTime;

/** Backend (mswitch) data object Sale; the converters map it to and from the public model. */
public class Sale {
    @JsonProperty("id")
    private String id;

    /**
     * Just a string key; the referenced sale is not loaded or checked here, so any lookup is the
     * caller's job.
     */
    @JsonProperty("originalSaleId")
    private String originalSaleId;

    @JsonProperty("type")
    private SaleType type;

    @JsonProperty("status")
    private SaleStatus status;

    /**
     * Not computed from items or transactions; it holds whatever the JSON or a setter supplied, so
     * two items at 3.00 give a total of 6.00 only if the sender wrote 6.00.
     */
    @JsonProperty("totalAmount")
    private BigDecimal totalAmount;

    @JsonProperty("merchant")
    private Merchant merchant;

    /**
     * Same User type as cancelledBy; the two fields are independent, and either may be null.
     */
    @JsonProperty("user")
    private User user;

    @JsonProperty("note")
    private String note;

    @JsonProperty("externalId")
    private String externalId;

    /**
     * Separate from cashierId below; both are free strings, and neither is derived from the other
     * or from user.
     */
    @JsonProperty("externalCashierId")
    private String externalCashierId;

    @JsonProperty("customerId")
    private String customerId;

    @JsonProperty("cashierId")
    private String cashierId;

    /**
     * OffsetDateTime equals compares local time and offset, so 10:00+01:00 and 09:00Z are unequal
     * under equals while isEqual says they are the same instant.
     */
    @JsonProperty("initialized")
    private OffsetDateTime initialized;

    @JsonProperty("shop")
    private Shop shop;

    @JsonProperty("currency")
    private Currency currency;

    /**
     * Boxed Boolean, so it is null when the key is absent, unlike the primitive flags at the end
     * of the class.
     */
    @JsonProperty("unitPricesIncludeTax")
    private Boolean unitPricesIncludeTax;

    /**
     * The getter returns this same list, so changes made through it alter the sale; it is null
     * when the JSON has no items key.
     */
    @JsonProperty("items")
    private List<SaleItem> items;

    /**
     * Elements are declared as the abstract Transaction, so each one must be built as a concrete
     * subclass during deserialization.
     */
    @JsonProperty("transactions")
    private List<Transaction> transactions;

    @JsonProperty("location")
    private Location location;

    @JsonProperty("clientInfo")
    private ClientInfo clientInfo;

    /**
     * Long, so a missing receipt number reads as null rather than 0.
     */
    @JsonProperty("merchantReceiptId")
    private Long merchantReceiptId;

    /**
     * Carried as given; nothing in this class increments it when a setter changes the sale.
     */
    @JsonProperty("version")
    private Long version;

    @JsonProperty("cancelledBy")
    private User cancelledBy;

    @JsonProperty("shiftId")
    private String shiftId;

    @JsonProperty("cashRegisterId")
    private String cashRegisterId;

    /**
     * Primitive, so an absent key or a setter that was never called leaves it false; false cannot
     * be told apart from not provided.
     */
    @JsonProperty("emailForReceiptProvided")
    private boolean emailForReceiptProvided;

    /**
     * Primitive here, while ModifyPurchaseSaleResponse keeps multitender as a nullable Boolean, so
     * copying from there needs a null check before unboxing.
     */
    @JsonProperty("multitender")
    private boolean multitender;

    public Sale() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOriginalSaleId() {
        return originalSaleId;
    }

    public void setOriginalSaleId(String originalSaleId) {
        this.originalSaleId = originalSaleId;
    }

    public SaleType getType() {
        return type;
    }

    public void setType(SaleType type) {
        this.type = type;
    }

    public SaleStatus getStatus() {
        return status;
    }

    public void setStatus(SaleStatus status) {
        this.status = status;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Merchant getMerchant() {
        return merchant;
    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getExternalCashierId() {
        return externalCashierId;
    }

    public void setExternalCashierId(String externalCashierId) {
        this.externalCashierId = externalCashierId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCashierId() {
        return cashierId;
    }

    public void setCashierId(String cashierId) {
        this.cashierId = cashierId;
    }

    public OffsetDateTime getInitialized() {
        return initialized;
    }

    public void setInitialized(OffsetDateTime initialized) {
        this.initialized = initialized;
    }

    public Shop getShop() {
        return shop;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public Boolean getUnitPricesIncludeTax() {
        return unitPricesIncludeTax;
    }

    public void setUnitPricesIncludeTax(Boolean unitPricesIncludeTax) {
        this.unitPricesIncludeTax = unitPricesIncludeTax;
    }

    public List<SaleItem> getItems() {
        return items;
    }

    public void setItems(List<SaleItem> items) {
        this.items = items;
    }

    public List<Transaction> getTransactions() {
        return transactions;
    }

    public void setTransactions(List<Transaction> transactions) {
        this.transactions = transactions;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    public Long getMerchantReceiptId() {
        return merchantReceiptId;
    }

    public void setMerchantReceiptId(Long merchantReceiptId) {
        this.merchantReceiptId = merchantReceiptId;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public User getCancelledBy() {
        return cancelledBy;
    }

    public void setCancelledBy(User cancelledBy) {
        this.cancelledBy = cancelledBy;
    }

    public String getShiftId() {
        return shiftId;
    }

    public void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    public String getCashRegisterId() {
        return cashRegisterId;
    }

    public void setCashRegisterId(String cashRegisterId) {
        this.cashRegisterId = cashRegisterId;
    }

    public boolean isEmailForReceiptProvided() {
        return emailForReceiptProvided;
    }

    public void setEmailForReceiptProvided(boolean emailForReceiptProvided) {
        this.emailForReceiptProvided = emailForReceiptProvided;
    }

    public boolean isMultitender() {
        return multitender;
    }

    public void setMultitender(boolean multitender) {
        this.multitender = multitender;
    }
}

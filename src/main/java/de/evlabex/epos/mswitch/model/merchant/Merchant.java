/*
 * Models a merchant for JSON mapping: Jackson fills each private field through the name in its
 * @JsonProperty annotation, and plain getters and setters expose the values with no checks or
 * conversions. Linked data comes as full nested objects (MccCode, Partner, Gateway, Address,
 * TaxCategory, Currency), not the reference types that MerchantEdit uses. Most flags are boxed
 * Booleans that stay null when a key is missing, while cashRegistersRequired and
 * productStockEnabled are primitives that default to false. No state is shared between instances
 * and no call order is required.
 */
package de.evlabex.epos.mswitch.model.merchant;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.currency.Currency;
import de.evlabex.epos.mswitch.model.enums.NotifyCallbackFormat;
import de.evlabex.epos.mswitch.model.gateway.Gateway;
import de.evlabex.epos.mswitch.model.mcc.MccCode;
import de.evlabex.epos.mswitch.model.partner.Partner;
import de.evlabex.epos.mswitch.model.taxcategory.TaxCategory;

import java.math.BigDecimal;
import java.util.List;

import org.threeten.bp.OffsetDateTime;

/**
 * The Merchant class.
 */
public final class Merchant {

    @JsonProperty("id")
    private String id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("mccCode")
    private MccCode mccCode;

    /**
     * Typed by full name because this package has its own Status enum; a bare Status here would
     * resolve to that one, not to the enums type.
     */
    @JsonProperty("status")
    private de.evlabex.epos.mswitch.model.enums.Status status;

    @JsonProperty("partner")
    private Partner partner;

    @JsonProperty("defaultGateway")
    private Gateway defaultGateway;

    @JsonProperty("address")
    private Address address;

    @JsonProperty("phone")
    private String phone;

    /**
     * Boxed so a missing key stays null instead of false; callers that unbox it must check for
     * null first.
     */
    @JsonProperty("smsSendingAllowed")
    private Boolean smsSendingAllowed;

    @JsonProperty("defaultNetTaxation")
    private Boolean defaultNetTaxation;

    /**
     * The list is stored and returned as the same reference, so changes made through the getter
     * alter this merchant's list.
     */
    @JsonProperty("taxCategories")
    private List<TaxCategory> taxCategories;

    @JsonProperty("receiptIncludedPaymentItems")
    private Boolean receiptIncludedPaymentItems;

    @JsonProperty("notifyCallbackUrl")
    private String notifyCallbackUrl;

    @JsonProperty("notifyCallbackFormat")
    private NotifyCallbackFormat notifyCallbackFormat;

    @JsonProperty("defaultCurrency")
    private Currency defaultCurrency;

    @JsonProperty("configuredCurrencies")
    private List<Currency> configuredCurrencies;

    /**
     * BigDecimal keeps the scale sent in JSON, so 0.10 and 0.1 are unequal under equals; compare
     * rates with compareTo, which returns 0 for them.
     */
    @JsonProperty("serviceChargeRate")
    private BigDecimal serviceChargeRate;

    @JsonProperty("supportPhone")
    private String supportPhone;

    @JsonProperty("supportEmail")
    private String supportEmail;

    /**
     * A threetenbp OffsetDateTime, so the offset from the timestamp is kept along with the
     * instant.
     */
    @JsonProperty("createdOn")
    private OffsetDateTime createdOn;

    @JsonProperty("serviceChargeTaxCategory")
    private TaxCategory serviceChargeTaxCategory;

    @JsonProperty("tipTaxCategory")
    private TaxCategory tipTaxCategory;

    /**
     * The same BigDecimal scale rule as serviceChargeRate applies when comparing discounts.
     */
    @JsonProperty("flatDiscount")
    private BigDecimal flatDiscount;

    /**
     * Primitive boolean: a missing key leaves false, so an absent value cannot be told apart from
     * an explicit false.
     */
    @JsonProperty("cashRegistersRequired")
    private boolean cashRegistersRequired;

    @JsonProperty("receiptIncludedSaleItems")
    private Boolean receiptIncludedSaleItems;

    @JsonProperty("taxNumber")
    private String taxNumber;

    /**
     * Primitive like cashRegistersRequired, so it also reads as false when the key is absent.
     */
    @JsonProperty("productStockEnabled")
    private boolean productStockEnabled;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MccCode getMccCode() {
        return mccCode;
    }

    public void setMccCode(MccCode mccCode) {
        this.mccCode = mccCode;
    }

    public de.evlabex.epos.mswitch.model.enums.Status getStatus() {
        return status;
    }

    public void setStatus(de.evlabex.epos.mswitch.model.enums.Status status) {
        this.status = status;
    }

    public Partner getPartner() {
        return partner;
    }

    public void setPartner(Partner partner) {
        this.partner = partner;
    }

    /**
     * Returns the nested Gateway object as deserialized; it is null when the JSON lacks
     * defaultGateway.
     */
    public Gateway getDefaultGateway() {
        return defaultGateway;
    }

    public void setDefaultGateway(Gateway defaultGateway) {
        this.defaultGateway = defaultGateway;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * May return null, and assigning the result to a boolean then throws NullPointerException.
     */
    public Boolean getSmsSendingAllowed() {
        return smsSendingAllowed;
    }

    public void setSmsSendingAllowed(Boolean smsSendingAllowed) {
        this.smsSendingAllowed = smsSendingAllowed;
    }

    public Boolean getDefaultNetTaxation() {
        return defaultNetTaxation;
    }

    public void setDefaultNetTaxation(Boolean defaultNetTaxation) {
        this.defaultNetTaxation = defaultNetTaxation;
    }

    public List<TaxCategory> getTaxCategories() {
        return taxCategories;
    }

    public void setTaxCategories(List<TaxCategory> taxCategories) {
        this.taxCategories = taxCategories;
    }

    public Boolean getReceiptIncludedPaymentItems() {
        return receiptIncludedPaymentItems;
    }

    /**
     * Jackson takes the property name from the method and the annotated field, so the differing
     * parameter name has no effect on the JSON key.
     */
    public void setReceiptIncludedPaymentItems(Boolean includedPaymentItems) {
        receiptIncludedPaymentItems = includedPaymentItems;
    }

    public String getNotifyCallbackUrl() {
        return notifyCallbackUrl;
    }

    public void setNotifyCallbackUrl(String notifyCallbackUrl) {
        this.notifyCallbackUrl = notifyCallbackUrl;
    }

    public NotifyCallbackFormat getNotifyCallbackFormat() {
        return notifyCallbackFormat;
    }

    public void setNotifyCallbackFormat(NotifyCallbackFormat notifyCallbackFormat) {
        this.notifyCallbackFormat = notifyCallbackFormat;
    }

    public Currency getDefaultCurrency() {
        return defaultCurrency;
    }

    public void setDefaultCurrency(Currency defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
    }

    public List<Currency> getConfiguredCurrencies() {
        return configuredCurrencies;
    }

    /**
     * Stores the given list reference without copying, like setTaxCategories.
     */
    public void setConfiguredCurrencies(List<Currency> currencies) {
        configuredCurrencies = currencies;
    }

    public BigDecimal getServiceChargeRate() {
        return serviceChargeRate;
    }

    public void setServiceChargeRate(BigDecimal serviceChargeRate) {
        this.serviceChargeRate = serviceChargeRate;
    }

    public String getSupportPhone() {
        return supportPhone;
    }

    public void setSupportPhone(String supportPhone) {
        this.supportPhone = supportPhone;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public void setSupportEmail(String supportEmail) {
        this.supportEmail = supportEmail;
    }

    public OffsetDateTime getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(OffsetDateTime createdOn) {
        this.createdOn = createdOn;
    }

    public TaxCategory getServiceChargeTaxCategory() {
        return serviceChargeTaxCategory;
    }

    public void setServiceChargeTaxCategory(TaxCategory serviceChargeTaxCategory) {
        this.serviceChargeTaxCategory = serviceChargeTaxCategory;
    }

    public TaxCategory getTipTaxCategory() {
        return tipTaxCategory;
    }

    public void setTipTaxCategory(TaxCategory tipTaxCategory) {
        this.tipTaxCategory = tipTaxCategory;
    }

    public BigDecimal getFlatDiscount() {
        return flatDiscount;
    }

    public void setFlatDiscount(BigDecimal flatDiscount) {
        this.flatDiscount = flatDiscount;
    }

    /**
     * Uses the is prefix because the field is a primitive boolean; MerchantEdit exposes the same
     * flag through a nullable Boolean getter.
     */
    public boolean isCashRegistersRequired() {
        return cashRegistersRequired;
    }

    public void setCashRegistersRequired(boolean cashRegistersRequired) {
        this.cashRegistersRequired = cashRegistersRequired;
    }

    public Boolean getReceiptIncludedSaleItems() {
        return receiptIncludedSaleItems;
    }

    public void setReceiptIncludedSaleItems(Boolean receiptIncludedSaleItems) {
        this.receiptIncludedSaleItems = receiptIncludedSaleItems;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public void setTaxNumber(String taxNumber) {
        this.taxNumber = taxNumber;
    }

    public boolean isProductStockEnabled() {
        return productStockEnabled;
    }

    /**
     * After false is set, the object cannot show whether it was set or left at the default.
     */
    public void setProductStockEnabled(boolean productStockEnabled) {
        this.productStockEnabled = productStockEnabled;
    }
}

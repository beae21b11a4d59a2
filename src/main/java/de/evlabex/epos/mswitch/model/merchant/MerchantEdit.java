/*
 * Base for merchant write payloads: it carries the editable subset of Merchant's fields under the
 * same JSON keys, but links other entities through reference types (MccCodeRef, PartnerRef,
 * CurrencyRef, TaxCategoryRef) and AddressEdit, not full objects. Being abstract, it is only used
 * through subclasses, which inherit every field, annotation and accessor. Fields such as id,
 * createdOn, configuredCurrencies and taxNumber have no counterpart here, so this type cannot
 * carry them. Every field, including cashRegistersRequired, is a reference type and starts as
 * null.
 */
package de.evlabex.epos.mswitch.model.merchant;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.currency.CurrencyRef;
import de.evlabex.epos.mswitch.model.mcc.MccCodeRef;
import de.evlabex.epos.mswitch.model.partner.PartnerRef;
import de.evlabex.epos.mswitch.model.taxcategory.TaxCategoryRef;

import java.math.BigDecimal;
import java.util.List;

/**
 * The MerchantEdit class.
 */
public abstract class MerchantEdit {

    @JsonProperty("name")
    private String name;

    /**
     * MccCodeRef holds only an Integer mcc, so setting 1234 produces the JSON
     * {"mccCode":{"mcc":1234}} instead of a full MCC object.
     */
    @JsonProperty("mccCode")
    private MccCodeRef mccCode;

    /**
     * Named in full for the same reason as in Merchant: without it, this package's own Status enum
     * would be used.
     */
    @JsonProperty("status")
    private de.evlabex.epos.mswitch.model.enums.Status status;

    @JsonProperty("partner")
    private PartnerRef partner;

    /**
     * Takes AddressEdit, not Address, so an Address read from a Merchant must be converted before
     * it can be set here.
     */
    @JsonProperty("address")
    private AddressEdit address;

    @JsonProperty("phone")
    private String phone;

    @JsonProperty("supportPhone")
    private String supportPhone;

    @JsonProperty("supportEmail")
    private String supportEmail;

    @JsonProperty("smsSendingAllowed")
    private Boolean smsSendingAllowed;

    @JsonProperty("defaultNetTaxation")
    private Boolean defaultNetTaxation;

    /**
     * Holds refs, not TaxCategory objects; the list is stored and returned by reference without
     * copying.
     */
    @JsonProperty("taxCategories")
    private List<TaxCategoryRef> taxCategories;

    @JsonProperty("notifyCallbackUrl")
    private String notifyCallbackUrl;

    /**
     * CurrencyRef, not Currency, matching the reference style of the other linked fields.
     */
    @JsonProperty("defaultCurrency")
    private CurrencyRef defaultCurrency;

    @JsonProperty("serviceChargeRate")
    private BigDecimal serviceChargeRate;

    @JsonProperty("serviceChargeTaxCategory")
    private TaxCategoryRef serviceChargeTaxCategory;

    /**
     * Independent of serviceChargeTaxCategory; the two refs are set separately and may point at
     * different categories.
     */
    @JsonProperty("tipTaxCategory")
    private TaxCategoryRef tipTaxCategory;

    @JsonProperty("flatDiscount")
    private BigDecimal flatDiscount;

    /**
     * Boxed, unlike the primitive in Merchant, so it can stay null; passing Merchant's value in
     * autoboxes it to a non-null Boolean.
     */
    @JsonProperty("cashRegistersRequired")
    private Boolean cashRegistersRequired;

    @JsonProperty("receiptIncludedSaleItems")
    private Boolean receiptIncludedSaleItems;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MccCodeRef getMccCode() {
        return mccCode;
    }

    public void setMccCode(MccCodeRef mccCode) {
        this.mccCode = mccCode;
    }

    public de.evlabex.epos.mswitch.model.enums.Status getStatus() {
        return status;
    }

    public void setStatus(de.evlabex.epos.mswitch.model.enums.Status status) {
        this.status = status;
    }

    public PartnerRef getPartner() {
        return partner;
    }

    public void setPartner(PartnerRef partner) {
        this.partner = partner;
    }

    public AddressEdit getAddress() {
        return address;
    }

    public void setAddress(AddressEdit address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public List<TaxCategoryRef> getTaxCategories() {
        return taxCategories;
    }

    public void setTaxCategories(List<TaxCategoryRef> taxCategories) {
        this.taxCategories = taxCategories;
    }

    public String getNotifyCallbackUrl() {
        return notifyCallbackUrl;
    }

    public void setNotifyCallbackUrl(String notifyCallbackUrl) {
        this.notifyCallbackUrl = notifyCallbackUrl;
    }

    public CurrencyRef getDefaultCurrency() {
        return defaultCurrency;
    }

    public void setDefaultCurrency(CurrencyRef defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
    }

    public BigDecimal getServiceChargeRate() {
        return serviceChargeRate;
    }

    public void setServiceChargeRate(BigDecimal serviceChargeRate) {
        this.serviceChargeRate = serviceChargeRate;
    }

    public TaxCategoryRef getServiceChargeTaxCategory() {
        return serviceChargeTaxCategory;
    }

    public void setServiceChargeTaxCategory(TaxCategoryRef serviceChargeTaxCategory) {
        this.serviceChargeTaxCategory = serviceChargeTaxCategory;
    }

    public TaxCategoryRef getTipTaxCategory() {
        return tipTaxCategory;
    }

    public void setTipTaxCategory(TaxCategoryRef tipTaxCategory) {
        this.tipTaxCategory = tipTaxCategory;
    }

    public BigDecimal getFlatDiscount() {
        return flatDiscount;
    }

    /**
     * Stores the BigDecimal as given with its scale, so 5.00 and 5 differ under equals.
     */
    public void setFlatDiscount(BigDecimal flatDiscount) {
        this.flatDiscount = flatDiscount;
    }

    public Boolean getReceiptIncludedSaleItems() {
        return receiptIncludedSaleItems;
    }

    public void setReceiptIncludedSaleItems(Boolean receiptIncludedSaleItems) {
        this.receiptIncludedSaleItems = receiptIncludedSaleItems;
    }

    /**
     * Returns Boolean through a get prefix; unboxing a null result into boolean throws
     * NullPointerException.
     */
    public Boolean getCashRegistersRequired() {
        return cashRegistersRequired;
    }

    public void setCashRegistersRequired(Boolean cashRegistersRequired) {
        this.cashRegistersRequired = cashRegistersRequired;
    }
}

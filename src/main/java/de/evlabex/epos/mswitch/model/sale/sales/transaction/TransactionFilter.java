/*
 * Holds an immutable set of optional transaction search criteria, built through the nested Builder
 * and read back through getters. A caller creates a Builder, chains any of its setters, then calls
 * build(), whose private constructor copies every builder field into the final fields of the new
 * filter. Most criteria take one of three shapes: From/To pairs of instants or amounts, substring
 * strings named ...Contains, and the two arrays of statuses and type names. Each @JsonProperty
 * gives its field's JSON key explicitly, so renaming a Java field leaves the key unchanged.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

import org.threeten.bp.OffsetDateTime;

/**
 * Marked deprecated; the class is final and its only constructor is private, so a Builder is the
 * only way to obtain an instance.
 */
@Deprecated
public final class TransactionFilter {
    /**
     * Each field holds whatever the builder held at build(), and any criterion the caller never
     * set is null; for example new Builder().amountFrom(BigDecimal.TEN).build() returns 10 from
     * getAmountFrom() and null from every other getter.
     */
    @JsonProperty("processedByGatewayFrom")
    private final OffsetDateTime processedByGatewayFrom;
    @JsonProperty("processedByGatewayTo")
    private final OffsetDateTime processedByGatewayTo;
    @JsonProperty("initializedFrom")
    private final OffsetDateTime initializedFrom;
    @JsonProperty("initializedTo")
    private final OffsetDateTime initializedTo;
    @JsonProperty("merchantNameContains")
    private final String merchantNameContains;
    @JsonProperty("merchantIdContains")
    private final String merchantIdContains;
    @JsonProperty("cardHolderNameContains")
    private final String cardHolderNameContains;
    @JsonProperty("maskedCardNumberContains")
    private final String maskedCardNumberContains;
    /**
     * Amount bounds are stored as given: nothing checks that amountFrom is not greater than
     * amountTo, or that either is non-negative, and the time pairs are likewise unchecked.
     */
    @JsonProperty("amountFrom")
    private final BigDecimal amountFrom;
    @JsonProperty("amountTo")
    private final BigDecimal amountTo;
    /**
     * The two arrays are the only mutable values held, so they are copied where they cross the
     * class boundary, in the builder setters and in the getters, rather than in the constructor.
     */
    @JsonProperty("statuses")
    private final TransStatus[] statuses;
    @JsonProperty("types")
    private final String[] types;
    @JsonProperty("gatewayReferenceContains")
    private final String gatewayReferenceContains;
    @JsonProperty("saleExternalIdContains")
    private final String saleExternalIdContains;
    @JsonProperty("modelContains")
    private final String modelContains;
    @JsonProperty("vendorContains")
    private final String vendorContains;
    @JsonProperty("terminalSerialNumberContains")
    private final String terminalSerialNumberContains;
    @JsonProperty("idContains")
    private final String idContains;
    @JsonProperty("appIdContains")
    private final String appIdContains;
    @JsonProperty("appVersionContains")
    private final String appVersionContains;
    @JsonProperty("osTypeContains")
    private final String osTypeContains;
    @JsonProperty("osVersionContains")
    private final String osVersionContains;
    @JsonProperty("appSDKVersionContains")
    private final String appSDKVersionContains;
    @JsonProperty("deviceTypeContains")
    private final String deviceTypeContains;
    @JsonProperty("lastUpdatedFrom")
    private final OffsetDateTime lastUpdatedFrom;
    @JsonProperty("lastUpdatedTo")
    private final OffsetDateTime lastUpdatedTo;
    @JsonProperty("fullTextSearch")
    private final String fullTextSearch;

    /**
     * Plain getters hand back the stored reference; OffsetDateTime, BigDecimal and String are
     * immutable, so unlike the arrays they need no copy.
     */
    public OffsetDateTime getProcessedByGatewayFrom() {
        return this.processedByGatewayFrom;
    }

    public OffsetDateTime getProcessedByGatewayTo() {
        return this.processedByGatewayTo;
    }

    public OffsetDateTime getInitializedFrom() {
        return this.initializedFrom;
    }

    public OffsetDateTime getInitializedTo() {
        return this.initializedTo;
    }

    public String getMerchantNameContains() {
        return this.merchantNameContains;
    }

    public String getMerchantIdContains() {
        return this.merchantIdContains;
    }

    public String getCardHolderNameContains() {
        return this.cardHolderNameContains;
    }

    public String getMaskedCardNumberContains() {
        return this.maskedCardNumberContains;
    }

    public BigDecimal getAmountFrom() {
        return this.amountFrom;
    }

    public BigDecimal getAmountTo() {
        return this.amountTo;
    }

    /**
     * Returns a fresh shallow copy on each call, so a caller writing into the result cannot change
     * this filter; null stays null and is not turned into an empty array. The elements are enum
     * constants, so copying the array alone is enough.
     */
    public TransStatus[] getStatuses() {
        return this.statuses == null ? null : (TransStatus[]) this.statuses.clone();
    }

    /**
     * Same copy rule as getStatuses; the String elements are immutable, so two calls return equal
     * but distinct arrays, each detached from the filter.
     */
    public String[] getTypes() {
        return this.types == null ? null : (String[]) this.types.clone();
    }

    public String getGatewayReferenceContains() {
        return this.gatewayReferenceContains;
    }

    public String getSaleExternalIdContains() {
        return this.saleExternalIdContains;
    }

    public String getModelContains() {
        return this.modelContains;
    }

    public String getVendorContains() {
        return this.vendorContains;
    }

    public String getTerminalSerialNumberContains() {
        return this.terminalSerialNumberContains;
    }

    public String getIdContains() {
        return this.idContains;
    }

    public String getAppIdContains() {
        return this.appIdContains;
    }

    public String getAppVersionContains() {
        return this.appVersionContains;
    }

    public String getOsTypeContains() {
        return this.osTypeContains;
    }

    public String getOsVersionContains() {
        return this.osVersionContains;
    }

    public String getAppSDKVersionContains() {
        return this.appSDKVersionContains;
    }

    public String getDeviceTypeContains() {
        return this.deviceTypeContains;
    }

    public OffsetDateTime getLastUpdatedFrom() {
        return this.lastUpdatedFrom;
    }

    public OffsetDateTime getLastUpdatedTo() {
        return this.lastUpdatedTo;
    }

    public String getFullTextSearch() {
        return this.fullTextSearch;
    }

    /**
     * Reached only from Builder.build(). The arrays are assigned without cloning because the
     * builder already holds private copies and neither class writes into an array after storing
     * it, so a filter and its builder may share one array without either seeing a change.
     */
    private TransactionFilter(Builder builder) {
        this.processedByGatewayFrom = builder.processedByGatewayFrom;
        this.processedByGatewayTo = builder.processedByGatewayTo;
        this.initializedFrom = builder.initializedFrom;
        this.initializedTo = builder.initializedTo;
        this.merchantNameContains = builder.merchantNameContains;
        this.merchantIdContains = builder.merchantIdContains;
        this.cardHolderNameContains = builder.cardHolderNameContains;
        this.maskedCardNumberContains = builder.maskedCardNumberContains;
        this.amountFrom = builder.amountFrom;
        this.amountTo = builder.amountTo;
        this.statuses = builder.statuses;
        this.types = builder.types;
        this.gatewayReferenceContains = builder.gatewayReferenceContains;
        this.saleExternalIdContains = builder.saleExternalIdContains;
        this.modelContains = builder.modelContains;
        this.vendorContains = builder.vendorContains;
        this.terminalSerialNumberContains = builder.terminalSerialNumberContains;
        this.idContains = builder.idContains;
        this.appIdContains = builder.appIdContains;
        this.appVersionContains = builder.appVersionContains;
        this.osTypeContains = builder.osTypeContains;
        this.osVersionContains = builder.osVersionContains;
        this.appSDKVersionContains = builder.appSDKVersionContains;
        this.deviceTypeContains = builder.deviceTypeContains;
        this.lastUpdatedFrom = builder.lastUpdatedFrom;
        this.lastUpdatedTo = builder.lastUpdatedTo;
        this.fullTextSearch = builder.fullTextSearch;
    }

    /**
     * Mutable and not synchronized; each setter stores its argument and returns this so that calls
     * chain. Calling a setter twice keeps the last value, and passing null clears that criterion
     * again.
     */
    public static final class Builder {
        private OffsetDateTime processedByGatewayFrom;
        private OffsetDateTime processedByGatewayTo;
        private OffsetDateTime initializedFrom;
        private OffsetDateTime initializedTo;
        private String merchantNameContains;
        private String merchantIdContains;
        private String cardHolderNameContains;
        private String maskedCardNumberContains;
        private BigDecimal amountFrom;
        private BigDecimal amountTo;
        private TransStatus[] statuses;
        private String[] types;
        private String gatewayReferenceContains;
        private String saleExternalIdContains;
        private String modelContains;
        private String vendorContains;
        private String terminalSerialNumberContains;
        private String idContains;
        private String appIdContains;
        private String appVersionContains;
        private String osTypeContains;
        private String osVersionContains;
        private String appSDKVersionContains;
        private String deviceTypeContains;
        private OffsetDateTime lastUpdatedFrom;
        private OffsetDateTime lastUpdatedTo;
        private String fullTextSearch;

        /**
         * Every criterion starts as null, so a filter built straight away sets no criterion at
         * all.
         */
        public Builder() {
        }

        public Builder processedByGatewayFrom(OffsetDateTime val) {
            this.processedByGatewayFrom = val;
            return this;
        }

        public Builder processedByGatewayTo(OffsetDateTime val) {
            this.processedByGatewayTo = val;
            return this;
        }

        public Builder initializedFrom(OffsetDateTime val) {
            this.initializedFrom = val;
            return this;
        }

        public Builder initializedTo(OffsetDateTime val) {
            this.initializedTo = val;
            return this;
        }

        public Builder merchantNameContains(String val) {
            this.merchantNameContains = val;
            return this;
        }

        public Builder merchantIdContains(String val) {
            this.merchantIdContains = val;
            return this;
        }

        public Builder cardHolderNameContains(String val) {
            this.cardHolderNameContains = val;
            return this;
        }

        public Builder maskedCardNumberContains(String val) {
            this.maskedCardNumberContains = val;
            return this;
        }

        public Builder amountFrom(BigDecimal val) {
            this.amountFrom = val;
            return this;
        }

        public Builder amountTo(BigDecimal val) {
            this.amountTo = val;
            return this;
        }

        /**
         * Clones the caller's array before storing it, so later writes into that array reach
         * neither this builder nor any filter built from it; for example, passing {COMPLETED} and
         * then setting its element to FAILED still yields a filter whose getStatuses() returns
         * {COMPLETED}.
         */
        public Builder statuses(TransStatus[] val) {
            this.statuses = val == null ? null : (TransStatus[]) val.clone();
            return this;
        }

        /**
         * Type names are free strings, not checked against any set of known transaction types; the
         * array is cloned the same way as in statuses.
         */
        public Builder types(String[] val) {
            this.types = val == null ? null : (String[]) val.clone();
            return this;
        }

        public Builder gatewayReferenceContains(String val) {
            this.gatewayReferenceContains = val;
            return this;
        }

        public Builder saleExternalIdContains(String val) {
            this.saleExternalIdContains = val;
            return this;
        }

        public Builder modelContains(String val) {
            this.modelContains = val;
            return this;
        }

        public Builder vendorContains(String val) {
            this.vendorContains = val;
            return this;
        }

        public Builder terminalSerialNumberContains(String val) {
            this.terminalSerialNumberContains = val;
            return this;
        }

        public Builder idContains(String val) {
            this.idContains = val;
            return this;
        }

        public Builder appIdContains(String val) {
            this.appIdContains = val;
            return this;
        }

        public Builder appVersionContains(String val) {
            this.appVersionContains = val;
            return this;
        }

        public Builder osTypeContains(String val) {
            this.osTypeContains = val;
            return this;
        }

        public Builder osVersionContains(String val) {
            this.osVersionContains = val;
            return this;
        }

        public Builder appSDKVersionContains(String val) {
            this.appSDKVersionContains = val;
            return this;
        }

        public Builder deviceTypeContains(String val) {
            this.deviceTypeContains = val;
            return this;
        }

        public Builder lastUpdatedFrom(OffsetDateTime val) {
            this.lastUpdatedFrom = val;
            return this;
        }

        public Builder lastUpdatedTo(OffsetDateTime val) {
            this.lastUpdatedTo = val;
            return this;
        }

        public Builder fullTextSearch(String val) {
            this.fullTextSearch = val;
            return this;
        }

        /**
         * May be called any number of times; each call makes a new filter from the builder's
         * current values. Later setter calls do not alter filters already built, because every
         * setter replaces a reference and the held values are immutable objects or privately
         * copied arrays.
         */
        public TransactionFilter build() {
            return new TransactionFilter(this);
        }
    }
}

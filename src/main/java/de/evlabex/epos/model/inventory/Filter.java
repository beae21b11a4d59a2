/*
 * Immutable set of optional product search criteria plus paging and sort values. All eleven fields
 * are final and may be null, and the no-arg constructor leaves every one of them null. Builder
 * mirrors the fields with chained setters, and build hands them by position to the eleven-argument
 * constructor, after which the getters only read them back.
 */
package de.evlabex.epos.model.inventory;

import java.math.BigDecimal;

/**
 * This filter for get products collection.
 */
@Deprecated
public final class Filter {

    private final String name;
    private final String externalId;
    private final String barcodeValue;
    private final String productCategoryName;
    private final String barcodeType;
    private final String currency;
    /**
     * The two bounds of a value range; they are stored independently, so either may be set without
     * the other and no order between them is enforced.
     */
    private final BigDecimal valueFrom;
    private final BigDecimal valueTo;

    /**
     * Boxed types let paging and sort stay null when not given, where an int field would hold 0
     * instead.
     */
    private final Integer page;
    private final Integer size;
    private final String sort;

    public Filter() {
        this.name = null;
        this.externalId = null;
        this.barcodeValue = null;
        this.productCategoryName = null;
        this.barcodeType = null;
        this.currency = null;
        this.valueFrom = null;
        this.valueTo = null;
        this.page = null;
        this.size = null;
        this.sort = null;
    }

    /**
     * Arguments are matched by position and the first six are all Strings, so swapping two of them
     * still compiles; Builder names each value to keep them apart.
     */
    public Filter(String name, String externalId, String barcodeValue, String productCategoryName, String barcodeType, String currency, BigDecimal valueFrom, BigDecimal valueTo, Integer page, Integer size, String sort) {
        this.name = name;
        this.externalId = externalId;
        this.barcodeValue = barcodeValue;
        this.productCategoryName = productCategoryName;
        this.barcodeType = barcodeType;
        this.currency = currency;
        this.valueFrom = valueFrom;
        this.valueTo = valueTo;
        this.page = page;
        this.size = size;
        this.sort = sort;
    }

    /**
     * Each setter stores its argument as given, null included, and returns the same Builder for
     * chaining; build can be called repeatedly and each call yields a new Filter from the current
     * values.
     */
    public static class Builder {

        private String name;
        private String externalId;
        private String barcodeValue;
        private String productCategoryName;
        private String barcodeType;
        private String currency;
        private BigDecimal valueFrom;
        private BigDecimal valueTo;
        private Integer page;
        private Integer size;
        private String sort;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setExternalId(String externalId) {
            this.externalId = externalId;
            return this;
        }

        public Builder setBarcodeValue(String barcodeValue) {
            this.barcodeValue = barcodeValue;
            return this;
        }

        public Builder setProductCategoryName(String productCategoryName) {
            this.productCategoryName = productCategoryName;
            return this;
        }

        public Builder setBarcodeType(String barcodeType) {
            this.barcodeType = barcodeType;
            return this;
        }

        public Builder setCurrency(String currency) {
            this.currency = currency;
            return this;
        }

        public Builder setValueFrom(BigDecimal valueFrom) {
            this.valueFrom = valueFrom;
            return this;
        }

        public Builder setValueTo(BigDecimal valueTo) {
            this.valueTo = valueTo;
            return this;
        }

        public Builder setPage(Integer page) {
            this.page = page;
            return this;
        }

        public Builder setSize(Integer size) {
            this.size = size;
            return this;
        }

        public Builder setSort(String sort) {
            this.sort = sort;
            return this;
        }

        /**
         * The argument order here must match the constructor's parameter order exactly, since the
         * six adjacent String parameters would accept a wrong arrangement without any error.
         */
        public Filter build() {
            return new Filter(name, externalId, barcodeValue, productCategoryName,
                    barcodeType, currency, valueFrom, valueTo, page, size, sort);
        }
    }

    /**
     * Getters hand back the stored references directly; String and BigDecimal are immutable, so
     * callers cannot change this Filter through them.
     */
    public String getName() {
        return name;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getBarcodeValue() {
        return barcodeValue;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public String getBarcodeType() {
        return barcodeType;
    }

    public String getCurrency() {
        return currency;
    }

    public BigDecimal getValueFrom() {
        return valueFrom;
    }

    public BigDecimal getValueTo() {
        return valueTo;
    }

    public Integer getPage() {
        return page;
    }

    public Integer getSize() {
        return size;
    }

    public String getSort() {
        return sort;
    }
}

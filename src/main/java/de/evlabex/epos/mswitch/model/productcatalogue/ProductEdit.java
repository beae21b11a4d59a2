/*
 * Abstract JSON model of a product's editable fields: names, ids, barcode, categories, tax
 * category, unit prices, discount and image. Next to the image it keeps a flag that records
 * whether the image setter was ever called. This lets a caller tell an image explicitly set to
 * null apart from one never supplied.
 */
package de.evlabex.epos.mswitch.model.productcatalogue;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import de.evlabex.epos.mswitch.model.productcatalogue.serializer.ProductImageSerializer;
import de.evlabex.epos.mswitch.model.taxcategory.TaxCategoryRef;

import java.util.List;

public abstract class ProductEdit {

    @JsonProperty("barcodeType")
    private BarcodeTypeRef barcodeType;

    @JsonProperty("barcodeValue")
    private String barcodeValue;

    /**
     * Held as a plain string, so no numeric format or range is checked here.
     */
    @JsonProperty("discount")
    private String discount;

    @JsonProperty("externalId")
    private String externalId;

    @JsonProperty("name")
    private String name;

    @JsonProperty("productCategories")
    private List<ProductCategoryRef> productCategories;

    /**
     * Written out through ProductImageSerializer instead of Jackson's default bean serialization.
     */
    @JsonProperty("productImage")
    @JsonSerialize(using = ProductImageSerializer.class)
    private ProductImage productImage;

    /**
     * Not part of the JSON. It becomes true on the first setProductImage call, even a call with
     * null, and nothing in this class resets it to false.
     */
    @JsonIgnore
    private boolean productImageSet;

    @JsonProperty("productUnitPrices")
    private List<ProductUnitPriceEdit> productUnitPrices;

    @JsonProperty("taxCategory")
    private TaxCategoryRef taxCategory;

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBarcodeValue() {
        return barcodeValue;
    }

    public void setBarcodeValue(String barcodeValue) {
        this.barcodeValue = barcodeValue;
    }

    public BarcodeTypeRef getBarcodeType() {
        return barcodeType;
    }

    public void setBarcodeType(BarcodeTypeRef barcodeType) {
        this.barcodeType = barcodeType;
    }

    public List<ProductCategoryRef> getProductCategories() {
        return productCategories;
    }

    public void setProductCategories(List<ProductCategoryRef> productCategories) {
        this.productCategories = productCategories;
    }

    public TaxCategoryRef getTaxCategory() {
        return taxCategory;
    }

    public void setTaxCategory(TaxCategoryRef taxCategory) {
        this.taxCategory = taxCategory;
    }

    public List<ProductUnitPriceEdit> getProductUnitPrices() {
        return productUnitPrices;
    }

    public void setProductUnitPrices(List<ProductUnitPriceEdit> productUnitPrices) {
        this.productUnitPrices = productUnitPrices;
    }

    public boolean isProductImageSet() {
        return productImageSet;
    }

    public ProductImage getProductImage() {
        return productImage;
    }

    /**
     * Jackson calls this setter whenever the "productImage" key is present, even with a null
     * value. So {"productImage":null} gives isProductImageSet() true and a null image, while a
     * body without the key leaves the flag false and the image null.
     */
    public void setProductImage(ProductImage productImage) {
        this.productImageSet = true;
        this.productImage = productImage;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}

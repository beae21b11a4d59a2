/*
 * Holds one product as exchanged with the backend as JSON: identifiers, name, barcode, tax
 * category, category memberships, unit prices, an image id, a version and a discount. Jackson
 * creates it through the public no-argument constructor and fills it through the setters, using
 * the key name given in each @JsonProperty. Every field starts as null and stays null when its key
 * is absent.
 */
package de.evlabex.epos.mswitch.model.productcatalogue;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.taxcategory.TaxCategory;
import java.util.List;

/** Backend (mswitch) data object Product; the converters map it to and from the public model. */
public class Product {
    @JsonProperty("id")
    private String id;

    @JsonProperty("externalId")
    private String externalId;

    @JsonProperty("name")
    private String name;

    @JsonProperty("barcodeValue")
    private String barcodeValue;

    /**
     * Carries the full BarcodeType with both id and name, not a BarcodeTypeRef that holds only the
     * id.
     */
    @JsonProperty("barcodeType")
    private BarcodeType barcodeType;

    @JsonProperty("taxCategory")
    private TaxCategory taxCategory;

    /**
     * Both lists are stored and returned by reference, so a caller that changes a list returned by
     * a getter changes this product. An absent key leaves null rather than an empty list.
     */
    @JsonProperty("productCategories")
    private List<ProductCategory> productCategories;

    /**
     * Each entry pairs a BigDecimal value with a full Currency object.
     */
    @JsonProperty("productUnitPrices")
    private List<ProductUnitPrice> productUnitPrices;

    @JsonProperty("imageId")
    private String imageId;

    /**
     * A Long wrapper, so a missing version stays null instead of becoming 0.
     */
    @JsonProperty("version")
    private Long version;

    /**
     * Kept as a String; nothing here parses or checks its content.
     */
    @JsonProperty("discount")
    private String discount;

    public Product() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public BarcodeType getBarcodeType() {
        return barcodeType;
    }

    public void setBarcodeType(BarcodeType barcodeType) {
        this.barcodeType = barcodeType;
    }

    public TaxCategory getTaxCategory() {
        return taxCategory;
    }

    public void setTaxCategory(TaxCategory taxCategory) {
        this.taxCategory = taxCategory;
    }

    public List<ProductCategory> getProductCategories() {
        return productCategories;
    }

    public void setProductCategories(List<ProductCategory> productCategories) {
        this.productCategories = productCategories;
    }

    public List<ProductUnitPrice> getProductUnitPrices() {
        return productUnitPrices;
    }

    public void setProductUnitPrices(List<ProductUnitPrice> productUnitPrices) {
        this.productUnitPrices = productUnitPrices;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}

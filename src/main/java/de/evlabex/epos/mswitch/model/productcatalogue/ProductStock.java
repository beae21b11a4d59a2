/*
 * Holds one stock record for a product at a shop: the owning shop, merchant and address as full
 * objects, identifiers, quantity, a notification threshold and availability text. Jackson maps
 * each field to the JSON key in its @JsonProperty and creates the object through the no-argument
 * constructor. ErpProductStock uses the same keys, but there productsAvailability is a list of
 * objects rather than a string, so the two types differ in that key.
 */
package de.evlabex.epos.mswitch.model.productcatalogue;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.merchant.Address;
import de.evlabex.epos.mswitch.model.merchant.Merchant;
import de.evlabex.epos.mswitch.model.merchant.Shop;
import java.math.BigDecimal;

/** Backend (mswitch) data object ProductStock; the converters map it to and from the public model. */
public class ProductStock {
    @JsonProperty("id")
    private String id;

    /**
     * Shop, Merchant and Address are embedded whole rather than as references, so each stock
     * record repeats that data.
     */
    @JsonProperty("shop")
    private Shop shop;

    @JsonProperty("merchant")
    private Merchant merchant;

    @JsonProperty("address")
    private Address address;

    @JsonProperty("externalId")
    private String externalId;

    @JsonProperty("siteId")
    private String siteId;

    /**
     * BigDecimal keeps fractional quantities such as 2.5 exact, with no binary rounding.
     */
    @JsonProperty("quantity")
    private BigDecimal quantity;

    /**
     * Only the value is stored; this class never compares it with quantity.
     */
    @JsonProperty("notificationThreshold")
    private BigDecimal notificationThreshold;

    /**
     * A single String in this type, and its format is not checked.
     */
    @JsonProperty("productsAvailability")
    private String productsAvailability;

    public ProductStock() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Shop getShop() {
        return shop;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }

    public Merchant getMerchant() {
        return merchant;
    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getNotificationThreshold() {
        return notificationThreshold;
    }

    public void setNotificationThreshold(BigDecimal notificationThreshold) {
        this.notificationThreshold = notificationThreshold;
    }

    public String getProductsAvailability() {
        return productsAvailability;
    }

    public void setProductsAvailability(String productsAvailability) {
        this.productsAvailability = productsAvailability;
    }
}

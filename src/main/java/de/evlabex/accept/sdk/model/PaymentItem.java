package de.evlabex.accept.sdk.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A line of a payment: quantity, note, unit price and tax rate (percent).
 */
public class PaymentItem implements Serializable {

    private int quantity;
    private String note;
    private BigDecimal price;
    private Float taxRate;

    public PaymentItem(int quantity, String note, BigDecimal price, Float taxRate) {
        this.quantity = quantity;
        this.note = note;
        this.price = price;
        this.taxRate = taxRate;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getNote() {
        return note;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public Float getTaxRate() {
        return taxRate;
    }

    /** Unit price times quantity. */
    public BigDecimal getTotalPrice() {
        return price.multiply(new BigDecimal(quantity));
    }

    /** The total less a discount given as a fraction (0.1 for 10 %), to two decimals. */
    public BigDecimal getTotalPrice(BigDecimal discount) {
        BigDecimal total = getTotalPrice();
        if (discount == null || discount.signum() == 0) {
            return total;
        }
        return total.multiply(BigDecimal.ONE.subtract(discount)).setScale(2, RoundingMode.HALF_UP);
    }
}

package de.evlabex.epos.mswitch.model.productcatalogue;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.currency.Currency;
import java.math.BigDecimal;

/** Backend (mswitch) data object ProductUnitPrice; the converters map it to and from the public model. */
public class ProductUnitPrice {
    @JsonProperty("value")
    private BigDecimal value;

    @JsonProperty("currency")
    private Currency currency;

    public ProductUnitPrice() {
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }
}

package de.evlabex.epos.mswitch.model.productcatalogue;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.currency.CurrencyRef;
import java.math.BigDecimal;

/** Backend (mswitch) data object ProductUnitPriceEdit; the converters map it to and from the public model. */
public class ProductUnitPriceEdit {
    @JsonProperty("value")
    private BigDecimal value;

    @JsonProperty("currency")
    private CurrencyRef currency;

    public ProductUnitPriceEdit() {
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public CurrencyRef getCurrency() {
        return currency;
    }

    public void setCurrency(CurrencyRef currency) {
        this.currency = currency;
    }
}

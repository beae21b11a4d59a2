package de.evlabex.epos.mswitch.model.productcatalogue;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.user.MerchantRef;

/** Backend (mswitch) data object ProductCatalogueUpdate; the converters map it to and from the public model. */
public class ProductCatalogueUpdate extends ProductCatalogueEdit {
    @JsonProperty("merchant")
    private MerchantRef merchant;

    @JsonProperty("version")
    private Long version;

    public ProductCatalogueUpdate() {
    }

    public MerchantRef getMerchant() {
        return merchant;
    }

    public void setMerchant(MerchantRef merchant) {
        this.merchant = merchant;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }
}

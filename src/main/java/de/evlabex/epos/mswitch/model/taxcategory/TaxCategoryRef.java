package de.evlabex.epos.mswitch.model.taxcategory;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object TaxCategoryRef; the converters map it to and from the public model. */
public class TaxCategoryRef {
    @JsonProperty("id")
    private String id;

    public TaxCategoryRef() {
    }

    public TaxCategoryRef(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

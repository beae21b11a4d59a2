/*
 * JSON model of a change set over a period: products added, products modified, and products
 * deleted, where deleted ones are given only as references. Every field starts as null, so a list
 * missing from the input stays null rather than empty.
 */
package de.evlabex.epos.mswitch.model.productcatalogue;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.threeten.bp.OffsetDateTime;

public class ProductChanged {

    @JsonProperty("added")
    private List<Product> added;

    @JsonProperty("deleted")
    private List<ProductRef> deleted;

    @JsonProperty("modified")
    private List<Product> modified;

    private OffsetDateTime from;
    private OffsetDateTime to;

    public List<Product> getAdded() {
        return added;
    }

    public void setAdded(List<Product> added) {
        this.added = added;
    }

    public List<Product> getModified() {
        return modified;
    }

    public void setModified(List<Product> modified) {
        this.modified = modified;
    }

    public List<ProductRef> getDeleted() {
        return deleted;
    }

    public void setDeleted(List<ProductRef> deleted) {
        this.deleted = deleted;
    }

    public OffsetDateTime getFrom() {
        return from;
    }

    public void setFrom(OffsetDateTime from) {
        this.from = from;
    }

    public OffsetDateTime getTo() {
        return to;
    }

    public void setTo(OffsetDateTime to) {
        this.to = to;
    }
}

/*
 * Adds nothing to ProductEdit; it is a concrete subclass, so the abstract model's fields can be
 * instantiated and bound.
 */
package de.evlabex.epos.mswitch.model.productcatalogue;

public class ProductInit extends ProductEdit {

}

/*
 * Adds nothing to ProductCategoryEdit; it is a separate type with the same fields.
 */
package de.evlabex.epos.mswitch.model.productcatalogue;

public class ProductCategoryInit extends ProductCategoryEdit {
}

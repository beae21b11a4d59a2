/*
 * Declares catalogue and product operations: reading catalogues, categories (flat and as a tree),
 * products, images, stock and change sets, and creating, updating and deleting catalogues,
 * categories and products. Every result is an RxJava Single or Completable. Updates take a long
 * dbVersion next to the update object, while catalogue deletion and tax categories take the
 * version as a String. Most methods follow one overload pattern: a plain form, a form with
 * WithBase, WithFields or WithPagination options, and a deprecated form that takes a Scheduler.
 * Change tracking takes a threetenbp OffsetDateTime as its starting point.
 */
package de.evlabex.epos;

import de.evlabex.epos.model.inventory.Catalogue;
import de.evlabex.epos.model.inventory.CatalogueInit;
import de.evlabex.epos.model.inventory.CategoryNode;
import de.evlabex.epos.model.inventory.ChangesFilter;
import de.evlabex.epos.model.inventory.Filter;
import de.evlabex.epos.model.inventory.Product;
import de.evlabex.epos.model.inventory.ProductCatalogueUpdate;
import de.evlabex.epos.model.inventory.ProductCategory;
import de.evlabex.epos.model.inventory.ProductCategoryInit;
import de.evlabex.epos.model.inventory.ProductCategoryUpdate;
import de.evlabex.epos.model.inventory.ProductChanges;
import de.evlabex.epos.model.inventory.ProductImage;
import de.evlabex.epos.model.inventory.ProductInit;
import de.evlabex.epos.model.inventory.ProductStock;
import de.evlabex.epos.model.inventory.ProductStockUpdate;
import de.evlabex.epos.model.inventory.ProductUpdate;
import de.evlabex.epos.model.taxcategory.TaxCategory;
import de.evlabex.epos.model.with.WithBase;
import de.evlabex.epos.model.with.WithFields;
import de.evlabex.epos.model.with.WithPagination;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import java.util.List;

import org.threeten.bp.OffsetDateTime;

public interface InventoryManager {

    Single<List<Catalogue>> getCatalogues();

    Single<List<Catalogue>> getCatalogues(WithPagination options);

    @Deprecated
    Single<List<Catalogue>> getCatalogues(Scheduler scheduler);

    Single<Catalogue> getCatalogue(String catalogueId);

    Single<Catalogue> getCatalogue(String catalogueId, WithFields options);

    @Deprecated
    Single<Catalogue> getCatalogue(String catalogueId, Scheduler scheduler);

    Single<ProductCategory> getCategory(String catalogueId, String categoryId);

    Single<ProductCategory> getCategory(String catalogueId, String categoryId, WithFields options);

    @Deprecated
    Single<ProductCategory> getCategory(String catalogueId, String categoryId, Scheduler scheduler);

    /**
     * Tree-shaped result of CategoryNode items; getCategories below returns ProductCategory items
     * as a flat List.
     */
    Single<List<CategoryNode>> getCategoriesTree(String catalogueId);

    Single<List<CategoryNode>> getCategoriesTree(String catalogueId, WithFields options);

    @Deprecated
    Single<List<CategoryNode>> getCategoriesTree(String catalogueId, Scheduler scheduler);

    Single<List<ProductCategory>> getCategories(String catalogueId);

    Single<List<ProductCategory>> getCategories(String catalogueId, WithFields options);

    @Deprecated
    Single<List<ProductCategory>> getCategories(String catalogueId, Scheduler scheduler);

    /**
     * The full image and the thumbnail are separate calls with identical parameters, and both
     * resolve to ProductImage.
     */
    Single<ProductImage> getProductImage(String catalogueId, String productId);

    Single<ProductImage> getProductImage(String catalogueId, String productId, WithFields options);

    @Deprecated
    Single<ProductImage> getProductImage(String catalogueId, String productId, Scheduler scheduler);

    Single<ProductImage> getProductThumbnailImage(String catalogueId, String productId);

    Single<ProductImage> getProductThumbnailImage(String catalogueId, String productId, WithFields options);

    @Deprecated
    Single<ProductImage> getProductThumbnailImage(String catalogueId, String productId, Scheduler scheduler);

    /**
     * Only the paged listing is non-deprecated; the overloads taking the inventory model's Filter
     * are deprecated.
     */
    Single<List<Product>> getProducts(String catalogueId, WithPagination options);

    @Deprecated
    Single<List<Product>> getProducts(String catalogueId, Filter filter);

    @Deprecated
    Single<List<Product>> getProducts(String catalogueId, Filter filter, Scheduler scheduler);

    Single<Product> getProduct(String catalogueId, String productId);

    Single<Product> getProduct(String catalogueId, String productId, WithFields options);

    @Deprecated
    Single<Product> getProduct(String catalogueId, String productId, Scheduler scheduler);

    /**
     * changesSince is an OffsetDateTime and so carries a zone offset; the ChangesFilter overloads
     * are deprecated, and the WithBase form is the remaining options variant.
     */
    Single<ProductChanges> getChanges(String catalogueId, OffsetDateTime changesSince);

    Single<ProductChanges> getChanges(String catalogueId, OffsetDateTime changesSince, WithBase options);

    @Deprecated
    Single<ProductChanges> getChanges(String catalogueId, OffsetDateTime changesSince, ChangesFilter changesFilter);

    @Deprecated
    Single<ProductChanges> getChanges(String catalogueId, OffsetDateTime changesSince, ChangesFilter changesFilter, Scheduler scheduler);

    /**
     * Takes a list of product ids in one call, while getProductStock below takes a single
     * productId yet also resolves to a List; both stock reads exist only with a WithFields
     * argument.
     */
    Single<List<ProductStock>> getErpProductStock(List<String> productIds, String catalogueId, WithFields options);

    Single<List<ProductStock>> getProductStock(String catalogueId, String productId, WithFields options);

    /**
     * Sends a List of ProductStockUpdate and resolves to a List of the same type; there is no
     * plain or Scheduler overload.
     */
    Single<List<ProductStockUpdate>> updateProductStock(String catalogueId, String productId, List<ProductStockUpdate> stockUpdate, WithFields options);

    /**
     * dbVersion is passed as a long, separate from the ProductUpdate payload, the same shape the
     * category and catalogue updates use.
     */
    Single<Product> updateProduct(String catalogueId, String productId, long dbVersion, ProductUpdate productUpdate);

    Single<Product> updateProduct(String catalogueId, String productId, long dbVersion, ProductUpdate productUpdate, WithFields options);

    @Deprecated
    Single<Product> updateProduct(String catalogueId, String productId, long dbVersion, ProductUpdate productUpdate, Scheduler scheduler);

    /**
     * Deleting a product needs the categoryId as well as the productId.
     */
    Completable deleteProduct(String catalogueId, String categoryId, String productId);

    Completable deleteProduct(String catalogueId, String categoryId, String productId, WithBase options);

    @Deprecated
    Completable deleteProduct(String catalogueId, String categoryId, String productId, Scheduler scheduler);

    Single<Product> createProduct(String catalogueId, ProductInit productInit);

    Single<Product> createProduct(String catalogueId, ProductInit productInit, WithFields options);

    @Deprecated
    Single<Product> createProduct(String catalogueId, ProductInit productInit, Scheduler scheduler);

    Single<ProductCategory> updateProductCategory(String catalogueId, String productId, long dbVersion, ProductCategoryUpdate productCategoryUpdate);

    Single<ProductCategory> updateProductCategory(String catalogueId, String productId, long dbVersion, ProductCategoryUpdate productCategoryUpdate, WithFields options);

    @Deprecated
    Single<ProductCategory> updateProductCategory(String catalogueId, String productId, long dbVersion, ProductCategoryUpdate productCategoryUpdate, Scheduler scheduler);

    /**
     * Has the same three-String shape (catalogueId, categoryId, productId) as deleteProduct, so
     * calls to the two can be swapped without a compile error.
     */
    Completable deleteProductCategory(String catalogueId, String categoryId, String productId);

    Completable deleteProductCategory(String catalogueId, String categoryId, String productId, WithBase options);

    @Deprecated
    Completable deleteProductCategory(String catalogueId, String categoryId, String productId, Scheduler scheduler);

    Single<ProductCategory> createProductCategory(String catalogueId, ProductCategoryInit productCategoryInit);

    Single<ProductCategory> createProductCategory(String catalogueId, ProductCategoryInit productCategoryInit, WithFields options);

    @Deprecated
    Single<ProductCategory> createProductCategory(String catalogueId, ProductCategoryInit productCategoryInit, Scheduler scheduler);

    Single<Catalogue> updateProductCatalogue(String catalogueId, long dbVersion, ProductCatalogueUpdate productCatalogueUpdate);

    Single<Catalogue> updateProductCatalogue(String catalogueId, long dbVersion, ProductCatalogueUpdate productCatalogueUpdate, WithFields options);

    @Deprecated
    Single<Catalogue> updateProductCatalogue(String catalogueId, long dbVersion, ProductCatalogueUpdate productCatalogueUpdate, Scheduler scheduler);

    /**
     * Takes dbVersion as a String, unlike the long taken by updateProductCatalogue.
     */
    Completable deleteProductCatalogue(String catalogueId, String dbVersion);

    Completable deleteProductCatalogue(String catalogueId, String dbVersion, WithBase options);

    @Deprecated
    Completable deleteProductCatalogue(String catalogueId, String dbVersion, Scheduler scheduler);

    /**
     * No catalogue id is passed when creating; the CatalogueInit is the only input.
     */
    Single<Catalogue> createProductCatalogue(CatalogueInit catalogueInit);

    Single<Catalogue> createProductCatalogue(CatalogueInit catalogueInit, WithFields options);

    @Deprecated
    Single<Catalogue> createProductCatalogue(CatalogueInit catalogueInit, Scheduler scheduler);

    Single<Boolean> isErpEnabled(String catalogueId);

    Single<Boolean> isErpEnabled(String catalogueId, WithBase options);

    @Deprecated
    Single<Boolean> isErpEnabled(String catalogueId, Scheduler scheduler);

    /**
     * The options overload drops the dbVersion string, so it cannot directly replace the
     * deprecated (String, Scheduler) form.
     */
    Single<List<TaxCategory>> getTaxCategories(String dbVersion);

    Single<List<TaxCategory>> getTaxCategories(WithFields options);

    @Deprecated
    Single<List<TaxCategory>> getTaxCategories(String dbVersion, Scheduler scheduler);
}

/*
 * Implements the inventory side of the SDK by turning each catalogue, category, product, image,
 * stock, tax-category and ERP request into a call on the inherited mswitchClient and returning the
 * resulting RxJava Single or Completable. Most operations come in three overloads: a plain one
 * that supplies a default With builder, a deprecated one that stores a raw Scheduler on that
 * builder, and a full one that builds the filter, forwards its field selection, params and paging
 * to the client, and picks the thread. Every full overload subscribes on the filter's scheduler
 * when one is set, otherwise on the HandlerThread that each manager instance starts in its
 * constructor. Results are not moved to another thread here, so callers that touch the UI must add
 * their own observeOn.
 */
package de.evlabex.epos.internal;

import android.os.HandlerThread;

import de.evlabex.epos.InventoryManager;
import de.evlabex.epos.model.erp.configuration.ErpSystemType;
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
import de.evlabex.epos.model.with.With;
import de.evlabex.epos.model.with.WithBase;
import de.evlabex.epos.model.with.WithBaseFilter;
import de.evlabex.epos.model.with.WithFields;
import de.evlabex.epos.model.with.WithFieldsFilter;
import de.evlabex.epos.model.with.WithPagination;
import de.evlabex.epos.model.with.WithPaginationFilter;
import de.evlabex.epos.mswitch.MswitchApi;
import de.evlabex.epos.util.TextUtils;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.threeten.bp.OffsetDateTime;

/**
 * Package-private, so only code in this package can construct it; the mswitchClient used by every
 * request comes from SwitchClientHolder.
 */
class SdkInventoryManager extends SwitchClientHolder implements InventoryManager {

    /**
     * Fallback scheduler backed by this instance's own looper thread, used whenever a request's
     * filter carries no scheduler.
     */
    private final Scheduler scheduler;

    SdkInventoryManager(MswitchApi apiWrapper) {
        super(apiWrapper);
        // Each manager starts its own named background thread; HandlerThread.getLooper returns
        // null for a thread that was not started, so start must come before the looper is read.
        HandlerThread thread = new HandlerThread("SdkInventoryManagerThread");
        thread.start();
        // AndroidSchedulers.from wraps the looper, so work subscribed on this scheduler runs one
        // task at a time on that single thread.
        scheduler = AndroidSchedulers.from(thread.getLooper());
    }

    @Override
    public Single<List<Catalogue>> getCatalogues() {
        // No options are set on the default builder, so paging, sort, params and scheduler are
        // whatever WithPagination.build yields for an empty builder.
        return getCatalogues(With.pagination());
    }

    @Deprecated
    @Override
    public Single<List<Catalogue>> getCatalogues(Scheduler scheduler) {
        // The deprecated Scheduler overloads all share this shape: the raw scheduler is stored on
        // a fresh builder and the full overload decides the thread.
        return getCatalogues(With.pagination().scheduler(scheduler));
    }

    @Override
    public Single<List<Catalogue>> getCatalogues(WithPagination withPagination) {
        // The builder is turned into a filter when this method is called, before any subscription
        // happens.
        WithPaginationFilter filter = withPagination.build();
        // Forwards field selection, free-form params and paging in one call; the ternary at the
        // end is the shared rule for every request: the caller's scheduler wins, otherwise this
        // manager's thread is used.
        return mswitchClient
                .getCatalogues(filter.getIncludedResponseFields(), filter.getExcludedResponseFields(), filter.getParams(), filter.getPage(), filter.getSize(), filter.getSort())
                .subscribeOn(filter.getScheduler() != null ? filter.getScheduler() : scheduler);
    }

    @Override
    public Single<Catalogue> getCatalogue(String catalogueId) {
        return getCatalogue(catalogueId, With.fields());
    }

    @Deprecated
    @Override
    public Single<Catalogue> getCatalogue(String catalogueId, Scheduler scheduler) {
        return getCatalogue(catalogueId, With.fields().scheduler(scheduler));
    }

    @Override
    public Single<Catalogue> getCatalogue(String catalogueId, WithFields withFields) {
        // WithFields has no paging, so only the field inclusion and exclusion lists go to the
        // client for a single catalogue.
        WithFieldsFilter filter = withFields.build();
        return mswitchClient
                .getCatalogue(catalogueId, filter.getIncludedResponseFields(), filter.getExcludedResponseFields())
                .subscribeOn(filter.getScheduler() != null ? filter.getScheduler() : scheduler);
    }

    @Override
    public Single<List<ProductCategory>> getCategories(String catalogueId) {
        return getCategories(catalogueId, With.fields());
    }

    @Deprecated
    @Override
    public Single<List<ProductCategory>> getCategories(String catalogueId, Scheduler scheduler) {
        return getCategories(catalogueId, With.fields().scheduler(scheduler));
    }

    @Override
    public Single<List<ProductCategory>> getCategories(String catalogueId, WithFields withFields) {
        WithFieldsFilter filter = withFields.build();
        // This request forwards only the filter's params; included and excluded response fields
        // set on withFields are not passed to getProductCategories.
        return mswitchClient
                .getProductCategories(catalogueId, filter.getParams())
                .subscribeOn(filter.getScheduler() != null ? filter.getScheduler() : scheduler);
    }

    @Override
    public Single<ProductCategory> getCategory(String catalogueId, String categoryId) {
        return getCategory(catalogueId, categoryId, With.fields());
    }

    @Deprecated
    @Override
    public Single<ProductCategory> getCategory(String catalogueId, String categoryId, Scheduler scheduler) {
        return getCategory(catalogueId, categoryId, With.fields().scheduler(scheduler));
    }

    @Override
    public Single<ProductCategory> getCategory(String catalogueId, String categoryId, WithFields withFields) {
        WithFieldsFilter filter = withFields.build();
        // A single category is addressed by both catalogue and category id, with field selection
        // but no params.
        return mswitchClient
                .getProductCategory(catalogueId, categoryId, filter.getIncludedResponseFields(), filter.getExcludedResponseFields())
                .subscribeOn(filter.getScheduler() != null ? filter.getScheduler() : scheduler);
    }

    @Override
    public Single<List<CategoryNode>> getCategoriesTree(String catalogueId) {
        return getCategoriesTree(catalogueId, With.fields());
    }

    @Deprecated
    @Override
    public Single<List<CategoryNode>> getCategoriesTree(String catalogueId, Scheduler scheduler) {
        return getCategoriesTree(catalogueId, With.fields().scheduler(scheduler));
    }

    @Override
    public Single<List<CategoryNode>> getCategoriesTree(String catalogueId, WithFields withFields) {
        WithFieldsFilter filter = withFields.build();
        // Returns the catalogue's categories as CategoryNode entries from the client's
        // getCategoryTree, with the same field selection as getCategory.
        return mswitchClient
                .getCategoryTree(catalogueId, filter.getIncludedResponseFields(), filter.getExcludedResponseFields())
                .subscribeOn(filter.getScheduler() != null ? filter.getScheduler() : scheduler);
    }

    @Override
    public Single<ProductCategory> updateProductCategory(String catalogueId, String categoryId, long version, ProductCategoryUpdate body) {
        // version is passed through unchanged; the manager adds no checks on it or on the body.
        return updateProductCategory(catalogueId, categoryId, version, body, With.fields());
    }

    @Deprecated
    @Override
    public Single<ProductCategory> updateProductCategory(String catalogueId, String categoryId, long version, ProductCategoryUpdate body, Scheduler scheduler) {
        return updateProductCategory(catalogueId, categoryId, version, body, With.fields().scheduler(scheduler));
    }

    /**
     * Passes a null scheduler, so the delegate below falls back to the manager's thread.
     */
    @Deprecated
    @Override
    public Single<List<Product>> getProducts(String catalogueId, Filter filter) {
        return getProducts(catalogueId, filter, null);
    }

    @Override
    public Single<ProductCategory> updateProductCategory(String catalogueId, String categoryId, long version, ProductCategoryUpdate body, WithFields withFields) {
        WithFieldsFilter filter = withFields.build();
        // Besides the ids, version and body, only field selection is forwarded; params set on
        // withFields are not used for updates.
        return mswitchClient
                .updateProductCategory(catalogueId, categoryId, version, body, filter.getIncludedResponseFields(), filter.getExcludedResponseFields())
                .subscribeOn(filter.getScheduler() != null ? filter.getScheduler() : scheduler);
    }

    /**
     * Translates the legacy Filter into pagination params. The result runs on the passed
     * scheduler, or on this manager's scheduler when none is given.
     */
    @Deprecated
    @Override
    public Single<List<Product>> getProducts(String catalogueId, Filter filter, Scheduler scheduler) {
        // a null scheduler falls back to the manager's own scheduler in the delegate
        WithPagination pagination = With.pagination().scheduler(scheduler);
        // A null legacy filter yields a pagination builder carrying only the scheduler.
        if (filter != null) {
            // Page and size are copied only when set, so unset values keep the builder defaults.
            if (filter.getPage() != null) pagination.page(filter.getPage());
            if (filter.getSize() != null) pagination.size(filter.getSize());
            // Sort is applied only for a non-empty string and always ascending; for example sort
            // "name" becomes ("name", ASC), while "" or null adds no sort.
            if (!TextUtils.isEmpty(filter.getSort())) pagination.sort(filter.getSort(), WithPagination.Order.ASC);
            // These params are added without null checks; whatever WithPagination.param does with
            // a null value decides whether the key is sent.
            pagination.param("name", filter.getName());
            pagination.param("externalId", filter.getExternalId());
            pagination.param("barcodeValue", filter.getBarcodeValue());
            pagination.param("productCategoryName", filter.getProductCategoryName());
            pagination.param("barcodeType", filter.getBarcodeType());
            pagination.param("currency", filter.getCurrency());
            // valueFrom and valueTo are passed as null when absent. toPlainString keeps the amount
            // free of exponent notation, e.g. 1E+2 is sent as "100".
            pagination.param("valueFrom", filter.getValueFrom() != null ? filter.getValueFrom().toPlainString() : null);
            pagination.param("valueTo", filter.getValueTo() != null ? filter.getValueTo().toPlainString() : null);
        }
        // Delegates to the WithPagination overload, which applies the scheduler fallback.
        return getProducts(catalogueId, pagination);
    }

    @Override
    public Single<List<Product>> getProducts(String catalogueId, WithPagination withPagination) {
        WithPaginationFilter filter = withPagination.build();
        // Products use the same paging and field shape as catalogues, scoped to catalogueId.
        return mswitchClient
                .getProducts(catalogueId, filter.getIncludedResponseFields(), filter.getExcludedResponseFields(), filter.getParams(), filter.getPage(), filter.getSize(), filter.getSort())
                .subscribeOn(filter.getScheduler() != null ? filter.getScheduler() : scheduler);
    }

    @Override
    public Single<Product> getProduct(String catalogueId, String productId) {
        return getProduct(catalogueId, productId, With.fields());
    }

    @Deprecated
    @Override
    public Single<Product> getProduct(String catalogueId, String productId, Scheduler scheduler) {
        return getProduct(catalogueId, productId, With.fields().scheduler(scheduler));
    }

    @Override
    public Single<Product> getProduct(String catalogueId, String productId, WithFields withFields) {
        WithFieldsFilter filter = withFields.build();
        // Single product lookup by catalogue and product id, with field selection only.
        return mswitchClient.getProduct(catalogueId, productId, filter.getIncludedResponseFields(), filter.getExcludedResponseFields())
                .subscribeOn(filter.getScheduler() != null ? filter.getScheduler() : scheduler);
    }

    @Deprecated
    @Override
    public Single<ProductChanges> getChanges(String catalogueId, OffsetDateTime updatedSince, ChangesFilter filter) {
        // Hands on null for the scheduler; the thread then depends on what
        // With.base().scheduler(null) leaves in the filter.
        return getChanges(catalogueId, updatedSince, filter, null);
    }

    @Deprecated
    @Override
    public Single<ProductChanges> getChanges(String catalogueId, OffsetDateTime updatedSince, ChangesFilter filter, Scheduler scheduler) {
        return getChanges(catalogueId, updatedSince, With.base().scheduler(scheduler));
    }

    @Override
    public Single<ProductChanges> getChanges(String catalogueId, OffsetDateTime updatedSince) {
        return getChanges(catalogueId, updatedSince, With.base());
    }

    @Override
    public Single<ProductChanges> getChanges(String catalogueId, OffsetDateTime updatedSince, WithBase withBase) {
        WithBaseFilter filter = withBase.build();
        // Only catalogueId and updatedSince reach the client; withBase contributes nothing but the
        // scheduler.
        return mswitchClient.getProductChanges(catalogueId, updatedSince)
                .subscribeOn(filter.getScheduler() != null ? filter.getScheduler() : scheduler);
    }

    @Override
    public Single<ProductImage> getProductThumbnailImage(String catalogueId, String productId) {
        return getProductThumbnailImage(catalogueId, productId, With.fields());
    }

    @Deprecated
    @Override
    public Single<ProductImage> getProductThumbnailImage(String catalogueId, String productId, Scheduler scheduler) {
        return getProductThumbnailImage(catalogueId, productId, With.fields().scheduler(scheduler));
    }

    @Override
    public Single<ProductImage> getProductThumbnailImage(String catalogueId, String productId, WithFields withFields) {
        WithFieldsFilter filter = withFields.build();
        // The thumbnail comes from the client's getProductImages method with the filter's params,
        // a different client method from the one getProductImage uses below.
        return mswitchClient
                .getProductImages(catalogueId, productId, filter.getParams())
                .subscribeOn(filter.getScheduler() != null ? filter.getScheduler() : scheduler);
    }

    @Override
    public Single<Boolean> isErpEnabled(String catalogueId) {
        // With.base carries no field or paging options, and the ERP check uses none.
        return isErpEnabled(catalogueId, With.base());
    }

    @Deprecated
    @Override
    public Single<Boolean> isErpEnabled(String catalogueId, Scheduler scheduler) {
        return isErpEnabled(catalogueId, With.base().scheduler(scheduler));
    }

    @Override
    public Single<Catalogue> createProductCatalogue(CatalogueInit init) {
        return createProductCatalogue(init, With.fields());
    }

    @Deprecated
    @Override
    public Single<Catalogue> createProductCatalogue(CatalogueInit init, Scheduler scheduler) {
        return createProductCatalogue(init, With.fields().scheduler(scheduler));
    }

    @Override
    public Single<Catalogue> createProductCatalogue(CatalogueInit init, WithFields withFields) {
        WithFieldsFilter filter = withFields.build();
        // Creation sends the init body with field selection; the Single emits the catalogue as the
        // client returns it.
        return mswitchClient
                .createCatalogue(init, filter.getIncludedResponseFields(), filter.getExcludedResponseFields())
                .subscribeOn(filter.getScheduler() != null ? filter.getScheduler() : scheduler);
    }

    @Override
    public Single<Catalogue> updateProductCatalogue(String catalogueId, long version, ProductCatalogueUpdate body) {
        return updateProductCatalogue(catalogueId, version, body, With.fields());
    }

    @Deprecated
    @Override
    public Single<Catalogue> updateProductCatalogue(String catalogueId, long version, ProductCatalogueUpdate body, Scheduler scheduler) {
        return updateProductCatalogue(catalogueId, version, body, With.fields().scheduler(scheduler));
    }

    @Override
    public Single<Catalogue> updateProductCatalogue(String catalogueId, long version, ProductCatalogueUpdate body, WithFields withFields) {
        WithFieldsFilter filter = withFields.build();
        // Catalogue updates forward version and body together with field selection, like the
        // category and product updates.
        return mswitchClient
                .updateProductCatalogue(catalogueId, version, body, filter.getIncludedResponseFields(), filter.getExcludedResponseFields())
                .subscribeOn(filter.getScheduler() != null ? filter.getScheduler() : scheduler);
    }

    @Override
    public Single<ProductCategory> createProductCategory(String catalogueId, ProductCategoryInit init) {
        return createProductCategory(catalogueId, init, With.fields());
    }

    @Deprecated
    @Override
    public Single<ProductCategory> createProductCategory(String catalogueId, ProductCategoryInit init, Scheduler scheduler) {
        return createProductCategory(catalogueId, init, With.fields().scheduler(scheduler));
    }

    @Override
    public Single<ProductCategory> createProductCategory(String catalogueId, ProductCategoryInit init, WithFields withFields) {
        WithFieldsFilter filter = withFields.build();
        return mswitchClient
                .createProductCategory(catalogueId, init, filter.getIncludedResponseFields(), filter.getExcludedResponseFields())
                .subscribeOn(filter.getScheduler() != null ? filter.getScheduler() : scheduler);
    }

    @Override
    public Single<Product> createProduct(String catalogueId, ProductInit init) {
        return createProduct(catalogueId, init, With.fields());
    }

    @Deprecated
    @Override
    public Single<Product> createProduct(String catalogueId, ProductInit init, Scheduler scheduler) {
        return createProduct(catalogueId, init, With.fields().scheduler(scheduler));
    }

    @Override
    public Single<Product> createProduct(String catalogueId, ProductInit init, WithFields withFields) {
        WithFieldsFilter filter = withFields.build();
        // The new product is created inside catalogueId; params on withFields are not forwarded.
        return mswitchClient
                .createProduct(catalogueId, init, filter.getIncludedResponseFields(), filter.getExcludedResponseFields())
                .subscribeOn(filter.getScheduler() != null ? filter.getScheduler() : scheduler);
    }

    @Override
    public Single<Product> updateProduct(String catalogueId, String productId, long version, ProductUpdate body) {
        return updateProduct(catalogueId, productId, version, body, With.fields());
    }

    @Deprecated
    @Override
    public Single<Product> updateProduct(String catalogueId, String productId, long version, ProductUpdate body, Scheduler scheduler) {
        return updateProduct(catalogueId, productId, version, body, With.fields().scheduler(scheduler));
    }

    @Override
    public Single<Product> updateProduct(String catalogueId, String productId, long version, ProductUpdate body, WithFields withFields) {
        WithFieldsFilter filter = withFields.build();
        return mswitchClient
                .updateProduct(catalogueId, productId, version, body, filter.getIncludedResponseFields(), filter.getExcludedResponseFields())
                .subscribeOn(filter.getScheduler() != null ? filter.getScheduler() : scheduler);
    }

    @Override
    public Completable deleteProduct(String catalogueId, String categoryId, String productId) {
        // Deleting a product needs the category as well as the catalogue; all three ids are
        // forwarded as given.
        return deleteProduct(catalogueId, categoryId, productId, With.base());
    }

    @Deprecated
    @Override
    public Completable deleteProduct(String catalogueId, String categoryId, String productId, Scheduler scheduler) {
        return deleteProduct(catalogueId, categoryId, productId, With.base().scheduler(scheduler));
    }

    @Override
    public Completable deleteProduct(String catalogueId, String categoryId, String productId, WithBase withBase) {
        WithBaseFilter filter = withBase.build();
        // The Completable only signals completion or error; withBase selects the thread and
        // nothing else.
        return mswitchClient
                .deleteProduct(catalogueId, categoryId, productId)
                .subscribeOn(filter.getScheduler() != null ? filter.getScheduler() : scheduler);
    }

    @Override
    public Completable deleteProductCatalogue(String userExternalId, String catalogueId) {
        return deleteProductCatalogue(userExternalId, catalogueId, With.base());
    }

    @Deprecated
    @Override
    public Completable deleteProductCatalogue(String userExternalId, String catalogueId, Scheduler scheduler) {
        return deleteProductCatalogue(userExternalId, catalogueId, With.base().scheduler(scheduler));
    }

    @Override
    public Completable deleteProductCatalogue(String userExternalId, String catalogueId, WithBase withBase) {
        WithBaseFilter filter = withBase.build();
        // userExternalId is forwarded first, ahead of catalogueId, to the client's catalogue
        // delete.
        return mswitchClient
                .deleteProductCatalogue(userExternalId, catalogueId)
                .subscribeOn(filter.getScheduler() != null ? filter.getScheduler() : scheduler);
    }

    @Override
    public Completable deleteProductCategory(String catalogueId, String categoryId, String parentCategoryId) {
        return deleteProductCategory(catalogueId, categoryId, parentCategoryId, With.base());
    }

    @Deprecated
    @Override
    public Completable deleteProductCategory(String catalogueId, String categoryId, String parentCategoryId, Scheduler scheduler) {
        return deleteProductCategory(catalogueId, categoryId, parentCategoryId, With.base().scheduler(scheduler));
    }

    @Override
    public Single<List<TaxCategory>> getTaxCategories(String countryCode) {
        // countryCode is the only param set; it travels in the filter's params map to
        // getTaxCategories.
        return getTaxCategories(With.fields().param("countryCode", countryCode));
    }

    @Override
    public Completable deleteProductCategory(String catalogueId, String categoryId, String parentCategoryId, WithBase withBase) {
        WithBaseFilter filter = withBase.build();
        // parentCategoryId is forwarded alongside the category id; the manager does not look it up
        // or check it.
        return mswitchClient
                .deleteProductCategory(catalogueId, categoryId, parentCategoryId)
                .subscribeOn(filter.getScheduler() != null ? filter.getScheduler() : scheduler);
    }

    @Override
    public Single<ProductImage> getProductImage(String catalogueId, String productId) {
        return getProductImage(catalogueId, productId, With.fields());
    }

    @Deprecated
    @Override
    public Single<ProductImage> getProductImage(String catalogueId, String productId, Scheduler scheduler) {
        return getProductImage(catalogueId, productId, With.fields().scheduler(scheduler));
    }

    @Override
    public Single<ProductImage> getProductImage(String catalogueId, String productId, WithFields withFields) {
        WithFieldsFilter filter = withFields.build();
        // Fetches the product image through the client's getProductImage with the filter's params
        // only.
        return mswitchClient
                .getProductImage(catalogueId, productId, filter.getParams())
                .subscribeOn(filter.getScheduler() != null ? filter.getScheduler() : scheduler);
    }

    @Deprecated
    @Override
    public Single<List<TaxCategory>> getTaxCategories(String countryCode, Scheduler scheduler) {
        // Same request as the plain overload, with the caller's scheduler also stored on the
        // builder.
        return getTaxCategories(With.fields().param("countryCode", countryCode).scheduler(scheduler));
    }

    @Override
    public Single<List<TaxCategory>> getTaxCategories(WithFields withFields) {
        WithFieldsFilter filter = withFields.build();
        return mswitchClient
                .getTaxCategories(filter.getIncludedResponseFields(), filter.getExcludedResponseFields(), filter.getParams())
                .subscribeOn(filter.getScheduler() != null ? filter.getScheduler() : scheduler);
    }

    @Override
    public Single<Boolean> isErpEnabled(String catalogueId, WithBase withBase) {
        WithBaseFilter filter = withBase.build();
        // The ERP check is fixed to SAP_BY_DESIGN configurations of the catalogue; a null or empty
        // list maps to false and any list with at least one entry to true, e.g. two configurations
        // give true, while an error from the client is passed on rather than turned into false.
        return mswitchClient.getErpConfigurations(catalogueId, ErpSystemType.SAP_BY_DESIGN)
                .flatMap(erpSystemConfigurations -> erpSystemConfigurations != null && erpSystemConfigurations.size() > 0 ? Single.just(true) : Single.just(false))
                .subscribeOn(filter.getScheduler() != null ? filter.getScheduler() : scheduler);
    }

    /**
     * The stock methods have no convenience overloads, so callers always supply a WithFields.
     */
    @Override
    public Single<List<ProductStock>> getErpProductStock(List<String> productIds, String catalogueId, WithFields withFields) {
        WithFieldsFilter filter = withFields.build();
        // Stock for several products is requested in one call; productIds is forwarded as given,
        // together with field selection.
        return mswitchClient.getProductStocks(productIds, catalogueId, filter.getIncludedResponseFields(), filter.getExcludedResponseFields())
                .subscribeOn(filter.getScheduler() != null ? filter.getScheduler() : scheduler);
    }

    @Override
    public Single<List<ProductStock>> getProductStock(String catalogueId, String productId, WithFields withFields) {
        WithFieldsFilter filter = withFields.build();
        return mswitchClient.getProductStockList(catalogueId, productId, filter.getIncludedResponseFields(), filter.getExcludedResponseFields())
                .subscribeOn(filter.getScheduler() != null ? filter.getScheduler() : scheduler);
    }

    @Override
    public Single<List<ProductStockUpdate>> updateProductStock(String catalogueId, String productId, List<ProductStockUpdate> productStockUpdates, WithFields withFields) {
        WithFieldsFilter filter = withFields.build();
        // The Single emits the ProductStockUpdate list the client returns, not ProductStock
        // entries.
        return mswitchClient.updateProductStocks(catalogueId, productId, productStockUpdates, filter.getIncludedResponseFields(), filter.getExcludedResponseFields())
                .subscribeOn(filter.getScheduler() != null ? filter.getScheduler() : scheduler);
    }
}

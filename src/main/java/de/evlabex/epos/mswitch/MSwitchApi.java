/*
 * Declares, as a Retrofit interface, the HTTP calls a client makes to a server under the relative
 * path mswitch-server/v1. It covers cash registers with their shifts and cash operations,
 * credential handling, ERP cashiers and stock, sales and sale statistics, shops, files, terminals
 * and product catalogues. Retrofit builds the implementation at run time, and each call returns an
 * RxJava Single or Completable that sends its request only when subscribed, and again on each new
 * subscription. Most reads share one shape: field and excludeField lists that narrow the returned
 * properties, an optional map of extra query parameters, and page, size and sort for lists.
 * Methods that change or delete an existing entity take an entity tag that is sent as If-Match,
 * which makes the request conditional under HTTP rules.
 */
package de.evlabex.epos.mswitch;

import de.evlabex.epos.model.file.FileRecord;
import de.evlabex.epos.model.file.FileRecordCategory;
import de.evlabex.epos.model.merchant.Shop;
import de.evlabex.epos.model.sale.SendReceiptRequest;
import de.evlabex.epos.model.security.PasswordChange;
import de.evlabex.epos.model.security.PasswordPolicy;
import de.evlabex.epos.model.security.PasswordResetRequest;
import de.evlabex.epos.model.security.UsernameRemindRequest;
import de.evlabex.epos.model.user.User;
import de.evlabex.epos.mswitch.model.ServerInfo;
import de.evlabex.epos.mswitch.model.cashregisters.CashRegister;
import de.evlabex.epos.mswitch.model.cashregisters.CashRegisterUpdate;
import de.evlabex.epos.mswitch.model.cashregisters.cashoperation.CashOperation;
import de.evlabex.epos.mswitch.model.cashregisters.cashoperation.CashOperationInit;
import de.evlabex.epos.mswitch.model.cashregisters.shift.CashRegisterShift;
import de.evlabex.epos.mswitch.model.cashregisters.shift.CashRegisterShiftClose;
import de.evlabex.epos.mswitch.model.cashregisters.shift.CashRegisterShiftOpen;
import de.evlabex.epos.mswitch.model.cashregisters.shift.CashRegisterShifts;
import de.evlabex.epos.mswitch.model.erp.MerchantCashier;
import de.evlabex.epos.mswitch.model.erp.MerchantCashierUpdate;
import de.evlabex.epos.mswitch.model.erp.Pin;
import de.evlabex.epos.mswitch.model.erp.PinValidity;
import de.evlabex.epos.mswitch.model.erp.configuration.ErpConfiguration;
import de.evlabex.epos.mswitch.model.erp.configuration.ErpSystemType;
import de.evlabex.epos.mswitch.model.productcatalogue.BarcodeType;
import de.evlabex.epos.mswitch.model.productcatalogue.Product;
import de.evlabex.epos.mswitch.model.productcatalogue.ProductCatalogue;
import de.evlabex.epos.mswitch.model.productcatalogue.ProductCatalogueInit;
import de.evlabex.epos.mswitch.model.productcatalogue.ProductCatalogueUpdate;
import de.evlabex.epos.mswitch.model.productcatalogue.ProductCategory;
import de.evlabex.epos.mswitch.model.productcatalogue.ProductCategoryInit;
import de.evlabex.epos.mswitch.model.productcatalogue.ProductCategoryNode;
import de.evlabex.epos.mswitch.model.productcatalogue.ProductCategoryUpdate;
import de.evlabex.epos.mswitch.model.productcatalogue.ProductChanged;
import de.evlabex.epos.mswitch.model.productcatalogue.ProductInit;
import de.evlabex.epos.mswitch.model.productcatalogue.ProductStock;
import de.evlabex.epos.mswitch.model.productcatalogue.ProductStockUpdate;
import de.evlabex.epos.mswitch.model.productcatalogue.ProductUpdate;
import de.evlabex.epos.mswitch.model.productcatalogue.erp.ErpProductStock;
import de.evlabex.epos.mswitch.model.sale.request.ModifyPurchaseSale;
import de.evlabex.epos.mswitch.model.sale.request.Sale;
import de.evlabex.epos.mswitch.model.sale.response.SaleResponse;
import de.evlabex.epos.mswitch.model.sale.sales.PeriodGrouping;
import de.evlabex.epos.mswitch.model.sale.sales.SaleLight;
import de.evlabex.epos.mswitch.model.sale.sales.SaleOperation;
import de.evlabex.epos.mswitch.model.sale.sales.SaleStatistics;
import de.evlabex.epos.mswitch.model.sale.sales.SaleStatisticsGroupingType;
import de.evlabex.epos.mswitch.model.sale.sales.SaleStatisticsStatus;
import de.evlabex.epos.mswitch.model.sale.sales.SaleStatus;
import de.evlabex.epos.mswitch.model.sale.sales.SaleType;
import de.evlabex.epos.mswitch.model.sale.sales.transaction.TransactionType;
import de.evlabex.epos.mswitch.model.taxcategory.TaxCategory;
import de.evlabex.epos.mswitch.model.terminal.RKIArtifact;
import de.evlabex.epos.mswitch.model.terminal.RKIRequest;
import de.evlabex.epos.mswitch.model.terminal.Terminal;
import de.evlabex.epos.mswitch.model.terminal.TerminalConfigurationSet;
import de.evlabex.epos.mswitch.model.terminal.TerminalRegistration;
import de.evlabex.epos.mswitch.model.terminalupdate.AssignedTerminalResourceUpdateSet;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.threeten.bp.OffsetDateTime;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;

public interface MSwitchApi {

    /**
     * Wraps the result in Response, so a non-2xx status does not fail the Single; the caller reads
     * the status code and, on success, the parsed ServerInfo body. The Accept header asks for
     * plain text, so turning that text into ServerInfo depends on the converter registered with
     * Retrofit.
     */
    @GET("mswitch-server/v1/info/version")
    @Headers("Accept: text/plain")
    Single<Response<ServerInfo>> getServerVersion();

    /**
     * Builds the same request, with the same header and result type, as getServerVersion; the
     * Response wrapper again leaves status checks to the caller.
     */
    @GET("mswitch-server/v1/info/version")
    @Headers("Accept: text/plain")
    Single<Response<ServerInfo>> getServerVersionPlain();

    /**
     * List query arguments are sent once per element, e.g. fields ["id","name"] becomes
     * field=id&field=name, and the same holds for excludeField and sort. Each optionalSearchParams
     * entry becomes one extra query parameter, and Retrofit rejects a null map, key or value
     * there. Unlike the Response-wrapped calls, a non-2xx status arrives as an error on the
     * Single.
     */
    @GET("mswitch-server/v1/cashRegisters")
    Single<List<CashRegister>> listCashRegisters(@Query("field") List<String> fields,
                                                 @Query("excludeField") List<String> excludedFields,
                                                 @QueryMap Map<String, String> optionalSearchParams,
                                                 @Query("page") Integer page,
                                                 @Query("size") Integer size,
                                                 @Query("sort") List<String> sort);

    /**
     * The id is encoded as a single path segment, so a slash inside it is escaped instead of
     * adding another path level.
     */
    @GET("mswitch-server/v1/cashRegisters/{id}")
    Single<CashRegister> getCashRegister(@Path("id") String id, @Query("field") List<String> fields,
                                         @Query("excludeField") List<String> excludedFields);

    /**
     * Sends the update as the body and the etag as If-Match, so under HTTP conditional request
     * rules the server can refuse the change when the tag no longer matches the register's current
     * state. A null etag sends the PUT with no If-Match header at all.
     */
    @PUT("mswitch-server/v1/cashRegisters/{id}")
    Single<CashRegister> updateCashRegister(@Path("id") String id, @Body CashRegisterUpdate update,
                                            @Header("If-Match") String etag,
                                            @Query("field") List<String> fields,
                                            @Query("excludeField") List<String> excludedFields);

    /**
     * Lists operations under one cash register; projection, filters, paging and sorting follow the
     * same query rules as listCashRegisters.
     */
    @GET("mswitch-server/v1/cashRegisters/{cashRegisterId}/cashOperations")
    Single<List<CashOperation>> listCashOperations(@Path("cashRegisterId") String cashRegisterId,
                                                   @Query("field") List<String> fields,
                                                   @Query("excludeField") List<String> excludedFields,
                                                   @QueryMap Map<String, String> optionalSearchParams,
                                                   @Query("page") Integer page,
                                                   @Query("size") Integer size,
                                                   @Query("sort") List<String> sort);

    /**
     * Posts a CashOperationInit under the register named in the path and returns the created
     * operation, shaped by field and excludeField. Here optionalSearchParams adds query parameters
     * to a POST rather than filtering a list.
     */
    @POST("mswitch-server/v1/cashRegisters/{cashRegisterId}/cashOperations")
    Single<CashOperation> createCashOperation(@Path("cashRegisterId") String cashRegisterId,
                                              @Body CashOperationInit cashOperationInit,
                                              @Query("field") List<String> fields,
                                              @Query("excludeField") List<String> excludedFields,
                                              @QueryMap Map<String, String> optionalSearchParams);

    /**
     * Unlike the other list calls this one returns Response<CashRegisterShifts>, so headers and
     * status stay visible and a non-2xx status does not fail the Single. The body is parsed as one
     * CashRegisterShifts object rather than a List.
     */
    @GET("mswitch-server/v1/cashRegisters/{cashRegisterId}/shifts")
    Single<Response<CashRegisterShifts>> listCashRegisterShifts(@Path("cashRegisterId") String cashRegisterId,
                                                                @Query("field") List<String> fields,
                                                                @Query("excludeField") List<String> excludedFields,
                                                                @QueryMap Map<String, String> optionalSearchParams,
                                                                @Query("page") Integer page,
                                                                @Query("size") Integer size,
                                                                @Query("sort") List<String> sort);

    /**
     * Opening uses POST to the shifts/open sub-path with the opening data as the body; the reply
     * is parsed as a CashRegisterShift.
     */
    @POST("mswitch-server/v1/cashRegisters/{cashRegisterId}/shifts/open")
    Single<CashRegisterShift> openCashRegisterShift(@Path("cashRegisterId") String cashRegisterId, @Body CashRegisterShiftOpen singleShiftOpen,
                                                    @Query("field") List<String> fields,
                                                    @Query("excludeField") List<String> excludedFields,
                                                    @QueryMap Map<String, String> optionalSearchParams);

    /**
     * Closing uses PUT to shifts/close, not POST as opening does. The request names only the
     * register, through the path, and carries the close data in the body; no shift id is passed.
     */
    @PUT("mswitch-server/v1/cashRegisters/{cashRegisterId}/shifts/close")
    Single<CashRegisterShift> closeCashRegisterShift(@Path("cashRegisterId") String cashiereRegisterId, @Body CashRegisterShiftClose body,
                                                     @Query("field") List<String> fields,
                                                     @Query("excludeField") List<String> excludedFields,
                                                     @QueryMap Map<String, String> optionalSearchParams);

    /**
     * Needs both the register id and the shift id, each escaped as its own path segment; the shift
     * id alone cannot address a shift through this path.
     */
    @GET("mswitch-server/v1/cashRegisters/{cashRegisterId}/shifts/{shiftId}")
    Single<CashRegisterShift> getCashRegisterShift(@Path("cashRegisterId") String cashRegisterId,
                                                   @Path("shiftId") String shiftId,
                                                   @Query("field") List<String> fields,
                                                   @Query("excludeField") List<String> excludedFields,
                                                   @QueryMap Map<String, String> optionalSearchParams);

    /**
     * Same query rules as listCashOperations, but the path scopes the list to one shift of one
     * register.
     */
    @GET("mswitch-server/v1/cashRegisters/{cashRegisterId}/shifts/{shiftId}/cashOperations")
    Single<List<CashOperation>> listShiftCashOperations(@Path("cashRegisterId") String cashRegisterId,
                                                        @Path("shiftId") String shiftId,
                                                        @Query("field") List<String> fields,
                                                        @Query("excludeField") List<String> excludedFields,
                                                        @QueryMap Map<String, String> optionalSearchParams,
                                                        @Query("page") Integer page,
                                                        @Query("size") Integer size,
                                                        @Query("sort") List<String> sort);

    /**
     * The action is a fixed query parameter inside the relative URL, which Retrofit keeps as
     * written. As a Completable, any response body is discarded and only success or an HTTP error
     * reaches the subscriber. Three credential calls post to this same path and differ only in the
     * action value and body type.
     */
    @POST("mswitch-server/v1/security/credentials?action=remindUsername")
    Completable remindUsername(@Body UsernameRemindRequest usernameRemindRequest);

    /**
     * Takes no parameters; the PasswordPolicy comes straight from the parsed response body.
     */
    @GET("mswitch-server/v1/security/passwordPolicy")
    Single<PasswordPolicy> getPasswordPolicy();

    /**
     * Posts to the same credentials path as remindUsername with the action requestPasswordReset
     * and a PasswordResetRequest body; it completes without a value.
     */
    @POST("mswitch-server/v1/security/credentials?action=requestPasswordReset")
    Completable requestPasswordReset(@Body PasswordResetRequest usernameRemindRequest);

    /**
     * Same credentials path with the action changePassword; the PasswordChange body is serialised
     * by the registered converter, and a non-2xx status fails the Completable.
     */
    @POST("mswitch-server/v1/security/credentials?action=changePassword")
    Completable changePassword(@Body PasswordChange usernameRemindRequest);

    /**
     * Asks for JSON through a fixed Accept header; field and excludeField narrow which user
     * properties come back.
     */
    @GET("mswitch-server/v1/security/currentUser")
    @Headers("Accept: application/json")
    Single<User> getCurrentUser(@Query("field") List<String> fields,
                                @Query("excludeField") List<String> excludedFields);

    /**
     * Lists cashiers with the shared list parameters; see listCashRegisters for how lists and the
     * search map are encoded.
     */
    @GET("mswitch-server/v1/erp/cashiers")
    Single<List<MerchantCashier>> listCashiers(@Query("field") List<String> fields,
                                               @Query("excludeField") List<String> excludedFields,
                                               @QueryMap Map<String, String> optionalSearchParams,
                                               @Query("page") Integer page,
                                               @Query("size") Integer size,
                                               @Query("sort") List<String> sort);

    /**
     * Like updateCashRegister it sends the update body with the etag as If-Match, but it also
     * accepts optionalSearchParams as extra query parameters on the PUT.
     */
    @PUT("mswitch-server/v1/erp/cashiers/{cashierId}")
    Single<MerchantCashier> updateCashier(@Path("cashierId") String cashierId, @Body MerchantCashierUpdate update,
                                          @Header("If-Match") String etag,
                                          @Query("field") List<String> fields,
                                          @Query("excludeField") List<String> excludedFields,
                                          @QueryMap Map<String, String> optionalSearchParams);

    /**
     * Posts the Pin to the cashier's validatePin sub-path; the outcome comes back as a PinValidity
     * body, while any non-2xx status fails the Single instead.
     */
    @POST("mswitch-server/v1/erp/cashiers/{cashierId}/validatePin")
    Single<PinValidity> validateCashierPin(@Path("cashierId") String cashierId, @Body Pin pin);

    /**
     * The relative URL already carries ten field parameters, so the server is asked only for those
     * sale properties, and Retrofit appends merchantReceiptId after them. Because
     * merchantReceiptId is a primitive long it is always sent. The result is a list, which may
     * hold zero, one or more sales.
     */
    @GET("mswitch-server/v1/sales/?field=id&field=originalSaleId&field=type&field=status&field=initialized&field=totalAmount&field=currency&field=transactions.type&field=transactions.status&field=transactions.cardHolderName")
    Single<List<SaleLight>> getSale(
            @Query("merchantReceiptId") long merchantReceiptId);

    /**
     * Uses the same fixed field list as getSale, so each result is a SaleLight with only those
     * properties. Every filter is optional: a null leaves it out, e.g. setting only one saleStatus
     * and page 0 sends the fixed fields plus saleStatus and page=0. In the names ending in an
     * asterisk, the asterisk belongs to the parameter name as written. Dates, amounts and enums
     * become text through Retrofit's string conversion, which is toString() unless a converter
     * factory handles the type. Sort is a single String here, not a list.
     */
    @GET("mswitch-server/v1/sales/?field=id&field=originalSaleId&field=type&field=status&field=initialized&field=totalAmount&field=currency&field=transactions.type&field=transactions.status&field=transactions.cardHolderName")
    Single<List<SaleLight>> searchSales(
            @Query("operation") List<SaleType> operation,
            @Query("saleStatus") List<SaleStatus> saleStatus,
            @Query("transactionType") List<TransactionType> transactionType,
            @Query("initializedFrom") OffsetDateTime initializedFrom,
            @Query("initializedTo") OffsetDateTime initializedTo,
            @Query("amountFrom") Double amountFrom,
            @Query("amountTo") Double amountTo,
            @Query("cardHolderName*") String cardHolderName,
            @Query("saleId*") String saleId,
            @Query("fullTextSearch*") String fullTextSearch,
            @Query("page") Integer page,
            @Query("size") Integer size,
            @Query("sort") String sort,
            @Query("merchant.id*") String merchantId,
            @Query("merchantReceiptId") Long merchantReceiptId
    );

    /**
     * Returns full Sale objects, not SaleLight, filtered only by originalSaleId; a null id drops
     * that parameter, so the request then carries no filter at all.
     */
    @GET("mswitch-server/v1/sales/")
    Single<List<de.evlabex.epos.mswitch.model.sale.sales.Sale>> getSales(@Query("originalSaleId") String originalSaleId);

    /**
     * Fetches one full Sale by id; field and excludeField narrow it, and a null for either omits
     * that parameter.
     */
    @GET("mswitch-server/v1/sales/{id}")
    Single<de.evlabex.epos.mswitch.model.sale.sales.Sale> getSaleById(@Path("id") String id, @Query("field") List<String> fields, @Query("excludeField") List<String> excludedFields);

    /**
     * The paging map and the page, size and sort arguments are both appended, so a key such as
     * page present in the map and also passed as page appears twice in the query. Status and type
     * filters are plain strings here, each list element becoming one repeated parameter.
     */
    @GET("mswitch-server/v1/sales/")
    Single<List<de.evlabex.epos.mswitch.model.sale.sales.Sale>> listSales(@QueryMap Map<String, String> paging,
                                 @Query("transactionStatus") List<String> transactionStatuses,
                                 @Query("saleStatus") List<String> saleStatus,
                                 @Query("operation") List<String> operations,
                                 @Query("transactionType") List<String> transactionTypes,
                                 @Query("field") List<String> fields,
                                 @Query("excludeField") List<String> excludedFields,
                                 @Query("page") Integer page,
                                 @Query("size") Integer size,
                                 @Query("sort") List<String> sort);

    /**
     * Posts the Sale to the sales collection and parses the reply as a SaleResponse; a non-2xx
     * status fails the Single.
     */
    @Streaming
    @POST("mswitch-server/v1/sales/")
    Single<SaleResponse> createSale(@Body Sale body);

    /**
     * Same path and result type as createSale but with a ModifyPurchaseSale body, so only the body
     * type tells the two requests apart on the client side.
     */
    @Streaming
    @POST("mswitch-server/v1/sales/")
    Single<SaleResponse> createModifyPurchaseSale(@Body ModifyPurchaseSale body);

    /**
     * The type query parameter is a free string and is omitted when null; completion means a 2xx
     * response, with any body ignored.
     */
    @POST("mswitch-server/v1/sales/{id}/receipt/send")
    Completable sendReceipt(@Path("id") String id, @Body SendReceiptRequest receiptRequest, @Query("type") String type);

    /**
     * Shops are nested under a merchant id in the path; the remaining parameters follow the shared
     * list rules.
     */
    @GET("mswitch-server/v1/merchants/{merchantId}/shops")
    Single<List<Shop>> listShops(@Path("merchantId") String merchantId, @Query("field") List<String> fields,
                                 @Query("excludeField") List<String> excludedFields,
                                 @QueryMap Map<String, String> optionalSearchParams,
                                 @Query("page") Integer page,
                                 @Query("size") Integer size,
                                 @Query("sort") List<String> sort);

    /**
     * Needs both the merchant id and the shop id, each escaped as its own path segment.
     */
    @GET("mswitch-server/v1/merchants/{merchantId}/shops/{shopId}")
    Single<Shop> getShop(@Path("merchantId") String merchantId, @Path("shopId") String shopId,
                         @Query("field") List<String> fields,
                         @Query("excludeField") List<String> excludedFields);

    /**
     * Filters files by merchant.id and category, both optional: a null for either drops that
     * filter. No page, size or sort parameters are sent.
     */
    @GET("mswitch-server/v1/files")
    Single<List<FileRecord>> listFiles(@Query("merchant.id") String merchantId, @Query("category") String category,
                                       @Query("field") List<String> fields,
                                       @Query("excludeField") List<String> excludedFields);

    @Streaming
    @GET("mswitch-server/v1/files/{id}/file")
    Single<ResponseBody> getFile(@Path("id") String fileRecordId);

    /**
     * Returns the metadata record for a file, while getFile returns its content from the /file
     * sub-path of the same id.
     */
    @GET("mswitch-server/v1/files/{id}")
    Single<FileRecord> getFileRecord(@Path("id") String fileRecordId, @Query("field") List<String> fields,
                                     @Query("excludeField") List<String> excludedFields);

    /**
     * Lists categories without paging; each list element becomes a repeated field or excludeField
     * parameter.
     */
    @GET("mswitch-server/v1/files/categories")
    Single<List<FileRecordCategory>> listFileCategories(@Query("field") List<String> fields,
                                                        @Query("excludeField") List<String> excludedFields);


    /**
     * A terminal is addressed by vendor, model and serial number as three path segments; a value
     * containing a slash is escaped rather than splitting the path.
     */
    @GET("mswitch-server/v1/terminals/{vendor}/{model}/{serialNo}/configurations")
    Single<TerminalConfigurationSet> getTerminalConfigurations(@Path("vendor") String vendor,
                                                               @Path("model") String modelNumber,
                                                               @Path("serialNo") String serialNumber,
                                                               @Query("field") List<String> fields,
                                                               @Query("excludeField") List<String> excludedFields);

    /**
     * Same terminal addressing as getTerminalConfigurations; the filter map's entries become extra
     * query parameters alongside field and excludeField.
     */
    @GET("mswitch-server/v1/terminals/{vendor}/{model}/{serialNo}/updates")
    Single<AssignedTerminalResourceUpdateSet> getTerminalUpdates(@Path("vendor") String vendor,
                                                                 @Path("model") String modelNumber,
                                                                 @Path("serialNo") String serialNumber,
                                                                 @QueryMap Map<String, String> filter,
                                                                 @Query("field") List<String> fields,
                                                                 @Query("excludeField") List<String> excludedFields);

    /**
     * Registration posts the TerminalRegistration body to a fixed path; unlike the other terminal
     * calls, no vendor, model or serial number appears in the path.
     */
    @POST("mswitch-server/v1/terminals/register")
    Single<Terminal> registerTerminal(@Body TerminalRegistration body,
                                      @Query("field") List<String> fields,
                                      @Query("excludeField") List<String> excludedFields);

    /**
     * Like getFile it streams a raw file that the subscriber must read and close, but the id
     * addresses an update record under the updates path, not a file record.
     */
    @Streaming
    @GET("mswitch-server/v1/updates/{id}/file")
    Single<ResponseBody> getUpdateFile(@Path("id") String updateRecordId);

    /**
     * Posts the RKIRequest and parses the reply as an RKIArtifact; no field selection is sent with
     * this call.
     */
    @POST("mswitch-server/v1/terminals/keys")
    Single<RKIArtifact> createRkiKeys(@Body RKIRequest body);

    /**
     * Both filters are optional; the ErpSystemType value is written into the query through
     * Retrofit's string conversion.
     */
    @GET("mswitch-server/v1/erp/configurations")
    Single<List<ErpConfiguration>> getErpConfigurations(@Query("merchantId") String merchantId,
                                                        @Query("erpSystemType") ErpSystemType systemType);

    /**
     * Each external id becomes a repeated externalIds parameter, e.g. ["A","B"] gives
     * externalIds=A&externalIds=B; shopId is added only when not null.
     */
    @GET("mswitch-server/v1/erp/product/stock")
    Single<List<ErpProductStock>> listErpProductStock(@Query("externalIds") List<String> externalIds,
                                                      @Query("shopId") String shopId,
                                                      @Query("field") List<String> fields,
                                                      @Query("excludeField") List<String> excludedFields);

    /**
     * The trailing slash in the path is kept as written; projection, filters, paging and sorting
     * follow the shared list rules.
     */
    @GET("mswitch-server/v1/productCatalogues/")
    Single<List<ProductCatalogue>> listProductCatalogues(@Query("field") List<String> fields,
                                                         @Query("excludeField") List<String> excludedFields,
                                                         @QueryMap Map<String, String> optionalSearchParams,
                                                         @Query("page") Integer page,
                                                         @Query("size") Integer size,
                                                         @Query("sort") List<String> sort);

    /**
     * Fetches one catalogue by id, narrowed by field and excludeField.
     */
    @GET("mswitch-server/v1/productCatalogues/{catalogueId}")
    Single<ProductCatalogue> getProductCatalogue(@Path("catalogueId") String catalogueId,
                                                 @Query("field") List<String> fields,
                                                 @Query("excludeField") List<String> excludedFields);

    /**
     * Unlike update and delete, creation sends no If-Match header; the created catalogue comes
     * back shaped by the field lists.
     */
    @POST("mswitch-server/v1/productCatalogues/")
    Single<ProductCatalogue> createProductCatalogue(@Body ProductCatalogueInit productCatalogueInit,
                                                    @Query("field") List<String> fields,
                                                    @Query("excludeField") List<String> excludedFields);

    /**
     * Deletion is conditional on the If-Match tag under HTTP semantics; the Completable finishes
     * on a 2xx reply and fails with an HTTP error otherwise.
     */
    @DELETE("mswitch-server/v1/productCatalogues/{catalogueId}")
    Completable deleteProductCatalogue(@Path("catalogueId") String catalogueId,
                                       @Header("If-Match") String etag);

    /**
     * Sends the catalogue update with the tag as If-Match and parses the reply as a
     * ProductCatalogue.
     */
    @PUT("mswitch-server/v1/productCatalogues/{catalogueId}")
    Single<ProductCatalogue> updateProductCatalogue(@Path("catalogueId") String catalogueId,
                                                    @Body ProductCatalogueUpdate productCatalogueUpdate,
                                                    @Header("If-Match") String etag,
                                                    @Query("field") List<String> fields,
                                                    @Query("excludeField") List<String> excludedFields);

    /**
     * Tax categories take projection and extra filters but no paging or sort parameters.
     */
    @GET("mswitch-server/v1/taxCategories")
    Single<List<TaxCategory>> listTaxCategories(@Query("field") List<String> fields,
                                                @Query("excludeField") List<String> excludedFields,
                                                @QueryMap Map<String, String> optionalSearchParams);

    /**
     * Barcode types take projection, paging and sorting but no free-form filter map.
     */
    @GET("mswitch-server/v1/barcodeTypes")
    Single<List<BarcodeType>> listBarcodeTypes(@Query("field") List<String> fields,
                                               @Query("excludeField") List<String> excludedFields,
                                               @Query("page") Integer page,
                                               @Query("size") Integer size,
                                               @Query("sort") List<String> sort);

    /**
     * Every query parameter for this call, including any paging or projection, must come through
     * queryMap, since it declares no separate field, page or sort arguments.
     */
    @GET("mswitch-server/v1/productCatalogues/{catalogueId}/categories")
    Single<List<ProductCategory>> listProductCategories(@Path("catalogueId") String catalogueId,
                                                        @QueryMap Map<String, String> queryMap);

    /**
     * Needs the catalogue id and the category id, each escaped as one path segment.
     */
    @GET("mswitch-server/v1/productCatalogues/{catalogueId}/categories/{categoryId}")
    Single<ProductCategory> getProductCategory(@Path("catalogueId") String catalogueId,
                                               @Path("categoryId") String categoryId,
                                               @Query("field") List<String> fields,
                                               @Query("excludeField") List<String> excludedFields);

    /**
     * Creates a category inside the catalogue named by the path; no If-Match is sent.
     */
    @POST("mswitch-server/v1/productCatalogues/{catalogueId}/categories")
    Single<ProductCategory> createProductCategory(@Path("catalogueId") String catalogueId,
                                                  @Body ProductCategoryInit productCategoryInit,
                                                  @Query("field") List<String> fields,
                                                  @Query("excludeField") List<String> excludedFields);

    /**
     * Deletes one category conditionally on the If-Match tag; a null tag sends the request without
     * that header.
     */
    @DELETE("mswitch-server/v1/productCatalogues/{catalogueId}/categories/{categoryId}")
    Completable deleteProductCategory(@Path("catalogueId") String catalogueId,
                                      @Path("categoryId") String categoryId,
                                      @Header("If-Match") String etag);

    /**
     * Sends the category update with both ids in the path and the tag in If-Match, and parses the
     * reply as a ProductCategory.
     */
    @PUT("mswitch-server/v1/productCatalogues/{catalogueId}/categories/{categoryId}")
    Single<ProductCategory> updateProductCategory(@Path("catalogueId") String catalogueId,
                                                  @Path("categoryId") String categoryId,
                                                  @Body ProductCategoryUpdate productCategoryUpdate,
                                                  @Header("If-Match") String etag,
                                                  @Query("field") List<String> fields,
                                                  @Query("excludeField") List<String> excludedFields);

    /**
     * The literal segment tree sits where getProductCategory puts the category id, so a category
     * whose id is tree would be requested through the same URL as this call. The reply is parsed
     * as a list of ProductCategoryNode rather than ProductCategory.
     */
    @GET("mswitch-server/v1/productCatalogues/{catalogueId}/categories/tree")
    Single<List<ProductCategoryNode>> getProductCategoryTree(@Path("catalogueId") String catalogueId,
                                                             @Query("field") List<String> fields,
                                                             @Query("excludeField") List<String> excludedFields);

    @GET("mswitch-server/v1/productCatalogues/{catalogueId}/products")
    @Streaming
    Single<List<Product>> listProducts(@Path("catalogueId") String catalogueId,
                                       @Query("field") List<String> fields,
                                       @Query("excludeField") List<String> excludedFields,
                                       @QueryMap Map<String, String> optionalSearchParams,
                                       @Query("page") Integer page,
                                       @Query("size") Integer size,
                                       @Query("sort") List<String> sort);

    /**
     * Fetches one product by catalogue id and product id, narrowed by field and excludeField.
     */
    @GET("mswitch-server/v1/productCatalogues/{catalogueId}/products/{productId}")
    Single<Product> getProduct(@Path("catalogueId") String catalogueId, @Path("productId") String productId,
                               @Query("field") List<String> fields,
                               @Query("excludeField") List<String> excludedFields);

    /**
     * Posts a ProductInit into the catalogue named by the path; the created Product comes back
     * shaped by field and excludeField.
     */
    @POST("mswitch-server/v1/productCatalogues/{catalogueId}/products")
    Single<Product> createProduct(@Path("catalogueId") String catalogueId,
                                  @Body ProductInit productInit,
                                  @Query("field") List<String> fields,
                                  @Query("excludeField") List<String> excludedFields);

    /**
     * Deletes one product conditionally on the If-Match tag; completion carries no value.
     */
    @DELETE("mswitch-server/v1/productCatalogues/{catalogueId}/products/{productId}")
    Completable deleteProduct(@Path("catalogueId") String catalogueId, @Path("productId") String productId,
                              @Header("If-Match") String etag);

    /**
     * Sends the ProductUpdate with the tag in If-Match and parses the reply as a Product.
     */
    @PUT("mswitch-server/v1/productCatalogues/{catalogueId}/products/{productId}")
    Single<Product> updateProduct(@Path("catalogueId") String catalogueId, @Path("productId") String productId,
                                  @Body ProductUpdate entity, @Header("If-Match") String etag,
                                  @Query("field") List<String> fields,
                                  @Query("excludeField") List<String> excludedFields);

    /**
     * The stock sub-path answers with a list of ProductStock entries for the one product named in
     * the path.
     */
    @GET("mswitch-server/v1/productCatalogues/{catalogueId}/products/{productId}/stock")
    Single<List<ProductStock>> getProductStock(@Path("catalogueId") String catalogueId,
                                               @Path("productId") String productId,
                                               @Query("field") List<String> fields,
                                               @Query("excludeField") List<String> excludedFields);

    /**
     * Uses POST, not PUT, and sends a whole list of ProductStockUpdate as the body; the reply is
     * parsed as a list of the same element type. No If-Match is sent for stock.
     */
    @POST("mswitch-server/v1/productCatalogues/{catalogueId}/products/{productId}/stock")
    Single<List<ProductStockUpdate>> updateProductStock(@Path("catalogueId") String catalogueId,
                                                        @Path("productId") String productId,
                                                        @Body List<ProductStockUpdate> productStocks,
                                                        @Query("field") List<String> fields,
                                                        @Query("excludeField") List<String> excludedFields);

    @GET("mswitch-server/v1/productCatalogues/{catalogueId}/products/{productId}/image?originalSize=true")
    Single<ResponseBody> getProductImageOriginal(
            @Path("catalogueId") String catalogueId, @Path("productId") String productId,
            @QueryMap Map<String, String> queryMap);

    /**
     * Same image sub-path without the fixed originalSize flag, so any size options come only from
     * queryMap; the body is again fully buffered.
     */
    @GET("mswitch-server/v1/productCatalogues/{catalogueId}/products/{productId}/image")
    Single<ResponseBody> getProductImage(@Path("catalogueId") String catalogueId,
                                         @Path("productId") String productId,
                                         @QueryMap Map<String, String> queryMap);

    /**
     * Sends updateFrom as the date query parameter and omits it when null. The literal segment
     * changed takes the place of productId in getProduct's path, so a product whose id is changed
     * would be requested through the same URL as this call.
     */
    @GET("mswitch-server/v1/productCatalogues/{catalogueId}/products/changed")
    Single<ProductChanged> getProductChanges(@Path("catalogueId") String catalogueId,
                                             @Query("date") OffsetDateTime updateFrom);

    /**
     * Dates, enums and list elements are written through Retrofit's string conversion; operations
     * and statuses each repeat once per element, e.g. two statuses give statuses=X&statuses=Y in
     * the query.
     */
    @GET("mswitch-server/v1/sales/stats")
    Single<List<SaleStatistics>> getSaleStatistics(@Query("merchantId") String merchantId, @Query("currency") String currency,
                                                   @Query("periodFrom") OffsetDateTime periodFrom, @Query("periodTo") OffsetDateTime periodTo,
                                                   @Query("period") PeriodGrouping periodGrouping, @Query("groupBy") SaleStatisticsGroupingType groupingType,
                                                   @Query("operations") List<SaleOperation> operations, @Query("statuses") List<SaleStatisticsStatus> statuses);

    /**
     * Same path as getSaleStatistics, but grouping, operations and statuses are plain strings, and
     * groupBy may repeat. There is no period argument, so any further option must come through the
     * options map, which also adds field and excludeField alongside.
     */
    @GET("mswitch-server/v1/sales/stats")
    Single<List<SaleStatistics>> getFilteredSaleStatistics(@Query("merchantId") String merchantId, @Query("currency") String currency,
                                                           @Query("periodFrom") OffsetDateTime periodFrom, @Query("periodTo") OffsetDateTime periodTo,
                                                           @QueryMap Map<String, String> options,
                                                           @Query("groupBy") List<String> grouping,
                                                           @Query("operations") List<String> operations,
                                                           @Query("statuses") List<String> statuses,
                                                           @Query("field") List<String> fields,
                                                           @Query("excludeField") List<String> excludedFields);
}

/*
 * Adapts the MswitchApi interface onto the MSwitchApi client held in api. Most overrides convert
 * domain arguments with Converters and a converter object, call one client endpoint, and map the
 * reactive result back through a mapper object. Optional filters arrive as key/value pair lists
 * and are folded into query maps by toMapOrEmpty; searchSales and getSaleStatisticsByParams first
 * split repeatable keys into separate value lists. Versions for optimistic updates are sent as
 * weak ETags, built by ETagFormatter for updates and by String.format for deletes. The class holds
 * no state besides api, and only updateCashRegister chains two requests, reading the register
 * before writing it.
 */
package de.evlabex.epos.mswitch

import de.evlabex.epos.exceptions.validation.AmountTooHighException
import de.evlabex.epos.internal.converters.CashModelConverters
import de.evlabex.epos.internal.converters.InventoryConverter
import de.evlabex.epos.internal.converters.MerchantCashierConverter
import de.evlabex.epos.internal.converters.ModelConverters
import de.evlabex.epos.internal.converters.SaleConverters
import de.evlabex.epos.internal.converters.SaleConverters2
import de.evlabex.epos.internal.terminal.model.keys.RKIArtifact
import de.evlabex.epos.internal.terminal.model.keys.RKIRequest
import de.evlabex.epos.model.cashregisters.CashRegister
import de.evlabex.epos.model.cashregisters.cashoperations.CashOperation
import de.evlabex.epos.model.cashregisters.cashoperations.CashOperationInit
import de.evlabex.epos.model.cashregisters.shift.CashRegisterShift
import de.evlabex.epos.model.cashregisters.shift.CashRegisterShiftClose
import de.evlabex.epos.model.cashregisters.shift.CashRegisterShiftOpen
import de.evlabex.epos.model.cashregisters.shift.CashRegisterShifts
import de.evlabex.epos.model.configuration.TerminalConfigurationSet
import de.evlabex.epos.model.erp.MerchantCashier
import de.evlabex.epos.model.erp.MerchantCashierUpdate
import de.evlabex.epos.model.erp.PinValidity
import de.evlabex.epos.model.erp.configuration.ErpConfiguration
import de.evlabex.epos.model.erp.configuration.ErpSystemType
import de.evlabex.epos.model.file.FileRecord
import de.evlabex.epos.model.file.FileRecordCategory
import de.evlabex.epos.model.inventory.BarcodeType
import de.evlabex.epos.model.inventory.Catalogue
import de.evlabex.epos.model.inventory.CatalogueInit
import de.evlabex.epos.model.inventory.CategoryNode
import de.evlabex.epos.model.inventory.Product
import de.evlabex.epos.model.inventory.ProductCatalogueUpdate
import de.evlabex.epos.model.inventory.ProductCategory
import de.evlabex.epos.model.inventory.ProductCategoryInit
import de.evlabex.epos.model.inventory.ProductCategoryUpdate
import de.evlabex.epos.model.inventory.ProductChanges
import de.evlabex.epos.model.inventory.ProductInit
import de.evlabex.epos.model.inventory.ProductStock
import de.evlabex.epos.model.inventory.ProductStockUpdate
import de.evlabex.epos.model.inventory.ProductUpdate
import de.evlabex.epos.model.merchant.Shop
import de.evlabex.epos.model.sale.operation.ModifyPurchaseSale2
import de.evlabex.epos.model.sale.operation.SaleBase
import de.evlabex.epos.model.sale.response.SaleResponse2
import de.evlabex.epos.model.sale.sales.Filter
import de.evlabex.epos.model.sale.sales.Sale
import de.evlabex.epos.model.sale.sales.SaleLight
import de.evlabex.epos.model.security.PasswordChange
import de.evlabex.epos.model.security.PasswordPolicy
import de.evlabex.epos.model.security.PasswordResetRequest
import de.evlabex.epos.model.security.UsernameRemindRequest
import de.evlabex.epos.model.taxcategory.TaxCategory
import de.evlabex.epos.model.terminal.AvailableUpdates
import de.evlabex.epos.model.terminal.Terminal
import de.evlabex.epos.model.terminal.TerminalRegistration
import de.evlabex.epos.model.user.User
import de.evlabex.epos.model.with.WithPagination
import de.evlabex.epos.mswitch.etag.ETagFormatter
import de.evlabex.epos.mswitch.model.erp.Pin
import de.evlabex.epos.util.Converters
import de.evlabex.epos.util.RxUtil
import de.evlabex.epos.util.updater.CashRegisterUpdater
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.ResponseBody
import org.threeten.bp.OffsetDateTime

/**
 * Every override forwards to the MSwitchApi passed in as api, a different type from the MswitchApi
 * interface implemented here despite the near-identical name; the adapter adds only argument
 * conversion, result mapping and the weak ETag headers.
 */
class SwitchPublicApiAdapter(private val api: MSwitchApi) : de.evlabex.epos.mswitch.MswitchApi {

    /**
     * Sends a username-reminder request built from the email argument and completes when the
     * client's Completable completes; nothing is mapped back.
     */
    override fun deleteFile(email: String): Completable = api.remindUsername(UsernameRemindRequest(email = email))
    /**
     * Builds a password-reset request keyed by username, while resetTerminal below sends the same
     * request type keyed by email instead.
     */
    override fun activateTerminal(user: String): Completable = api.requestPasswordReset(PasswordResetRequest(username = user))

    override fun resetTerminal(mail: String): Completable = api.requestPasswordReset(PasswordResetRequest(email = mail))

    override fun changePassword(passwordChange: PasswordChange): Completable = api.changePassword(passwordChange)

    override fun getPasswordPolicy(): Single<PasswordPolicy> = api.getPasswordPolicy()


    override fun getUser(fields: List<String>?, excludeFields: List<String>?): Single<User> = api.getCurrentUser(fields, excludeFields)

    /**
     * Vendor, model and serial number are not separate endpoint arguments; they go into the
     * request through a RkiRequestConverter built for this call, and the returned keys are mapped
     * with RkiArtifactMapper.
     */
    override fun requestRkiArtifact(rkiRequestDto: RKIRequest, vendor: String, model: String, serialNo: String): Single<RKIArtifact> =
            api.createRkiKeys(Converters.convert(rkiRequestDto, ModelConverters.RkiRequestConverter(vendor, model, serialNo))).map(RkiArtifactMapper)

    /**
     * The terminal is identified by vendor, model and serial number passed as separate arguments,
     * and the configuration set is produced by TerminalConfigurationMapper.
     */
    override fun getTerminalConfiguration(vendor: String, model: String, serialNumber: String, fields: List<String>?, excludeFields: List<String>?): Single<TerminalConfigurationSet> =
            api.getTerminalConfigurations(vendor, model, serialNumber, fields, excludeFields).map(TerminalConfigurationMapper)

    /**
     * The optional params pairs become a query map, with null giving an empty map, while the
     * terminal identity is passed as its own three arguments.
     */
    override fun getAvailableUpdates(vendor: String, model: String, serialNumber: String, params: List<Pair<String, String>>?, fields: List<String>?, excludeFields: List<String>?): Single<AvailableUpdates> =
            api.getTerminalUpdates(vendor, model, serialNumber, params.toMapOrEmpty(), fields, excludeFields).map(ResourceUpdateMapper)


    /**
     * The raw ResponseBody is returned unmapped, so the caller reads the download and is
     * responsible for closing the body.
     */
    override fun downloadFile(idFile: String): Single<ResponseBody> = api.getUpdateFile(idFile)


    /**
     * The registration is converted by terminalRegistrationConverter before sending, and the
     * registered terminal comes back through TerminalMapper.
     */
    override fun registerTerminal(terminalRegistration: TerminalRegistration, fields: List<String>?, excludeFields: List<String>?): Single<Terminal> =
            api.registerTerminal(Converters.convert(terminalRegistration, ModelConverters.terminalRegistrationConverter), fields, excludeFields).map(TerminalMapper)

    /**
     * Sale creation and modifyPurchaseSale both build requests with SaleConverters2 but map
     * responses with different objects: SaleResponseMapperAlt here, SaleResponseMapper for
     * modifications.
     */
    override fun createSale(sale: SaleBase): Single<SaleResponse2> = api.createSale(Converters.convert(sale, SaleConverters2.saleRequestConverter)).map(SaleResponseMapperAlt)

    override fun modifyPurchaseSale(sale: ModifyPurchaseSale2): Single<SaleResponse2> = api.createModifyPurchaseSale(Converters.convert(sale, SaleConverters2.modifyPurchaseSaleConverter)).map(SaleResponseMapper)

    /**
     * Spreads the Filter into positional endpoint arguments: type and status go through
     * SaleConverters, order is sent as its toString text, and the rest pass as they are. Many
     * neighbouring parameters share a type, so a reordering would still compile and send values
     * under the wrong names.
     */
    override fun findSales(filter: Filter): Single<List<SaleLight>> =
            api.searchSales(Converters.convert(filter.type, SaleConverters.saleTypeFromModelConverter),
                    Converters.convert(filter.status, SaleConverters.saleStatusFromModelConverter),
                    filter.paymentType, filter.dateFrom, filter.dateTo, filter.amountFrom, filter.amountTo, filter.cardHolderName, filter.saleId,
                    filter.fullTextSearch, filter.page, filter.size, filter.order.toString(), filter.merchantId, filter.merchantReceiptNumber).map(SaleLightListMapperAlt)

    /**
     * Looks up sales by the original sale id and returns them as a list mapped by SaleListMapper.
     */
    override fun getSales(originalSaleId: String): Single<List<Sale>> =
            api.getSales(originalSaleId).map(SaleListMapper)

    // Multi-valued filters are sent as separate lists; all other params go into the query map
    override fun searchSales(params: List<Pair<String, String>>?, fields: List<String>?, excludeFields: List<String>?,
                             page: Int?, size: Int?, sort: List<Pair<String, WithPagination.Order>>?): Single<List<Sale>> =
            api.listSales(params?.filter { it.first != "transactionStatus" }
                    ?.filter { it.first != "saleStatus" }
                    ?.filter { it.first != "operation" }
                    ?.filter { it.first != "transactionType" }
                    .toMapOrEmpty(),
                    params?.filter { it.first == "transactionStatus" }?.map { it.second },
                    params?.filter { it.first == "saleStatus" }?.map { it.second },
                    params?.filter { it.first == "operation" }?.map { it.second },
                    params?.filter { it.first == "transactionType" }?.map { it.second },
                    fields, excludeFields,
                    page, size, sort?.let { sort.formatSortOrders() }).map(SaleListMapperAlt)

    /**
     * A single merchantReceiptId still yields a list, mapped by SaleLightListMapper.
     */
    override fun getSale(merchantReceiptId: Long): Single<List<SaleLight>> = api.getSale(merchantReceiptId).map(SaleLightListMapper)

    /**
     * Fetches one sale by id, with fields and excludeFields passed through unchanged.
     */
    override fun findSale(id: String, fields: List<String>?, excludeFields: List<String>?): Single<Sale> = api.getSaleById(id, fields, excludeFields).map(SaleMapper)

    /**
     * Each StatisticsFilter part is converted on its own through SaleConverters: period and
     * groupBy into grouping values, operations and status into their endpoint forms; merchant,
     * currency and the period bounds are passed unchanged.
     */
    override fun getSaleStatistics(merchantId: String, currency: String, periodFrom: OffsetDateTime, periodTo: OffsetDateTime, filter: de.evlabex.epos.model.sale.sales.StatisticsFilter): Single<List<de.evlabex.epos.model.sale.sales.SaleStatistics>> =
            api.getSaleStatistics(merchantId, currency, periodFrom, periodTo,
                    Converters.convert(filter.period, SaleConverters.periodGroupingFromModelConverter),
                    Converters.convert(filter.groupBy, SaleConverters.saleStatisticsGroupingTypeFromModelConverter),
                    Converters.convert(filter.operations, SaleConverters.saleOperationFromModelConverter),
                    Converters.convert(filter.status, SaleConverters.saleStatisticsStatusFromModelConverter)).map(SaleStatisticsListMapper)

    // Multi-valued filters are sent as separate lists; all other params go into the query map
    override fun getSaleStatisticsByParams(merchantId: String, currency: String, periodFrom: OffsetDateTime, periodTo: OffsetDateTime, params: List<Pair<String, String>>?, fields: List<String>?, excludeFields: List<String>?): Single<List<de.evlabex.epos.model.sale.sales.SaleStatistics>> =
            api.getFilteredSaleStatistics(merchantId, currency, periodFrom, periodTo, params?.filter { it.first != "groupBy" }
                    ?.filter { it.first != "operations" }
                    ?.filter { it.first != "statuses" }.toMapOrEmpty(),
                    params?.filter { it.first == "groupBy" }?.map { it.second },
                    params?.filter { it.first == "operations" }?.map { it.second },
                    params?.filter { it.first == "statuses" }?.map { it.second },
                    fields, excludeFields).map(SaleStatisticsListMapperAlt)

    /**
     * Sends an email receipt for sale id: the address is wrapped by emailReceiptRequestFactory,
     * and the receipt type is the first value of any "type" pair, or null when params is null or
     * holds none. For [(type, A), (type, B)] only A is sent.
     */
    override fun updateParams(id: String, email: String, params: List<Pair<String, String>>?): Completable =
            api.sendReceipt(id, Converters.convert(email, SaleConverters.emailReceiptRequestFactory), params?.filter { it.first == "type" }?.map { it.second }?.firstOrNull())

    /**
     * Uses the same receipt endpoint as updateParams, but the request comes from
     * phoneReceiptRequestFactory, so it addresses a phone number; the type is chosen the same way.
     */
    override fun cancelOperation(id: String, phone: String, params: List<Pair<String, String>>?): Completable =
            api.sendReceipt(id, Converters.convert(phone, SaleConverters.phoneReceiptRequestFactory), params?.filter { it.first == "type" }?.map { it.second }?.firstOrNull())


    /**
     * Here and in searchSales a null sort skips formatSortOrders and passes null, whereas
     * getProducts and the other list methods call formatSortOrders on the possibly null list
     * directly.
     */
    override fun getCatalogues(fields: List<String>?, excludeFields: List<String>?, params: List<Pair<String, String>>?,
                               page: Int?, size: Int?, sort: List<Pair<String, WithPagination.Order>>?): Single<List<Catalogue>> =
            api.listProductCatalogues(fields, excludeFields, params.toMapOrEmpty(),
                    page, size, sort?.let { sort.formatSortOrders() }).map(ProductCatalogueListMapper)

    override fun getCatalogue(catalogueId: String, fields: List<String>?, excludeFields: List<String>?): Single<Catalogue> =
            api.getProductCatalogue(catalogueId, fields, excludeFields).map(ProductCatalogueMapper)

    /**
     * Category listing takes only a query map besides the catalogue id, with no field selection or
     * paging arguments.
     */
    override fun getProductCategories(catalogueId: String, params: List<Pair<String, String>>?): Single<List<ProductCategory>> =
            api.listProductCategories(catalogueId, params.toMapOrEmpty()).map(ProductCategoryListMapper)

    /**
     * Single-category reads use ProductCategoryMapper2, while updates use ProductCategoryMapper
     * and creates use ProductCategoryMapperAlt.
     */
    override fun getProductCategory(catalogueId: String, categoryId: String, fields: List<String>?, excludeFields: List<String>?): Single<ProductCategory> =
            api.getProductCategory(catalogueId, categoryId, fields, excludeFields).map(ProductCategoryMapper2)

    override fun getCategoryTree(catalogueId: String, fields: List<String>?, excludeFields: List<String>?): Single<List<CategoryNode>> =
            api.getProductCategoryTree(catalogueId, fields, excludeFields).map(ProductCategoryNodeListMapper)

    /**
     * The Long version is turned into a weak ETag by ETagFormatter.formatWeakETag and sent with
     * the converted update; the response is mapped by ProductCategoryMapper.
     */
    override fun updateProductCategory(catalogueId: String, categoryId: String, version: Long, productCategoryUpdate: ProductCategoryUpdate, fields: List<String>?, excludeFields: List<String>?): Single<ProductCategory> =
            api.updateProductCategory(catalogueId, categoryId, Converters.convert(productCategoryUpdate, InventoryConverter.productCategoryUpdateConverter), ETagFormatter.formatWeakETag(version), fields, excludeFields).map(ProductCategoryMapper)


    /**
     * Deletes take the version as a String and wrap it inline, so version "7" is sent as W/"7".
     * Callers must pass the bare version: an already quoted tag such as "\"7\"" would come out as
     * W/""7"".
     */
    override fun deleteProductCategory(catalogueId: String, categoryId: String, version: String): Completable =
            api.deleteProductCategory(catalogueId, categoryId, String.format("W/\"%s\"", version))

    /**
     * The mapper is constructed per call with catalogueId, so it has the requested catalogue id
     * alongside the response.
     */
    override fun getProduct(catalogueId: String, productId: String, fields: List<String>?, excludeFields: List<String>?): Single<Product> =
            api.getProduct(catalogueId, productId, fields, excludeFields).map(ProductMapper2(catalogueId))

    /**
     * Creation maps through ProductMapperAlt, which is also built per call with the catalogue id.
     */
    override fun createProduct(catalogueId: String, productInit: ProductInit, fields: List<String>?, excludeFields: List<String>?): Single<Product> =
            api.createProduct(catalogueId, Converters.convert(productInit, InventoryConverter.productInitConverter), fields, excludeFields).map(ProductMapperAlt(catalogueId))

    /**
     * The update sends a weak ETag from the Long version and maps the result with ProductMapper
     * for the same catalogue.
     */
    override fun updateProduct(catalogueId: String, productId: String, version: Long, productUpdate: ProductUpdate, fields: List<String>?, excludeFields: List<String>?): Single<Product> =
            api.updateProduct(catalogueId, productId, Converters.convert(productUpdate, InventoryConverter.productUpdateConverter), ETagFormatter.formatWeakETag(version), fields, excludeFields).map(ProductMapper(catalogueId))

    /**
     * Builds the weak ETag inline in the same way as deleteProductCategory.
     */
    override fun deleteProduct(catalogueId: String, productId: String, version: String): Completable =
            api.deleteProduct(catalogueId, productId, String.format("W/\"%s\"", version))

    /**
     * Params become a query map and sort is formatted even when null; each page is turned into
     * products by a ProductListConverter bound to catalogueId.
     */
    override fun getProducts(catalogueId: String, fields: List<String>?, excludeFields: List<String>?, params: List<Pair<String, String>>?,
                             page: Int?, size: Int?, sort: List<Pair<String, WithPagination.Order>>?): Single<List<Product>> =
            api.listProducts(catalogueId, fields, excludeFields, params.toMapOrEmpty(),
                    page, size, sort.formatSortOrders()).map(ProductListConverter(catalogueId))

    /**
     * Stock is looked up by external ids within one shop and mapped with
     * ErpProductStockListMapper, unlike getProductStockList, which reads by catalogue and product.
     */
    override fun getProductStocks(externalIds: List<String>, shopId: String, fields: List<String>?, excludeFields: List<String>?): Single<List<ProductStock>> =
            api.listErpProductStock(externalIds, shopId, fields, excludeFields).map(ErpProductStockListMapper)

    override fun getProductStockList(catalogueId: String, productId: String, fields: List<String>?, excludeFields: List<String>?): Single<List<ProductStock>> =
            api.getProductStock(catalogueId, productId, fields, excludeFields).map(ProductStockListMapper)

    /**
     * The response is flattened into single elements through StockUpdateListPassThrough, each is
     * mapped with StockUpdateMapper, and toList gathers them back into one Single list in emission
     * order; an empty response gives an empty list.
     */
    override fun updateProductStocks(catalogueId: String, productId: String, stockUpdate: List<ProductStockUpdate>, fields: List<String>?, excludeFields: List<String>?): Single<List<ProductStockUpdate>> =
            api.updateProductStock(catalogueId, productId, Converters.convert(stockUpdate, InventoryConverter.reverseProductStockUpdateConverter), fields, excludeFields)
                    .flattenAsObservable(StockUpdateListPassThrough).map(StockUpdateMapper).toList()

    /**
     * Requests product changes relative to date for one catalogue; ProductChangedMapper is bound
     * to that catalogue id.
     */
    override fun getProductChanges(catalogueId: String, date: OffsetDateTime): Single<ProductChanges> =
            api.getProductChanges(catalogueId, date).map(ProductChangedMapper(catalogueId))

    /**
     * Despite the plural name this returns one ProductImage, read from the original-image endpoint
     * and mapped by ProductImageMapper2.
     */
    override fun getProductImages(catalogueId: String, productId: String, params: List<Pair<String, String>>?): Single<de.evlabex.epos.model.inventory.ProductImage> =
            api.getProductImageOriginal(catalogueId, productId, params.toMapOrEmpty()).map(ProductImageMapper2)

    /**
     * Reads from the plain image endpoint with ProductImageMapper, passing params as a query map.
     */
    override fun getProductImage(catalogueId: String, productId: String, params: List<Pair<String, String>>?): Single<de.evlabex.epos.model.inventory.ProductImage> =
            api.getProductImage(catalogueId, productId, params.toMapOrEmpty()).map(ProductImageMapper)

    override fun getTaxCategories(fields: List<String>?, excludeFields: List<String>?, params: List<Pair<String, String>>?): Single<List<TaxCategory>> =
            api.listTaxCategories(fields, excludeFields, params.toMapOrEmpty()).map(TaxCategoryListMapper)

    /**
     * The version string comes from the plain-text version endpoint.
     */
    override fun getVersion(): Single<String> = api.getServerVersionPlain().map(ServerVersionMapper)

    /**
     * Server time is taken from the version endpoint's response through ServerTimeMapper, not from
     * a separate time call.
     */
    override fun getServerTime(): Single<OffsetDateTime> = api.getServerVersion().map(ServerTimeMapper)

    override fun getMerchantCashiers(fields: List<String>?, excludeFields: List<String>?, params: List<Pair<String, String>>?,
                                     page: Int?, size: Int?, sort: List<Pair<String, WithPagination.Order>>?): Single<List<MerchantCashier>> =
            api.listCashiers(fields, excludeFields, params.toMapOrEmpty(),
                    page, size, sort.formatSortOrders()).map(MerchantCashierListMapper)

    /**
     * The cashier update carries a weak ETag from version and also accepts query params, which the
     * other update methods here do not.
     */
    override fun updateMerchantCashier(cashierId: String, merchantCashierUpdate: MerchantCashierUpdate, version: Long,
                                       fields: List<String>?, excludeFields: List<String>?, params: List<Pair<String, String>>?): Single<MerchantCashier> =
            api.updateCashier(cashierId, Converters.convert(merchantCashierUpdate, MerchantCashierConverter.updateConverter),
                    ETagFormatter.formatWeakETag(version), fields, excludeFields, params.toMapOrEmpty()).map(MerchantCashierMapper)

    /**
     * The raw pin string is wrapped in the Pin model before it is sent, and the answer is mapped
     * to PinValidity.
     */
    override fun validatePin(cashierId: String, pin: String): Single<PinValidity> =
            api.validateCashierPin(cashierId, Pin(pin)).map(PinValidityMapper)

    /**
     * The domain ErpSystemType is converted to the client's form by erpSystemTypeConverter before
     * the request.
     */
    override fun getErpConfigurations(merchantId: String, erpSystemType: ErpSystemType): Single<List<ErpConfiguration>> =
            api.getErpConfigurations(merchantId, Converters.convert(erpSystemType, InventoryConverter.erpSystemTypeConverter)).map(ErpConfigurationListMapper)

    override fun getCashRegisters(fields: List<String>?, excludeFields: List<String>?, params: List<Pair<String, String>>?,
                                  page: Int?, size: Int?, sort: List<Pair<String, WithPagination.Order>>?): Single<List<CashRegister>> =
            api.listCashRegisters(fields, excludeFields, params.toMapOrEmpty(), page, size, sort.formatSortOrders()).map(CashRegisterListMapper)

    /**
     * Reads map with CashRegisterMapper2, while the result of updateCashRegister goes through
     * CashRegisterMapper.
     */
    override fun getCashRegister(cashRegisterId: String, fields: List<String>?, excludeFields: List<String>?): Single<CashRegister> =
            api.getCashRegister(cashRegisterId, fields, excludeFields).map(CashRegisterMapper2)

    // Loads the current register, lets the updater apply its changes, then sends the update with the chosen version
    override fun updateCashRegister(cashRegisterId: String, cashRegisterUpdater: CashRegisterUpdater, fields: List<String>?, excludeFields: List<String>?): Single<CashRegister> =
            api.getCashRegister(cashRegisterId, null, null)
                    .flatMap { cashRegister ->
                        val register = Converters.convert(cashRegister, CashModelConverters.registerConverter)
                        // The updater works on register, the converted domain model; afterwards
                        // only the drawer serial number and drawer type are written back onto
                        // cashRegister, the object that is then converted into the update request.
                        cashRegisterUpdater.update(register)
                        cashRegister.cashDrawerSerialNo = register.cashDrawerSerialNo
                        // The drawer type needs converting back to the client form through
                        // CashDrawerTypeToMswitch, while the serial number is copied as is.
                        cashRegister.cashDrawerType = Converters.convert(register.cashDrawerType, de.evlabex.epos.internal.converters.CashDrawerTypeToMswitch)
                        // With isForceUpdate the version just read from the server is sent,
                        // otherwise the caller's ifMatchVersion; for a server version 5 and
                        // ifMatchVersion 3, a forced update sends 5 and a normal one sends 3.
                        val version = if (cashRegisterUpdater.isForceUpdate) cashRegister.version else cashRegisterUpdater.ifMatchVersion
                        // The request is built only after the write-back above, and fields and
                        // excludeFields shape only this write, since the read passes null for
                        // both.
                        api.updateCashRegister(cashRegisterId, Converters.convert(cashRegister, CashModelConverters.registerUpdateConverter), ETagFormatter.formatWeakETag(version), fields, excludeFields)
                    }
                    .map(CashRegisterMapper)

    /**
     * Lists operations of a whole register; getCashOperations below narrows them to one shift and
     * maps with CashOperationListMapperAlt.
     */
    override fun searchCashOperations(cashRegisterId: String, fields: List<String>?, excludeFields: List<String>?,
                                      params: List<Pair<String, String>>?, page: Int?, size: Int?, sort: List<Pair<String, WithPagination.Order>>?): Single<List<CashOperation>> =
            api.listCashOperations(cashRegisterId, fields, excludeFields, params.toMapOrEmpty(),
                    page, size, sort.formatSortOrders()).map(CashOperationListMapper)

    override fun getCashOperations(cashRegisterId: String, shiftId: String, fields: List<String>?, excludeFields: List<String>?,
                                   params: List<Pair<String, String>>?, page: Int?, size: Int?, sort: List<Pair<String, WithPagination.Order>>?): Single<List<CashOperation>> =
            api.listShiftCashOperations(cashRegisterId, shiftId, fields, excludeFields, params.toMapOrEmpty(),
                    page, size, sort.formatSortOrders()).map(CashOperationListMapperAlt)

    /**
     * The init model is converted by operationInitConverter, and the params map is sent alongside
     * the body.
     */
    override fun createCashOperation(cashRegisterId: String, cashOperationInit: CashOperationInit, fields: List<String>?, excludeFields: List<String>?, params: List<Pair<String, String>>?): Single<CashOperation> =
            api.createCashOperation(cashRegisterId, Converters.convert(cashOperationInit, CashModelConverters.operationInitConverter), fields, excludeFields, params.toMapOrEmpty()).map(CashOperationMapper)

    /**
     * Reads one shift of a register and maps it with CashRegisterShiftMapper2.
     */
    override fun getCashRegisterShift(cashRegisterId: String, shiftId: String, fields: List<String>?, excludeFields: List<String>?, params: List<Pair<String, String>>?): Single<CashRegisterShift> =
            api.getCashRegisterShift(cashRegisterId, shiftId, fields, excludeFields, params.toMapOrEmpty()).map(CashRegisterShiftMapper2)

    /**
     * This and getCashRegisterShifts call the same listing endpoint with the same arguments; this
     * one yields a plain list, the other a CashRegisterShifts built by CashRegisterShiftsMapper.
     */
    override fun searchCashRegisterShifts(cashRegisterId: String, fields: List<String>?, excludeFields: List<String>?,
                                          params: List<Pair<String, String>>?, page: Int?, size: Int?, sort: List<Pair<String, WithPagination.Order>>?): Single<List<CashRegisterShift>> =
            api.listCashRegisterShifts(cashRegisterId, fields, excludeFields, params.toMapOrEmpty(),
                    page, size, sort.formatSortOrders()).map(CashRegisterShiftListMapper)

    override fun getCashRegisterShifts(cashRegisterId: String, fields: List<String>?, excludeFields: List<String>?,
                                       params: List<Pair<String, String>>?, page: Int?, size: Int?, sort: List<Pair<String, WithPagination.Order>>?): Single<CashRegisterShifts> =
            api.listCashRegisterShifts(cashRegisterId, fields, excludeFields, params.toMapOrEmpty(),
                    page, size, sort.formatSortOrders()).map(CashRegisterShiftsMapper)

    /**
     * Opening converts the request with shiftOpenConverter and maps the new shift with
     * ShiftMapperAlt, while closing uses CashRegisterShiftMapper.
     */
    override fun openCashRegisterShift(cashRegisterId: String, cashRegisterShiftOpen: CashRegisterShiftOpen, fields: List<String>?, excludeFields: List<String>?, params: List<Pair<String, String>>?): Single<CashRegisterShift> =
            api.openCashRegisterShift(cashRegisterId, Converters.convert(cashRegisterShiftOpen, CashModelConverters.shiftOpenConverter), fields, excludeFields, params.toMapOrEmpty()).map(ShiftMapperAlt)


    // Closing amounts with more than 12 digits are rejected before the request is sent
    override fun closeCashRegisterShift(cashRegisterId: String, cashRegisterShiftClose: CashRegisterShiftClose, fields: List<String>?, excludeFields: List<String>?, params: List<Pair<String, String>>?): Single<CashRegisterShift> =
            RxUtil.checkCondition(cashRegisterShiftClose.closingAmount.precision() > 12, AmountTooHighException())
                    .andThen(api.closeCashRegisterShift(cashRegisterId, Converters.convert(cashRegisterShiftClose, CashModelConverters.shiftCloseConverter), fields, excludeFields, params.toMapOrEmpty()))
                    .map(CashRegisterShiftMapper)
                    ?: Single.error(IllegalArgumentException())


    /**
     * Catalogue creation converts the init model with catalogueInitConverter and maps through
     * CatalogueMapperAlt, while updates use CatalogueMapper.
     */
    override fun createCatalogue(catalogue: CatalogueInit, fields: List<String>?, excludeFields: List<String>?): Single<Catalogue> =
            api.createProductCatalogue(Converters.convert(catalogue, InventoryConverter.catalogueInitConverter), fields, excludeFields).map(CatalogueMapperAlt)

    override fun updateProductCatalogue(catalogueId: String, version: Long, productCatalogueUpdate: ProductCatalogueUpdate, fields: List<String>?, excludeFields: List<String>?): Single<Catalogue> =
            api.updateProductCatalogue(catalogueId, Converters.convert(productCatalogueUpdate, InventoryConverter.catalogueUpdateConverter), ETagFormatter.formatWeakETag(version), fields, excludeFields).map(CatalogueMapper)

    /**
     * Wraps the String version inline as W/"version", the same as the other delete methods.
     */
    override fun deleteProductCatalogue(catalogueId: String, version: String): Completable =
            api.deleteProductCatalogue(catalogueId, String.format("W/\"%s\"", version))

    /**
     * The new category is converted with productCategoryInitConverter and mapped by
     * ProductCategoryMapperAlt.
     */
    override fun createProductCategory(catalogueId: String, category: ProductCategoryInit, fields: List<String>?, excludeFields: List<String>?): Single<ProductCategory> =
            api.createProductCategory(catalogueId, Converters.convert(category, InventoryConverter.productCategoryInitConverter), fields, excludeFields).map(ProductCategoryMapperAlt)

    /**
     * Barcode types take paging and sort but no params map.
     */
    override fun getBarcodeTypes(fields: List<String>?, excludeFields: List<String>?, page: Int?, size: Int?, sort: List<Pair<String, WithPagination.Order>>?): Single<List<BarcodeType>> =
            api.listBarcodeTypes(fields, excludeFields, page, size, sort.formatSortOrders()).map(BarcodeTypeListMapper)

    /**
     * A null list gives an empty map, and for duplicate keys toMap keeps the last pair, so [(a,
     * 1), (a, 2)] becomes {a=2}. searchSales therefore moves repeatable keys out before calling
     * this: params [(saleStatus, A), (saleStatus, B), (merchantId, m1)] give the map
     * {merchantId=m1} and the saleStatus list [A, B], with the other lists empty, or null when
     * params is null.
     */
    private fun <K, V> List<Pair<K, V>>?.toMapOrEmpty(): Map<K, V> = this?.toMap() ?: emptyMap()

    /**
     * File, shop and file-category calls return the client's results directly with no mapper, so
     * the client's return types are the ones exposed here.
     */
    override fun getFileRecords(merchantId: String, category: String, fields: List<String>?, excludeFields: List<String>?): Single<List<FileRecord>> =
            api.listFiles(merchantId, category, fields, excludeFields)

    override fun getFileRecord(idFile: String, fields: List<String>?, excludeFields: List<String>?): Single<FileRecord> =
            api.getFileRecord(idFile, fields, excludeFields)

    /**
     * Returns the raw file body unmapped, as downloadFile does for update files.
     */
    override fun getFile(id: String): Single<ResponseBody> = api.getFile(id)


    override fun getFileRecordCategories(fields: List<String>?, excludeFields: List<String>?): Single<List<FileRecordCategory>> =
            api.listFileCategories(fields, excludeFields)

    /**
     * Shops are listed per merchant with a query map, paging and a sort formatted even when null.
     */
    override fun getShops(merchantId: String, fields: List<String>?, excludeFields: List<String>?,
                          params: List<Pair<String, String>>?, page: Int?, size: Int?, sort: List<Pair<String, WithPagination.Order>>?): Single<List<Shop>> =
            api.listShops(merchantId, fields, excludeFields, params.toMapOrEmpty(),
                    page, size, sort.formatSortOrders())

    override fun getShop(merchantId: String, shopId: String, fields: List<String>?, excludeFields: List<String>?): Single<Shop> =
            api.getShop(merchantId, shopId, fields, excludeFields)
}

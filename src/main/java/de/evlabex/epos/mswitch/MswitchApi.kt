package de.evlabex.epos.mswitch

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
import de.evlabex.epos.model.inventory.ProductImage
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
import de.evlabex.epos.model.sale.sales.SaleStatistics
import de.evlabex.epos.model.sale.sales.StatisticsFilter
import de.evlabex.epos.model.security.PasswordChange
import de.evlabex.epos.model.security.PasswordPolicy
import de.evlabex.epos.model.taxcategory.TaxCategory
import de.evlabex.epos.model.terminal.AvailableUpdates
import de.evlabex.epos.model.terminal.Terminal
import de.evlabex.epos.model.terminal.TerminalRegistration
import de.evlabex.epos.model.user.User
import de.evlabex.epos.model.with.WithPagination
import de.evlabex.epos.util.updater.CashRegisterUpdater

import io.reactivex.Completable
import io.reactivex.Single

import okhttp3.ResponseBody

import org.threeten.bp.OffsetDateTime

interface MswitchApi {
    /**
     * Change user password
     *
     * @return Completable
     *
     */
    fun changePassword(passwordChange: PasswordChange): Completable

    /**
     * Update terminal parameters
     *
     * @param terminalId Terminal id, which id corresponds to the authenticated user
     * @param version Version of the client response should come from
     * @param params Configuration parameters
     * @return Completable
     *
     */
    fun updateParams(terminalId: String, version: String, params: List<Pair<String, String>>?): Completable

    /**
     * Request a RKI artifact
     *
     * @param rkiRequest RKI artifact request body
     * @param shopId Shop ID to which terminal authenticated user assigned
     * @return RKI artifact
     *
     */
    fun requestRkiArtifact(rkiRequest: RKIRequest, shopId: String, cashRegisterId: String, terminalId: String): Single<RKIArtifact>

    /**
     * Create a product catalogue metadata
     *
     * @param catalogueInit Catalogue to create
     * @return Created catalogue
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     *
     */
    fun createCatalogue(catalogueInit: CatalogueInit, includedFields: List<String>?, excludedFields: List<String>?): Single<Catalogue>

    /**
     * Find sales for a merchant
     *
     * @param filter Search filter
     * @return filtered SALE objects
     *
     */
    fun findSales(filter: Filter): Single<List<SaleLight>>

    /**
     * Register a terminal with the system
     *
     * @param terminalRegistration Activation code
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @return Terminal creation metadata
     *
     */
    fun registerTerminal(terminalRegistration: TerminalRegistration, includedFields: List<String>?, excludedFields: List<String>?): Single<Terminal>

    /**
     * Update a product catalogue
     *
     * @param catalogueId Catalogue ID
     * @param version Version of the client request should update from
     * @param catalogueUpdate Product catalogue metadata
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @return Catalogue
     *
     */
    fun updateProductCatalogue(catalogueId: String, version: Long, catalogueUpdate: ProductCatalogueUpdate, includedFields: List<String>?, excludedFields: List<String>?): Single<Catalogue>

    /**
     * Create a cash operation
     *
     * @param cashOperationInit Operation data
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @return Cash operation
     *
     */
    fun createCashOperation(cashRegisterId: String, cashOperationInit: CashOperationInit, includedFields: List<String>?, excludedFields: List<String>?, params: List<Pair<String, String>>?): Single<CashOperation>

    /**
     * Close any existing shift for requested cash register
     *
     * @param shiftClose Cash register shift close data
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @return Cash register shift
     *
     */
    fun closeCashRegisterShift(shopId: String, shiftClose: CashRegisterShiftClose, includedFields: List<String>?, excludedFields: List<String>?, params: List<Pair<String, String>>?): Single<CashRegisterShift>

    /**
     * Open a cash register shift
     *
     * @param cashRegisterId Cash register id, which id corresponds to the authenticated user
     * @param shiftOpen Cash register shift open data
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @return Cash register shift
     *
     */
    fun openCashRegisterShift(cashRegisterId: String, shiftOpen: CashRegisterShiftOpen, includedFields: List<String>?, excludedFields: List<String>?, params: List<Pair<String, String>>?): Single<CashRegisterShift>

    /**
     * Update merchant cashier
     *
     * @param merchantId Merchant id, which id corresponds with the authenticated user
     * @param cashierUpdate Cashier attributes that might be updated
     * @param version Version of the client request should update from
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @return Merchant cashier
     *
     */
    fun updateMerchantCashier(merchantId: String, cashierUpdate: MerchantCashierUpdate, version: Long, includedFields: List<String>?, excludedFields: List<String>?, params: List<Pair<String, String>>?): Single<MerchantCashier>

    /**
     * List merchant ERP configurations
     *
     * @param merchantId Merchant id, which id corresponds to the authenticated user
     * @param systemType Type of the ERP system
     * @return ERP configurations
     *
     */
    fun getErpConfigurations(merchantId: String, systemType: ErpSystemType): Single<List<ErpConfiguration>>

    /**
     * Create a product category
     *
     * @param catalogueId Catalogue ID
     * @param categoryInit Product category metadata
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @return Product category
     *
     */
    fun createProductCategory(catalogueId: String, categoryInit: ProductCategoryInit, includedFields: List<String>?, excludedFields: List<String>?): Single<ProductCategory>

    /**
     * Create a product
     *
     * @param catalogueId Catalogue ID
     * @param productInit Product metadata
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @return Product
     *
     */
    fun createProduct(catalogueId: String, productInit: ProductInit, includedFields: List<String>?, excludedFields: List<String>?): Single<Product>

    /**
     * Update a cash register
     *
     * @param cashRegisterId Cash register id, which id corresponds to the authenticated user
     * @param cashRegisterUpdater Cash register fields that might be updated
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @return Cash register
     *
     */
    fun updateCashRegister(cashRegisterId: String, cashRegisterUpdater: CashRegisterUpdater, includedFields: List<String>?, excludedFields: List<String>?): Single<CashRegister>

    /**
     * Update a product category
     *
     * @param catalogueId Catalogue ID
     * @param categoryId Product category ID
     * @param version Version of the client request should update from
     * @param categoryUpdate Product category metadata
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @return Product category
     *
     */
    fun updateProductCategory(catalogueId: String, categoryId: String, version: Long, categoryUpdate: ProductCategoryUpdate, includedFields: List<String>?, excludedFields: List<String>?): Single<ProductCategory>

    /**
     * Update a product
     *
     * @param catalogueId Catalogue ID
     * @param productId Product ID
     * @param version Version of the client request should update from
     * @param productUpdate Product metadata
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @return Product
     *
     */
    fun updateProduct(catalogueId: String, productId: String, version: Long, productUpdate: ProductUpdate, includedFields: List<String>?, excludedFields: List<String>?): Single<Product>

    /**
     * Get terminal configuration
     *
     * @param terminalId Terminal id, which id corresponds to the authenticated user
     * @param cashRegisterId Terminal cash register id.
     * @param shopId Shop id, which id corresponds to the authenticated user
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @return Terminal configuration set
     *
     */
    fun getTerminalConfiguration(terminalId: String, shopId: String, cashRegisterId: String, includedFields: List<String>?, excludedFields: List<String>?): Single<TerminalConfigurationSet>

    /**
     * Update available
     *
     * @param terminalId Terminal id, which id corresponds to the authenticated user
     * @param cashRegisterId Cash register id, which id corresponds to the authenticated user
     * @param shopId Shop id, which id corresponds to the authenticated user
     * @param params Package version
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @return Available updates
     *
     */
    fun getAvailableUpdates(terminalId: String, shopId: String, cashRegisterId: String, params: List<Pair<String, String>>?, includedFields: List<String>?, excludedFields: List<String>?): Single<AvailableUpdates>

    /**
     * Get a product category
     *
     * @param catalogueId Catalogue ID
     * @param categoryId Product category ID
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @return Product category
     *
     */
    fun getProductCategory(catalogueId: String, categoryId: String, includedFields: List<String>?, excludedFields: List<String>?): Single<ProductCategory>

    /**
     * Update product stocks
     *
     * @param shopId Shop id to update stocks for
     * @param catalogueId Catalogue ID
     * @param stockUpdates Product stock updates
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @return Updated product stocks
     *
     */
    fun updateProductStocks(shopId: String, catalogueId: String, stockUpdates: List<ProductStockUpdate>, includedFields: List<String>?, excludedFields: List<String>?): Single<List<ProductStockUpdate>>

    /**
     * Get cash operations
     *
     * @param shopId Shop id where operations are stored
     * @param cashRegisterId Cash register id where operations are stored
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @param params GET query parameters
     * @param page Page number to return
     * @param size Size of the page
     * @param sortOrders List of sorting parameters
     * @return List of cash operations
     *
     */
    fun getCashOperations(shopId: String, cashRegisterId: String, includedFields: List<String>?, excludedFields: List<String>?, params: List<Pair<String, String>>?, page: Int?, size: Int?, sortOrders: List<Pair<String, WithPagination.Order>>?): Single<List<CashOperation>>

    /**
     * Get sale statistics
     *
     * @param shopId Shop id to get statistics data for
     * @param cashRegisterId Cash register id to get statistics data for
     * @param from Point in time from which statistical data is interesting
     * @param to Point in time till which statistical data is interesting
     * @param statisticsFilter Attribute based filter
     * @return Sales statistics
     *
     */
    fun getSaleStatistics(shopId: String, cashRegisterId: String, from: OffsetDateTime, to: OffsetDateTime, statisticsFilter: StatisticsFilter): Single<List<SaleStatistics>>

    /**
     * Get statistics based on search parameters
     *
     * @param shopId Shop id to get statistics data for
     * @param cashRegisterId Cash register id to get statistics data for
     * @param from Point in time from which statistical data is interesting
     * @param to Point in time till which statistical data is interesting
     * @param params Parameters to filter select sales that statistics will be calculated
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @return Sales statistics
     *
     */
    fun getSaleStatisticsByParams(shopId: String, cashRegisterId: String, from: OffsetDateTime, to: OffsetDateTime, params: List<Pair<String, String>>?, includedFields: List<String>?, excludedFields: List<String>?): Single<List<SaleStatistics>>

    /**
     * List product categories
     *
     * @param catalogueId Catalogue ID
     * @param params GET parameters
     * @return Product categories
     *
     */
    fun getProductCategories(catalogueId: String, params: List<Pair<String, String>>?): Single<List<ProductCategory>>

    /**
     * Find a sale
     *
     * @param saleId Sale id
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @return Sale already issued
     *
     */
    fun findSale(saleId: String, includedFields: List<String>?, excludedFields: List<String>?): Single<Sale>

    /**
     * List products
     *
     * @param catalogueId Catalogue ID
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @param params GET parameters
     * @param page Page number
     * @param size Size of the page
     * @param sortOrders List of sorting parameters
     * @return Products
     *
     */
    fun getProducts(catalogueId: String, includedFields: List<String>?, excludedFields: List<String>?, params: List<Pair<String, String>>?, page: Int?, size: Int?, sortOrders: List<Pair<String, WithPagination.Order>>?): Single<List<Product>>

    /**
     * Get product changes
     *
     * @param catalogueId Catalogue ID
     * @param since Point in time from when changes are needed
     * @return Product changes
     *
     */
    fun getProductChanges(catalogueId: String, since: OffsetDateTime): Single<ProductChanges>

    /**
     * List product stocks
     *
     * @param shopIds Shop ids to fetch product stocks for.
     * @param catalogueId Catalogue ID
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @return Product stocks
     *
     */
    fun getProductStocks(shopIds: List<String>, catalogueId: String, includedFields: List<String>?, excludedFields: List<String>?): Single<List<ProductStock>>

    /**
     * Get current user
     *
     *
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     *
     */
    fun getUser(includedFields: List<String>?, excludedFields: List<String>?): Single<User>

    /**
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @param page page number to return
     * @param size size of the page to return
     * @param sortOrders List of sorting parameters
     * @see BarcodeType
     */
    fun getBarcodeTypes(includedFields: List<String>?, excludedFields: List<String>?, page: Int?, size: Int?, sortOrders: List<Pair<String, WithPagination.Order>>?): Single<List<BarcodeType>>

    /**
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @param params GET params
     * @see TaxCategory
     */
    fun getTaxCategories(includedFields: List<String>?, excludedFields: List<String>?, params: List<Pair<String, String>>?) : Single<List<TaxCategory>>

    /**
     * Searches sales for merchant
     */
    fun searchSales(params: List<Pair<String, String>>?, includedFields: List<String>?, excludedFields: List<String>?, page: Int?, size: Int?, sortOrders: List<Pair<String, WithPagination.Order>>?): Single<List<Sale>>

    /**
     * Cancel a running operation
     *
     *
     * @param shopId Shop id, which id corresponds to the authenticated user
     * @param cashRegisterId Cash register id, which id corresponds to the authenticated user
     * @param params GET query parameters
     *
     */
    fun cancelOperation(shopId: String, cashRegisterId: String, params: List<Pair<String, String>>?): Completable

    /**
     * Get a product
     *
     * @param catalogueId Catalogue ID
     * @param productId Product ID
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @return Product
     *
     */
    fun getProduct(catalogueId: String, productId: String, includedFields: List<String>?, excludedFields: List<String>?): Single<Product>

    /**
     * Get a shift
     *
     * @param shopId Cash register id, which id corresponds to the authenticated user
     * @param shiftId Cash register shift ID to return
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @param params GET params
     * @return Cash register shift
     *
     */
    fun getCashRegisterShift(shopId: String, shiftId: String, includedFields: List<String>?, excludedFields: List<String>?, params: List<Pair<String, String>>?): Single<CashRegisterShift>

    /**
     * Get a product catalogue
     *
     * @param catalogueId Catalogue ID
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @return Catalogue
     *
     */
    fun getCatalogue(catalogueId: String, includedFields: List<String>?, excludedFields: List<String>?): Single<Catalogue>

    /**
     * Search cash operations
     *
     * @param cashRegisterId Cash register id, which id corresponds to the authenticated cash register
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @param params GET parameters
     * @param page Page number
     * @param size Size of the page
     * @param sortOrders List of sorting parameters
     * @return List of found cash operations
     *
     */
    fun searchCashOperations(cashRegisterId: String, includedFields: List<String>?, excludedFields: List<String>?, params: List<Pair<String, String>>?, page: Int?, size: Int?, sortOrders: List<Pair<String, WithPagination.Order>>?): Single<List<CashOperation>>

    /**
     * List file record categories
     *
     *
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @return File record categories
     *
     */
    fun getFileRecordCategories(includedFields: List<String>?, excludedFields: List<String>?): Single<List<FileRecordCategory>>

    /**
     * List catalogues
     *
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @param params GET parameters
     * @param page Page number
     * @param size Size of the page
     * @param sortOrders List of sorting parameters
     * @return Catalogues
     *
     */
    fun getCatalogues(includedFields: List<String>?, excludedFields: List<String>?, params: List<Pair<String, String>>?, page: Int?, size: Int?, sortOrders: List<Pair<String, WithPagination.Order>>?): Single<List<Catalogue>>

    /**
     * Modify a purchase sale
     *
     * @param modifyPurchaseSale Request body
     * @return Sale response
     *
     */
    fun modifyPurchaseSale(modifyPurchaseSale: ModifyPurchaseSale2): Single<SaleResponse2>

    /**
     * Create a sale
     *
     * @param saleBase Sale base to create a sale from
     * @return Sale response
     *
     */
    fun createSale(saleBase: SaleBase): Single<SaleResponse2>

    /**
     * List product images
     *
     * @param catalogueId Catalogue ID
     * @param productId Product ID
     * @param params GET parameters
     * @return Product images
     *
     */
    fun getProductImage(catalogueId: String, productId: String, params: List<Pair<String, String>>?): Single<ProductImage>

    /**
     * List product stocks for shop
     *
     * @param shopId Shop ID
     * @param catalogueId Catalogue ID
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @return Product stocks
     *
     */
    fun getProductStockList(shopId: String, catalogueId: String, includedFields: List<String>?, excludedFields: List<String>?): Single<List<ProductStock>>

    /**
     * Get a catalogued product category tree
     *
     * @param catalogueId Catalogue id
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @return List of catalogued product category tree roots
     *
     */
    fun getCategoryTree(catalogueId: String, includedFields: List<String>?, excludedFields: List<String>?): Single<List<CategoryNode>>

    /**
     * Search cash register shifts
     *
     * @param cashRegisterId Cash register id, which id corresponds to the authenticated cash register
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @param params GET parameters
     * @param page Page number
     * @param size Size of the page
     * @param sortOrders List of sorting parameters
     * @return Cash register shifts
     *
     */
    fun searchCashRegisterShifts(cashRegisterId: String, includedFields: List<String>?, excludedFields: List<String>?, params: List<Pair<String, String>>?, page: Int?, size: Int?, sortOrders: List<Pair<String, WithPagination.Order>>?): Single<List<CashRegisterShift>>

    /**
     * List merchant cashiers
     *
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @param params GET query parameters
     * @param page Page number to return
     * @param size Size of the page
     * @param sortOrders List of sorting parameters
     * @return Merchant cashiers
     *
     */
    fun getMerchantCashiers(includedFields: List<String>?, excludedFields: List<String>?, params: List<Pair<String, String>>?, page: Int?, size: Int?, sortOrders: List<Pair<String, WithPagination.Order>>?): Single<List<MerchantCashier>>

    /**
     * Get current version
     *
     */
    fun getVersion(): Single<String>

    /**
     * Get server time
     *
     */
    fun getServerTime(): Single<OffsetDateTime>


    /**
     * List product images
     *
     * @param catalogueId Catalogue ID
     * @param productId Product ID
     * @return Product images
     *
     */
    fun getProductImages(catalogueId: String, productId: String, params: List<Pair<String,String>>?): Single<ProductImage>
    /**
     * List shop file records
     *
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @return File record response
     *
     */
    fun getFileRecords(shopId: String, catalogueId: String, includedFields: List<String>?, excludedFields: List<String>?): Single<List<FileRecord>>

    /**
     * Get a cash register
     *
     * @param shopId Shop id, which id corresponds to the authenticated user
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @return Cash register
     *
     */
    fun getCashRegister(shopId: String, includedFields: List<String>?, excludedFields: List<String>?): Single<CashRegister>

    /**
     * List cash register shifts
     *
     * @param shopId Cash register id, which id corresponds to the authenticated user
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @param params GET query parameters
     * @param page Page number to return
     * @param size Size of the page
     * @param sortOrders List of sorting parameters
     * @return Cash register shifts
     *
     */
    fun getCashRegisterShifts(shopId: String, includedFields: List<String>?, excludedFields: List<String>?, params: List<Pair<String, String>>?, page: Int?, size: Int?, sortOrders: List<Pair<String, WithPagination.Order>>?): Single<CashRegisterShifts>

    /**
     * List cash registers
     *
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @param params GET query parameters
     * @param page Page number to return
     * @param size Size of the page
     * @param sortOrders List of sorting parameters
     * @return Cash registers
     *
     */
    fun getCashRegisters(includedFields: List<String>?, excludedFields: List<String>?, params: List<Pair<String, String>>?, page: Int?, size: Int?, sortOrders: List<Pair<String, WithPagination.Order>>?): Single<List<CashRegister>>

    /**
     * Delete a product
     *
     * @param catalogueId Catalogue ID
     * @param productId Product ID
     * @param version Version of the client request should update from
     *
     */
    fun deleteProduct(catalogueId: String, productId: String, version: String): Completable

    /**
     * Delete a product catalogue
     *
     * @param catalogueId Catalogue ID
     * @param version Version of the client request should update from
     *
     */
    fun deleteProductCatalogue(catalogueId: String, version: String): Completable

    /**
     * Delete a product category
     *
     * @param catalogueId Catalogue ID
     * @param categoryId Product category ID
     * @param version Version of the client request should update from
     *
     */
    fun deleteProductCategory(catalogueId: String, categoryId: String, version: String) : Completable

    /**
     * Get shop
     *
     * @param merchantId Merchant id, which id corresponds to the authenticated user
     * @param shopId Shop id, which id corresponds to the authenticated user
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @return Shop
     *
     */
    fun getShop(merchantId: String, shopId: String, includedFields: List<String>?, excludedFields: List<String>?): Single<Shop>

    /**
     * Get file record metadata
     *
     * @param fileRecordId File record ID
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @return File record
     *
     */
    fun getFileRecord(fileRecordId: String, includedFields: List<String>?, excludedFields: List<String>?): Single<FileRecord>

    /**
     * List shops
     *
     * @param merchantId Merchant id, which id corresponds to the authenticated user
     * @param includedFields Include filter - list of wanted fields
     * @param excludedFields Exclude filter - list of fields to exclude
     * @param params GET query parameters
     * @param page Page number to return
     * @param size Size of the page
     * @param sortOrders List of sorting parameters
     * @return Shops
     *
     */
    fun getShops(merchantId: String, includedFields: List<String>?, excludedFields: List<String>?, params: List<Pair<String, String>>?, page: Int?, size: Int?, sortOrders: List<Pair<String, WithPagination.Order>>?): Single<List<Shop>>

    /**
     * Get file
     *
     * @param id File ID
     *
     */
    fun getFile(id: String): Single<ResponseBody>

    /**
     * Get password policy
     *
     */
    fun getPasswordPolicy(): Single<PasswordPolicy>

    /**
     * Get sale
     *
     * @param merchantReceiptId External sale id
     * @return Issued sale
     *
     */
    fun getSale(merchantReceiptId: Long): Single<List<SaleLight>>

    /**
     * Get sales
     *
     * @param originalSaleId Original SALE id
     * @return sale responses
     *
     */
    fun getSales(originalSaleId: String): Single<List<Sale>>

    /**
     * Download a file
     *
     * @param fileId File id, which id corresponds to the authenticated user
     *
     */
    fun downloadFile(fileId: String): Single<ResponseBody>

    /**
     * Delete existing file
     *
     * @param fileId File id
     *
     */
    fun deleteFile(fileId: String): Completable

    /**
     * Activate terminal
     *
     * @param terminalId Terminal id, which id corresponds to the authenticated user
     *
     */
    fun activateTerminal(terminalId: String): Completable

    /**
     * Reset terminal
     *
     * @param terminalId Terminal id, which id corresponds to the authenticated user
     *
     */
    fun resetTerminal(terminalId: String): Completable

    /**
     * Validate PIN
     *
     * @return Pin validity
     *
     */
    fun validatePin(cashierId: String, pin: String): Single<PinValidity>
}

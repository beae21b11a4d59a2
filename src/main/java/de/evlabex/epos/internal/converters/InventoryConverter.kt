/*
 * Translates inventory data between the mswitch product-catalogue model and the public inventory
 * model, including stock, barcode, price, image and ERP configuration records. InventoryConverter
 * exposes one typed Converter field per mapping, each backed by a nested converter. Callers pass
 * these fields to Converters.convert, and the nested converters use the same fields to map their
 * child values. Converters whose names start with Reverse read a public model object and fill a
 * new mswitch object through its setters; the others read an mswitch object and build a public
 * object through constructor arguments. Product conversions need a catalogue id up front, so they
 * are classes built per catalogue rather than shared objects.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.model.erp.configuration.ErpSystemType
import de.evlabex.epos.model.inventory.BarcodeTypeRef
import de.evlabex.epos.model.inventory.Catalogue
import de.evlabex.epos.model.inventory.CatalogueInit
import de.evlabex.epos.model.inventory.CategoryNode
import de.evlabex.epos.model.inventory.CategoryRef
import de.evlabex.epos.model.inventory.ProductCatalogueUpdate
import de.evlabex.epos.model.inventory.ProductCategoryInit
import de.evlabex.epos.model.inventory.ProductCategoryUpdate
import de.evlabex.epos.model.inventory.ProductChanges
import de.evlabex.epos.model.inventory.ProductImage
import de.evlabex.epos.model.inventory.ProductInit
import de.evlabex.epos.model.inventory.ProductPrice
import de.evlabex.epos.model.inventory.ProductUnitPriceEdit
import de.evlabex.epos.model.inventory.ProductUpdate
import de.evlabex.epos.model.merchant.MerchantRef
import de.evlabex.epos.mswitch.model.erp.configuration.ErpConfiguration
import de.evlabex.epos.mswitch.model.productcatalogue.BarcodeType
import de.evlabex.epos.mswitch.model.productcatalogue.Product
import de.evlabex.epos.mswitch.model.productcatalogue.ProductCatalogue
import de.evlabex.epos.mswitch.model.productcatalogue.ProductCatalogueInit
import de.evlabex.epos.mswitch.model.productcatalogue.ProductCategory
import de.evlabex.epos.mswitch.model.productcatalogue.ProductCategoryNode
import de.evlabex.epos.mswitch.model.productcatalogue.ProductCategoryRef
import de.evlabex.epos.mswitch.model.productcatalogue.ProductChanged
import de.evlabex.epos.mswitch.model.productcatalogue.ProductRef
import de.evlabex.epos.mswitch.model.productcatalogue.ProductStock
import de.evlabex.epos.mswitch.model.productcatalogue.ProductStockUpdate
import de.evlabex.epos.mswitch.model.productcatalogue.ProductUnitPrice
import de.evlabex.epos.mswitch.model.productcatalogue.erp.ErpProductStock
import de.evlabex.epos.util.Converter
import de.evlabex.epos.util.Converters.convert

/**
 * Holds no mutable state: every field is a val pointing at a converter object or anonymous object
 * with no fields of its own, so the same instances serve every call.
 */
object InventoryConverter {

    /**
     * Fields are typed by the Converter interface rather than the concrete object, so callers
     * depend only on source and target types; changing the object assigned here changes every
     * caller that reads the field.
     */
    val catalogueConverter: Converter<ProductCatalogue, Catalogue> = CatalogueConverter
    val catalogueInitConverter: Converter<CatalogueInit, ProductCatalogueInit> = ReverseCatalogueInitConverter
    val catalogueUpdateConverter: Converter<ProductCatalogueUpdate, de.evlabex.epos.mswitch.model.productcatalogue.ProductCatalogueUpdate> = ReverseCatalogueUpdateConverter
    val merchantRefConverter: Converter<MerchantRef, de.evlabex.epos.mswitch.model.user.MerchantRef> = ReverseMerchantRefConverter

    /**
     * An anonymous object so the body can pass itself as this to Converters.convert for the
     * subcategories, which converts each node's subtree recursively.
     */
    val categoryNodeConverter = object : Converter<ProductCategoryNode, CategoryNode> {

        override fun convert(productCategoryNode: ProductCategoryNode): CategoryNode {
            // Arguments are positional and must follow CategoryNode's constructor order; recursion
            // depth equals tree depth, e.g. root, child and grandchild give three nested convert
            // calls.
            return CategoryNode(
                productCategoryNode.id,
                productCategoryNode.name,
                productCategoryNode.version,
                productCategoryNode.discount,
                convert(productCategoryNode.subcategories, this)
            )
        }
    }

    val categoryRefConverter: Converter<ProductCategoryRef, CategoryRef> = CategoryRefConverter

    val productCategoryConverter: Converter<ProductCategory, de.evlabex.epos.model.inventory.ProductCategory> =
        ProductCategoryConverter

    /**
     * The barcode type maps mswitch to public, while the ref field below maps the other way, from
     * a public ref to an mswitch ref.
     */
    val barcodeTypeConverter: Converter<BarcodeType, de.evlabex.epos.model.inventory.BarcodeType> = BarcodeTypeConverter
    val barcodeTypeRefConverter: Converter<BarcodeTypeRef, de.evlabex.epos.mswitch.model.productcatalogue.BarcodeTypeRef> = ReverseBarcodeTypeRefConverter

    /**
     * Prices map mswitch to public, while unit price edits map public to mswitch, each with its
     * own currency converter.
     */
    val productPriceConverter: Converter<ProductUnitPrice, ProductPrice> = ProductPriceConverter
    val productUnitPriceEditConverter: Converter<ProductUnitPriceEdit, de.evlabex.epos.mswitch.model.productcatalogue.ProductUnitPriceEdit> = ReverseProductUnitPriceEditConverter

    val productImageConverter: Converter<ProductImage, de.evlabex.epos.mswitch.model.productcatalogue.ProductImage> = ReverseProductImageConverter
    val productRefConverter: Converter<ProductRef, de.evlabex.epos.model.inventory.ProductRef> = ProductRefConverter

    /**
     * The two ERP fields run in opposite directions: the system type goes public to mswitch, the
     * configuration mswitch to public.
     */
    val erpSystemTypeConverter: Converter<ErpSystemType, de.evlabex.epos.mswitch.model.erp.configuration.ErpSystemType> =
        ReverseErpSystemTypeConverter
    val erpConfigurationConverter: Converter<ErpConfiguration, de.evlabex.epos.model.erp.configuration.ErpConfiguration> =
        ErpConfigurationConverter

    val productUpdateConverter: Converter<ProductUpdate, de.evlabex.epos.mswitch.model.productcatalogue.ProductUpdate> =
        ReverseProductUpdateConverter
    /**
     * Private because it only serves the four nested request converters below (category init,
     * category update, product init, product update), which map public category refs to mswitch
     * refs.
     */
    private val productCategoryRefConverter: Converter<de.evlabex.epos.model.inventory.ProductCategoryRef, ProductCategoryRef> =
        ReverseProductCategoryRefConverter

    val productCategoryInitConverter: Converter<ProductCategoryInit, de.evlabex.epos.mswitch.model.productcatalogue.ProductCategoryInit> =
        ReverseProductCategoryInitConverter
    val productCategoryUpdateConverter: Converter<ProductCategoryUpdate, de.evlabex.epos.mswitch.model.productcatalogue.ProductCategoryUpdate> =
        ReverseProductCategoryUpdateConverter
    val productInitConverter: Converter<ProductInit, de.evlabex.epos.mswitch.model.productcatalogue.ProductInit> =
        ReverseProductInitConverter
    val productStockConverter: Converter<ProductStock, de.evlabex.epos.model.inventory.ProductStock> =
        ProductStockConverter
    /**
     * ERP stock records map to the same public ProductStock type as productStockConverter, so
     * callers get one stock shape from either source.
     */
    val erpProductStockConverter: Converter<ErpProductStock, de.evlabex.epos.model.inventory.ProductStock> =
        ErpProductStockConverter
    val productStockUpdateConverter: Converter<ProductStockUpdate, de.evlabex.epos.model.inventory.ProductStockUpdate> =
        ProductStockUpdateConverter
    /**
     * Together with productStockUpdateConverter, this is the only pair of fields here that maps
     * the same two types in both directions.
     */
    val reverseProductStockUpdateConverter: Converter<de.evlabex.epos.model.inventory.ProductStockUpdate, ProductStockUpdate> =
        ReverseProductStockUpdateConverter

    /**
     * Converts a product change set into public ProductChanges. It is a class rather than an
     * object because every converted product is tagged with a catalogue id, which this converter
     * takes from its constructor and not from the products.
     */
    class ProductChangedSwitchToPublicConverter(catalogueId: String?) : Converter<ProductChanged, ProductChanges> {

        /**
         * The elvis throw runs during construction, so a null id fails with NullPointerException.
         * Kotlin runs property initializers and init blocks in declaration order, so the property
         * is already non-null when init checks it.
         */
        private val catalogueId: String = catalogueId
            ?: throw NullPointerException("[InventoryConverter]ProductChangedSwitchToPublic: catalogue id can not be null.")

        init {
            // Only the empty string is rejected; an id made of one space passes this check.
            if (this.catalogueId.isEmpty()) {
                throw IllegalArgumentException("[InventoryConverter]ProductChangedSwitchToPublic: catalogue id can not be empty string.")
            }
        }

        /**
         * Added and modified products each get a new ProductSwitchToPublicConverter, which repeats
         * the id checks; those checks cannot fail here, because this instance already passed them.
         * Deleted products become bare ProductRef values, and the from and to values are copied
         * unchanged.
         */
        override fun convert(productChanged: ProductChanged): ProductChanges {
            return ProductChanges(
                added = convert(
                    productChanged.added,
                    ProductSwitchToPublicConverter(
                        catalogueId
                    )
                ),
                modified = convert(
                    productChanged.modified,
                    ProductSwitchToPublicConverter(
                        catalogueId
                    )
                ),
                deleted = convert(productChanged.deleted, productRefConverter),
                from = productChanged.from,
                to = productChanged.to
            )
        }
    }

    /**
     * Builds one public Product per call. The id checks mirror the change-set converter: null
     * raises NullPointerException and empty raises IllegalArgumentException, both at construction.
     */
    class ProductSwitchToPublicConverter(catalogueId: String?) : Converter<Product, de.evlabex.epos.model.inventory.Product> {

        private val catalogueId: String = catalogueId
            ?: throw NullPointerException("[InventoryConverter]ProductSwitchToPublic: catalogue id can not be null.")

        init {
            if (this.catalogueId.isEmpty()) {
                throw IllegalArgumentException("[InventoryConverter]ProductSwitchToPublic: catalogue id can not be empty string.")
            }
        }

        /**
         * Child values go through the shared field converters: the barcode type, categories (each
         * reduced to a parent ref), unit prices with currency, and tax through
         * TaxCategoryConverters. Version and discount are copied as they are.
         */
        override fun convert(product: Product): de.evlabex.epos.model.inventory.Product {
            // The attached Catalogue carries only the constructor's id: name, description and
            // discount are null and version is 0L. A product's catalogue version read from this
            // result is therefore always 0, whatever the stored catalogue's version is.
            return de.evlabex.epos.model.inventory.Product(
                id = product.id,
                externalId = product.externalId,
                name = product.name,
                barcodeValue = product.barcodeValue,
                barcodeType = convert(product.barcodeType, barcodeTypeConverter),
                tax = convert(product.taxCategory, TaxCategoryConverters.instance.taxCategoryConverter),
                productCategories = convert(product.productCategories, productCategoryConverter),
                productPrices = convert(product.productUnitPrices, productPriceConverter),
                imageId = product.imageId,
                version = product.version,
                discount = product.discount,
                catalogue = Catalogue(
                    id = this.catalogueId,
                    name = null,
                    description = null,
                    version = 0L,
                    discount = null
                )
            )
        }
    }

    /**
     * Copies the catalogue field for field; no nested values need converting.
     */
    object CatalogueConverter : Converter<ProductCatalogue, Catalogue> {

        override fun convert(productCatalogue: ProductCatalogue): Catalogue {
            return Catalogue(
                id = productCatalogue.id,
                name = productCatalogue.name,
                description = productCatalogue.description,
                version = productCatalogue.version,
                discount = productCatalogue.discount
            )
        }
    }

    /**
     * Creates the mswitch init object empty and sets its four fields. The merchant goes through
     * merchantRefConverter, which keeps only the merchant id.
     */
    object ReverseCatalogueInitConverter : Converter<CatalogueInit, ProductCatalogueInit> {
        override fun convert(catalogueInit: CatalogueInit): ProductCatalogueInit {
            val productCatalogueInit = ProductCatalogueInit()
            productCatalogueInit.name = catalogueInit.name
            productCatalogueInit.merchant = convert(catalogueInit.merchant, merchantRefConverter)
            productCatalogueInit.description = catalogueInit.description
            productCatalogueInit.discount = catalogueInit.discount
            return productCatalogueInit
        }
    }

    object ReverseCatalogueUpdateConverter : Converter<ProductCatalogueUpdate, de.evlabex.epos.mswitch.model.productcatalogue.ProductCatalogueUpdate> {
        override fun convert(productCatalogueUpdate: ProductCatalogueUpdate): de.evlabex.epos.mswitch.model.productcatalogue.ProductCatalogueUpdate {
            val mswitchProductCatalogueUpdate = de.evlabex.epos.mswitch.model.productcatalogue.ProductCatalogueUpdate()
            mswitchProductCatalogueUpdate.name = productCatalogueUpdate.name
            mswitchProductCatalogueUpdate.discount = productCatalogueUpdate.discount
            mswitchProductCatalogueUpdate.description = productCatalogueUpdate.description
            mswitchProductCatalogueUpdate.version = productCatalogueUpdate.version
            // The merchant here goes through MerchantConverter.mswitchRefFromModelConverter, not
            // the merchantRefConverter used for catalogue init, so a change to how merchant refs
            // are mapped must cover both converters.
            mswitchProductCatalogueUpdate.merchant =
                convert(productCatalogueUpdate.merchant, MerchantConverter.mswitchRefFromModelConverter)

            return mswitchProductCatalogueUpdate
        }
    }

    object ReverseMerchantRefConverter : Converter<MerchantRef, de.evlabex.epos.mswitch.model.user.MerchantRef> {
        override fun convert(merchantRef: MerchantRef): de.evlabex.epos.mswitch.model.user.MerchantRef {
            // Keeps only the id; the mswitch ref is built from nothing else.
            return de.evlabex.epos.mswitch.model.user.MerchantRef(merchantRef.id)
        }
    }

    object ReverseProductCategoryInitConverter :
        Converter<ProductCategoryInit, de.evlabex.epos.mswitch.model.productcatalogue.ProductCategoryInit> {
        override fun convert(productCategoryInit: ProductCategoryInit): de.evlabex.epos.mswitch.model.productcatalogue.ProductCategoryInit {
            val mswitchProductCategoryInit = de.evlabex.epos.mswitch.model.productcatalogue.ProductCategoryInit()

            mswitchProductCategoryInit.name = productCategoryInit.name
            mswitchProductCategoryInit.discount = productCategoryInit.discount
            // A missing display order becomes 0, e.g. null gives 0 and 3 gives 3, so the mswitch
            // object is never given null here.
            mswitchProductCategoryInit.displayOrder = productCategoryInit.displayOrder ?: 0
            mswitchProductCategoryInit.parentCategory =
                convert(productCategoryInit.parentCategory, productCategoryRefConverter)

            return mswitchProductCategoryInit
        }
    }

    object ReverseProductCategoryUpdateConverter :
        Converter<ProductCategoryUpdate, de.evlabex.epos.mswitch.model.productcatalogue.ProductCategoryUpdate> {
        override fun convert(productCategoryUpdate: ProductCategoryUpdate): de.evlabex.epos.mswitch.model.productcatalogue.ProductCategoryUpdate {
            val mswitchProductCategoryUpdate = de.evlabex.epos.mswitch.model.productcatalogue.ProductCategoryUpdate()

            mswitchProductCategoryUpdate.discount = productCategoryUpdate.discount
            // Uses the same defaulting as category init, so an update that omits displayOrder
            // sends 0 rather than no value.
            mswitchProductCategoryUpdate.displayOrder = productCategoryUpdate.displayOrder ?: 0
            mswitchProductCategoryUpdate.name = productCategoryUpdate.name
            mswitchProductCategoryUpdate.parentCategory =
                convert(productCategoryUpdate.parentCategory, productCategoryRefConverter)

            return mswitchProductCategoryUpdate
        }
    }

    object CategoryRefConverter : Converter<ProductCategoryRef, CategoryRef> {
        override fun convert(productCategoryRef: ProductCategoryRef): CategoryRef {
            return CategoryRef(productCategoryRef.id)
        }
    }

    object ProductCategoryConverter : Converter<ProductCategory, de.evlabex.epos.model.inventory.ProductCategory> {
        override fun convert(productCategory: ProductCategory): de.evlabex.epos.model.inventory.ProductCategory {
            // The parent category becomes a CategoryRef that holds only its id, so the public
            // category does not nest the full parent.
            return de.evlabex.epos.model.inventory.ProductCategory(
                id = productCategory.id,
                name = productCategory.name,
                version = productCategory.version,
                discount = productCategory.discount,
                parentCategory = convert(productCategory.parentCategory, categoryRefConverter)
            )
        }
    }

    object ProductStockConverter : Converter<ProductStock, de.evlabex.epos.model.inventory.ProductStock> {
        override fun convert(productStock: ProductStock): de.evlabex.epos.model.inventory.ProductStock {
            // The shop goes through ShopConverter.converter; quantity and notification threshold
            // are copied as they are.
            return de.evlabex.epos.model.inventory.ProductStock(
                shop = convert(productStock.shop, ShopConverter.converter),
                quantity = productStock.quantity,
                notificationThreshold = productStock.notificationThreshold
            )
        }
    }

    object ErpProductStockConverter : Converter<ErpProductStock, de.evlabex.epos.model.inventory.ProductStock> {
        override fun convert(productStock: ErpProductStock): de.evlabex.epos.model.inventory.ProductStock {
            // The ERP record itself describes the shop: its id, externalId and siteId become the
            // Shop's fields, while address and merchant go through AddressConverter and
            // MerchantConverter.
            return de.evlabex.epos.model.inventory.ProductStock(
                shop = de.evlabex.epos.model.merchant.Shop(
                    id = productStock.id,
                    address = convert(productStock.address, AddressConverter.converter),
                    merchant = convert(productStock.merchant, MerchantConverter.converter),
                    externalId = productStock.externalId,
                    siteId = productStock.siteId
                ),
                quantity = if (productStock.productsAvailability.isEmpty()) {
                    // An empty availability list gives a null quantity rather than 0, so null here
                    // means no entry existed, not zero stock.
                    null
                } else {
                    // Only the first availability entry counts: with entries of 5 and 8 the
                    // quantity is 5 and the 8 is ignored. The threshold below is always null,
                    // because this converter sets none.
                    productStock.productsAvailability[0].stockQuantity
                },
                notificationThreshold = null
            )
        }
    }

    object ReverseProductStockUpdateConverter : Converter<de.evlabex.epos.model.inventory.ProductStockUpdate, ProductStockUpdate> {
        override fun convert(productStockUpdate: de.evlabex.epos.model.inventory.ProductStockUpdate): ProductStockUpdate {
            // Arguments are positional, in the order notificationThreshold, quantityChange,
            // reason, shopId. If the mswitch constructor's parameter order changed, values whose
            // types match would land in the wrong slots without a compile error.
            return ProductStockUpdate(
                productStockUpdate.notificationThreshold,
                productStockUpdate.quantityChange,
                productStockUpdate.reason,
                productStockUpdate.shopId
            )
        }
    }

    object ProductStockUpdateConverter : Converter<ProductStockUpdate, de.evlabex.epos.model.inventory.ProductStockUpdate> {
        override fun convert(productStockUpdate: ProductStockUpdate):
                de.evlabex.epos.model.inventory.ProductStockUpdate {
            // Named arguments are used here, so the public constructor's parameter order does not
            // matter, unlike in the reverse converter above.
            return de.evlabex.epos.model.inventory.ProductStockUpdate(
                notificationThreshold = productStockUpdate.notificationThreshold,
                quantityChange = productStockUpdate.quantityChange,
                reason = productStockUpdate.reason,
                shopId = productStockUpdate.shopId
            )
        }
    }

    object ReverseBarcodeTypeRefConverter :
        Converter<BarcodeTypeRef, de.evlabex.epos.mswitch.model.productcatalogue.BarcodeTypeRef> {
        override fun convert(barcodeTypeRef: BarcodeTypeRef): de.evlabex.epos.mswitch.model.productcatalogue.BarcodeTypeRef {
            // Only the id is set on the new mswitch ref; its other properties keep whatever the
            // no-argument constructor gives them.
            val barcodeTypeRef2 = de.evlabex.epos.mswitch.model.productcatalogue.BarcodeTypeRef()
            barcodeTypeRef2.id = barcodeTypeRef.id
            return barcodeTypeRef2
        }
    }

    object ReverseProductImageConverter :
        Converter<ProductImage, de.evlabex.epos.mswitch.model.productcatalogue.ProductImage> {
        override fun convert(productImage: ProductImage): de.evlabex.epos.mswitch.model.productcatalogue.ProductImage {
            // Content type and data are assigned directly; this converter does no validation or
            // re-encoding.
            val productImage2 = de.evlabex.epos.mswitch.model.productcatalogue.ProductImage()
            productImage2.contentType = productImage.contentType
            productImage2.data = productImage.data
            return productImage2
        }
    }

    object ReverseProductUnitPriceEditConverter :
        Converter<ProductUnitPriceEdit, de.evlabex.epos.mswitch.model.productcatalogue.ProductUnitPriceEdit> {
        override fun convert(productUnitPriceEdit: ProductUnitPriceEdit): de.evlabex.epos.mswitch.model.productcatalogue.ProductUnitPriceEdit {
            val productUnitPriceEdit2 = de.evlabex.epos.mswitch.model.productcatalogue.ProductUnitPriceEdit()
            productUnitPriceEdit2.value = productUnitPriceEdit.value
            // The currency goes through CurrencyConverter.mswitchRefFromModelConverter, while the
            // opposite direction in ProductPriceConverter uses javaCurrencyConverter, so the two
            // directions do not share one currency mapping.
            productUnitPriceEdit2.currency =
                convert(productUnitPriceEdit.currency, CurrencyConverter.mswitchRefFromModelConverter)
            return productUnitPriceEdit2
        }
    }

    object ReverseProductInitConverter : Converter<ProductInit, de.evlabex.epos.mswitch.model.productcatalogue.ProductInit> {
        override fun convert(productInit: ProductInit): de.evlabex.epos.mswitch.model.productcatalogue.ProductInit {
            // Nested values use the same converters as ReverseProductUpdateConverter, so product
            // create and product update send categories, barcode type, tax, prices and image in
            // the same form.
            val productInit2 = de.evlabex.epos.mswitch.model.productcatalogue.ProductInit()
            productInit2.name = productInit.name
            productInit2.discount = productInit.discount
            productInit2.barcodeValue = productInit.barcodeValue
            productInit2.externalId = productInit.externalId
            productInit2.barcodeType = convert(productInit.barcodeType, barcodeTypeRefConverter)
            // Each public category ref becomes an mswitch ref that carries only its id.
            productInit2.productCategories = convert(productInit.productCategories, productCategoryRefConverter)
            productInit2.taxCategory = convert(productInit.taxCategory, TaxCategoryConverters.instance.taxCategoryRefConverter)
            productInit2.productUnitPrices = convert(productInit.productUnitPrices, productUnitPriceEditConverter)
            productInit2.productImage = convert(productInit.productImage, productImageConverter)

            return productInit2
        }
    }

    object ReverseProductCategoryRefConverter :
        Converter<de.evlabex.epos.model.inventory.ProductCategoryRef, ProductCategoryRef> {
        override fun convert(productCategoryRef: de.evlabex.epos.model.inventory.ProductCategoryRef): ProductCategoryRef {
            val productCategoryRef2 = ProductCategoryRef()
            productCategoryRef2.id = productCategoryRef.id
            return productCategoryRef2
        }
    }

    object ReverseErpSystemTypeConverter : Converter<ErpSystemType, de.evlabex.epos.mswitch.model.erp.configuration.ErpSystemType> {
        override fun convert(erpSystemType: ErpSystemType): de.evlabex.epos.mswitch.model.erp.configuration.ErpSystemType {
            // Matches enum constants by name: a public constant named A maps to the mswitch
            // constant named A. valueOf throws IllegalArgumentException if the mswitch enum has no
            // constant of that name, so both enums must keep their constant names in step.
            return de.evlabex.epos.mswitch.model.erp.configuration.ErpSystemType.valueOf(erpSystemType.name)
        }
    }

    object ErpConfigurationConverter : Converter<ErpConfiguration, de.evlabex.epos.model.erp.configuration.ErpConfiguration> {
        override fun convert(erpConfiguration: ErpConfiguration): de.evlabex.epos.model.erp.configuration.ErpConfiguration {
            // Copies every field as it is, including username and password; only the merchant is
            // converted.
            return de.evlabex.epos.model.erp.configuration.ErpConfiguration(
                id = erpConfiguration.id,
                erpServiceUrl = erpConfiguration.erpServiceUrl,
                merchant = convert(erpConfiguration.merchant, MerchantConverter.converter),
                name = erpConfiguration.name,
                password = erpConfiguration.password,
                username = erpConfiguration.username,
                version = erpConfiguration.version
            )
        }
    }

    object ReverseProductUpdateConverter : Converter<ProductUpdate, de.evlabex.epos.mswitch.model.productcatalogue.ProductUpdate> {
        override fun convert(productUpdate: ProductUpdate): de.evlabex.epos.mswitch.model.productcatalogue.ProductUpdate {
            // Unlike ReverseCatalogueUpdateConverter, this converter sets no version on the
            // mswitch update.
            val productUpdate2 = de.evlabex.epos.mswitch.model.productcatalogue.ProductUpdate()
            productUpdate2.externalId = productUpdate.externalId
            productUpdate2.name = productUpdate.name
            productUpdate2.barcodeValue = productUpdate.barcodeValue
            productUpdate2.barcodeType = convert(productUpdate.barcodeType, barcodeTypeRefConverter)
            productUpdate2.productCategories = convert(productUpdate.productCategories, productCategoryRefConverter)
            productUpdate2.taxCategory = convert(productUpdate.taxCategory, TaxCategoryConverters.instance.taxCategoryRefConverter)
            productUpdate2.productUnitPrices = convert(productUpdate.productUnitPrices, productUnitPriceEditConverter)
            productUpdate2.productImage = convert(productUpdate.productImage, productImageConverter)
            productUpdate2.discount = productUpdate.discount
            return productUpdate2
        }
    }

    object ProductPriceConverter : Converter<ProductUnitPrice, ProductPrice> {
        override fun convert(productUnitPrice: ProductUnitPrice): ProductPrice {
            // The value is copied unchanged; only the currency is converted.
            return ProductPrice(
                value = productUnitPrice.value,
                currency = convert(productUnitPrice.currency, CurrencyConverter.javaCurrencyConverter)
            )
        }
    }

    object ProductRefConverter : Converter<ProductRef, de.evlabex.epos.model.inventory.ProductRef> {
        override fun convert(productRef: ProductRef): de.evlabex.epos.model.inventory.ProductRef {
            // Keeps only the id, the form in which ProductChangedSwitchToPublicConverter reports
            // deleted products.
            return de.evlabex.epos.model.inventory.ProductRef(id = productRef.id)
        }
    }

    object BarcodeTypeConverter : Converter<BarcodeType, de.evlabex.epos.model.inventory.BarcodeType> {
        override fun convert(barcodeType: BarcodeType): de.evlabex.epos.model.inventory.BarcodeType {
            // Copies the barcode type's id and name.
            return de.evlabex.epos.model.inventory.BarcodeType(
                id = barcodeType.id,
                name = barcodeType.name
            )
        }
    }
}

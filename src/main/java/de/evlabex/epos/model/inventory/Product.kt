/*
 * Product is an immutable, Parcelable inventory record whose twelve fields are all nullable. It
 * can be copied with changes through an inner Builder that starts from the current instance's
 * values. It is flattened to a Parcel by writeToParcel and rebuilt by ProductCreator, and the two
 * must read and write the fields in exactly the same order and format. Each nullable object, list
 * or Long is preceded by an int flag (1 present, 0 absent), and lists also carry their size before
 * their elements.
 */
package de.evlabex.epos.model.inventory

import de.evlabex.epos.model.helpers.parcelizeCreator
import android.os.Parcel
import android.os.Parcelable

import de.evlabex.epos.model.taxcategory.TaxCategory

data class Product @JvmOverloads constructor(
        val id: String? = null,
        val externalId: String? = null,
        val name: String? = null,
        val barcodeValue: String? = null,
        val barcodeType: BarcodeType? = null,
        val tax: TaxCategory? = null,
        val productCategories: List<ProductCategory>? = null,
        val productPrices: List<ProductPrice>? = null,
        val imageId: String? = null,
        val version: Long? = null,
        val discount: String? = null,
        val catalogue: Catalogue? = null
) : Parcelable {
    /**
     * Returns a Builder preloaded with this product's values, so a caller only sets the fields
     * that should differ.
     */
    fun builder(): Builder = Builder()
    /**
     * Inner class so its fields can be initialised from the enclosing Product; building never
     * changes that Product but produces a new one.
     */
    inner class Builder {
        private var id: String? = this@Product.id
        private var externalId: String? = this@Product.externalId
        private var name: String? = this@Product.name
        private var barcodeValue: String? = this@Product.barcodeValue
        private var barcodeType: BarcodeType? = this@Product.barcodeType
        private var tax: TaxCategory? = this@Product.tax
        private var productCategories: List<ProductCategory>? = this@Product.productCategories
        private var productPrices: List<ProductPrice>? = this@Product.productPrices
        private var imageId: String? = this@Product.imageId
        private var version: Long? = this@Product.version
        private var discount: String? = this@Product.discount
        private var catalogue: Catalogue? = this@Product.catalogue

        fun id(id: String?) = apply { this.id = id }
        fun externalId(externalId: String?) = apply { this.externalId = externalId }
        fun name(name: String?) = apply { this.name = name }
        fun barcodeValue(barcodeValue: String?) = apply { this.barcodeValue = barcodeValue }
        fun barcodeType(barcodeType: BarcodeType?) = apply { this.barcodeType = barcodeType }
        fun tax(tax: TaxCategory?) = apply { this.tax = tax }
        fun productCategories(productCategories: List<ProductCategory>?) = apply { this.productCategories = productCategories }
        fun productPrices(productPrices: List<ProductPrice>?) = apply { this.productPrices = productPrices }
        fun imageId(imageId: String?) = apply { this.imageId = imageId }
        fun version(version: Long?) = apply { this.version = version }
        fun discount(discount: String?) = apply { this.discount = discount }
        fun catalogue(catalogue: Catalogue?) = apply { this.catalogue = catalogue }
        // Arguments go to copy by position, so their order must match the constructor's; swapping
        // imageId and discount would still compile (both String?) but silently exchange their
        // values.
        fun build(): Product = this@Product.copy(id, externalId, name, barcodeValue, barcodeType, tax, productCategories,
                productPrices, imageId, version, discount, catalogue)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Product> = ProductCreator()
    }

    class ProductCreator : Parcelable.Creator<Product> {
        override fun createFromParcel(parcel: Parcel): Product {
            // Reads must mirror writeToParcel step for step; Strings are read directly because
            // Parcel.readString returns null where writeString stored null, while every other
            // nullable value first consumes its presence flag.
            return Product(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) BarcodeType.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) TaxCategory.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) {
                        // The size follows the presence flag, e.g. flag 1, size 2, then two
                        // ProductCategory bodies; a size of 0 gives an empty list, not null.
                        var listSize = parcel.readInt()
                        ArrayList<ProductCategory>(listSize).apply {
                            // Counts the remaining elements down to zero, reading one element body
                            // per pass.
                            while (listSize != 0) {
                                add(parcelizeCreator<ProductCategory>().createFromParcel(parcel))
                                listSize--
                            }
                        }
                    } else null,
                    if (parcel.readInt() != 0) {
                        var listSize = parcel.readInt()
                        ArrayList<ProductPrice>(listSize).apply {
                            while (listSize != 0) {
                                add(ProductPrice.CREATOR.createFromParcel(parcel))
                                listSize--
                            }
                        }
                    } else null,
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    parcel.readString(),
                    if (parcel.readInt() != 0) Catalogue.CREATOR.createFromParcel(parcel) else null)
        }

        /**
         * Array slots start as null; the platform fills them when it unparcels arrays.
         */
        override fun newArray(size: Int): Array<Product?> = arrayOfNulls(size)

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The incoming flags are not forwarded; every nested write passes 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(id)
            writeString(externalId)
            writeString(name)
            writeString(barcodeValue)
            // Writes flag 1 followed by the nested body, or only 0, matching the readInt check in
            // createFromParcel.
            if (barcodeType != null) {
                writeInt(1)
                barcodeType.writeToParcel(this, 0)
            } else writeInt(0)

            if (tax != null) {
                writeInt(1)
                tax.writeToParcel(this, 0)
            } else writeInt(0)

            // A list of three categories is written as 1, 3, then three bodies; an empty list is
            // written as 1, 0, so it round-trips as empty rather than null.
            if (productCategories != null) {
                writeInt(1)
                writeInt(productCategories.size)
                productCategories.forEach { it.writeToParcel(this, 0) }
            } else writeInt(0)

            if (productPrices != null) {
                writeInt(1)
                writeInt(productPrices.size)
                productPrices.forEach { it.writeToParcel(this, 0) }
            } else writeInt(0)

            writeString(imageId)

            if (version != null) {
                writeInt(1)
                writeLong(version)
            } else writeInt(0)
            writeString(discount)
            if (catalogue != null) {
                writeInt(1)
                catalogue.writeToParcel(this, 0)
            } else writeInt(0)
        }
    }
}

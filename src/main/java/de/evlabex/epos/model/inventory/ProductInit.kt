/*
 * ProductInit carries the optional fields used to create a product and moves them through an
 * Android Parcel. writeToParcel writes the fields in a fixed order, and
 * ProductInitCreator.createFromParcel reads them back in exactly that order, so any added, removed
 * or reordered field must change both methods together. Nested parcelables are preceded by an int
 * presence flag, 1 or 0, and lists add their element count after the flag. Strings are written
 * directly, so a null string round-trips as null.
 */
package de.evlabex.epos.model.inventory

import de.evlabex.epos.model.helpers.parcelizeCreator
import android.os.Parcel
import android.os.Parcelable

import de.evlabex.epos.model.taxcategory.TaxCategoryRef

data class ProductInit @JvmOverloads constructor(
    val barcodeType: BarcodeTypeRef? = null,
    val barcodeValue: String? = null,
    val discount: String? = null,
    val externalId: String? = null,
    val name: String? = null,
    val productCategories: List<ProductCategoryRef>? = null,
    val productImage: ProductImage? = null,
    val productUnitPrices: List<ProductUnitPriceEdit>? = null,
    val taxCategory: TaxCategoryRef? = null
) : Parcelable {

    class ProductInitCreator : Parcelable.Creator<ProductInit> {
        override fun createFromParcel(parcel: Parcel): ProductInit {
            // Nullable values are preceded by a presence flag, lists additionally by their size
            return ProductInit(
                barcodeType = if (parcel.readInt() != 0) BarcodeTypeRef.CREATOR.createFromParcel(parcel) else null,
                barcodeValue = parcel.readString(),
                discount = parcel.readString(),
                externalId = parcel.readString(),
                name = parcel.readString(),
                productCategories = if (parcel.readInt() != 0) {
                    // Example: two categories are stored as flag 1, size 2, then two element
                    // records; the loop counts size down to zero. A size of 0 gives an empty list,
                    // which stays distinct from null (flag 0).
                    var size = parcel.readInt()
                    val list = ArrayList<ProductCategoryRef>(size)
                    while (size != 0) {
                        list.add(parcelizeCreator<ProductCategoryRef>().createFromParcel(parcel))
                        size--
                    }
                    list
                } else null,
                productImage = if (parcel.readInt() != 0) ProductImage.CREATOR.createFromParcel(parcel) else null,
                productUnitPrices = if (parcel.readInt() != 0) {
                    var size = parcel.readInt()
                    val list = ArrayList<ProductUnitPriceEdit>(size)
                    while (size != 0) {
                        list.add(ProductUnitPriceEdit.CREATOR.createFromParcel(parcel))
                        size--
                    }
                    list
                } else null,
                taxCategory = if (parcel.readInt() != 0) TaxCategoryRef.CREATOR.createFromParcel(parcel) else null
            )
        }

        /**
         * Parcel calls this when it reads an array of ProductInit; every slot starts as null.
         */
        override fun newArray(size: Int): Array<ProductInit?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Zero means none of the parcelled fields carry file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // A present value writes flag 1 and then its own data; null writes only 0, which is what
        // the readInt check in createFromParcel expects.
        barcodeType?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        parcel.writeString(barcodeValue)
        parcel.writeString(discount)
        parcel.writeString(externalId)
        parcel.writeString(name)
        // An empty list still writes flag 1 and size 0, so it is read back as an empty list rather
        // than null.
        productCategories?.let {
            parcel.writeInt(1)
            parcel.writeInt(productCategories.size)
            it.forEach {
                it.writeToParcel(parcel, 0)
            }
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        productImage?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        productUnitPrices?.let {
            parcel.writeInt(1)
            parcel.writeInt(productUnitPrices.size)
            it.forEach {
                it.writeToParcel(parcel, 0)
            }
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        taxCategory?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductInit> = ProductInitCreator()
    }
}

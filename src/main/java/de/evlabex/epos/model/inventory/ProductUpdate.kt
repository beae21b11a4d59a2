/*
 * Carries the optional fields of a product change request and flattens them into an Android Parcel
 * and back. writeToParcel and ProductUpdateCreator.createFromParcel must walk the fields in
 * exactly the same order. Plain strings are written directly. Each nested object or list is
 * preceded by an int presence flag, and lists also carry their element count before the elements.
 */
package de.evlabex.epos.model.inventory

import de.evlabex.epos.model.helpers.parcelizeCreator
import android.os.Parcel
import android.os.Parcelable

import de.evlabex.epos.model.taxcategory.TaxCategoryRef

/**
 * Request object describing new product data
 * @property externalId - External product identifier.
 * @property name - Visible product name.
 * @property barcodeValue - Some free form barcode value.
 * @property barcodeType - Barcode type reference.
 * @property productCategories - List of product category references
 * @property taxCategory - Tax category reference.
 * @property productUnitPrices - List of product unit price definitions.
 * @property productImage - Product image object
 * @property discount - Product discount.
 */
data class ProductUpdate @JvmOverloads constructor(
        val externalId : String? = null,
        val name : String? = null,
        val barcodeValue : String? = null,
        val barcodeType : BarcodeTypeRef? = null,
        val productCategories : List<ProductCategoryRef>? = null,
        val taxCategory : TaxCategoryRef? = null,
        val productUnitPrices : List<ProductUnitPriceEdit>? = null,
        val productImage : ProductImage? = null,
        val discount : String? = null
) : Parcelable {
    companion object {

        @JvmField
        val CREATOR = ProductUpdateCreator()

    }
    /**
     * Zero because none of the written data needs special handling such as file descriptors.
     */
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Strings need no flag because writeString and readString carry null themselves. Every
        // write here has a matching read at the same position in createFromParcel.
        parcel.writeString(externalId)
        parcel.writeString(name)
        parcel.writeString(barcodeValue)
        // The presence flag is 1 followed by the nested object's own fields, or only 0 when the
        // value is null, so the reader knows whether to call the nested creator.
        if (null != barcodeType) {
            parcel.writeInt(1)
            barcodeType.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // Lists are written as flag, size, then elements. Two categories write 1, 2 and then both
        // refs. An empty list writes 1, 0 and reads back as an empty list, while null writes only
        // 0 and stays null.
        if (null != productCategories) {
            parcel.writeInt(1)
            parcel.writeInt(productCategories?.size ?: 0)
            productCategories?.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (null != taxCategory) {
            parcel.writeInt(1)
            taxCategory.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (null != productUnitPrices) {
            parcel.writeInt(1)
            parcel.writeInt(productUnitPrices?.size ?: 0)
            productUnitPrices?.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (null != productImage) {
            parcel.writeInt(1)
            productImage.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // This is written last, so it must also be read last, after the image block.
        parcel.writeString(discount)
    }
    class ProductUpdateCreator : Parcelable.Creator<ProductUpdate> {
        override fun createFromParcel(parcel: Parcel): ProductUpdate {
            val externalId = parcel.readString()
            val name = parcel.readString()
            val barcodeValue = parcel.readString()
            var barcodeType : BarcodeTypeRef? = null
            // A non-zero flag means the writer put the object's fields next. Skipping or
            // misreading it would shift every later field.
            if (parcel.readInt() != 0) {
                barcodeType = BarcodeTypeRef.CREATOR.createFromParcel(parcel)
            }
            var productCategories : MutableList<ProductCategoryRef>? = null
            if (parcel.readInt() != 0) {
                // The size read here sets both the list capacity and how many elements are pulled
                // from the parcel.
                val productCategoriesSize = parcel.readInt()
                productCategories = ArrayList<ProductCategoryRef>(productCategoriesSize)
                (0 until productCategoriesSize).forEach { i ->
                    productCategories.add(parcelizeCreator<ProductCategoryRef>().createFromParcel(parcel))
                }
            }
            var taxCategory : TaxCategoryRef? = null
            if (parcel.readInt() != 0) {
                taxCategory = TaxCategoryRef.CREATOR.createFromParcel(parcel)
            }
            var productUnitPrices : MutableList<ProductUnitPriceEdit>? = null
            if (parcel.readInt() != 0) {
                val productUnitPricesSize = parcel.readInt()
                productUnitPrices = ArrayList<ProductUnitPriceEdit>(productUnitPricesSize)
                (0 until productUnitPricesSize).forEach { i ->
                    productUnitPrices.add(ProductUnitPriceEdit.CREATOR.createFromParcel(parcel))
                }
            }
            var productImage : ProductImage? = null
            if (parcel.readInt() != 0) {
                productImage = ProductImage.CREATOR.createFromParcel(parcel)
            }
            val discount = parcel.readString()
            // The arguments follow the constructor's order, which matches the order in which the
            // fields were read.
            return ProductUpdate(externalId, name, barcodeValue, barcodeType, productCategories, taxCategory, productUnitPrices, productImage, discount)
        }
        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<ProductUpdate?> = arrayOfNulls(size)
    }
}

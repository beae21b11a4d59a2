/*
 * ProductCatalogueEdit holds an optional name, discount, display order and parent category
 * reference, and is Parcelable through writeToParcel and a creator that must agree on field order.
 * Strings are written directly, while the nullable Int and the reference are each preceded by a
 * presence flag.
 */
package de.evlabex.epos.model.inventory

import de.evlabex.epos.model.helpers.parcelizeCreator
import android.os.Parcel
import android.os.Parcelable

data class ProductCatalogueEdit @JvmOverloads constructor(
        val name: String? = null,
        val discount: String? = null,
        val displayOrder: Int? = null,
        val parentCategory: ProductCategoryRef? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductCatalogueEdit> = ProductCatalogueEditCreator()
    }

    class ProductCatalogueEditCreator : Parcelable.Creator<ProductCatalogueEdit> {
        override fun createFromParcel(parcel: Parcel): ProductCatalogueEdit {
            return ProductCatalogueEdit(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcelizeCreator<ProductCategoryRef>().createFromParcel(parcel) else null)
        }

        override fun newArray(size: Int): Array<ProductCatalogueEdit?> = arrayOfNulls(size)

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes name, discount, displayOrder flag and value, then parentCategory flag and body;
     * createFromParcel reads them in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(name)
            writeString(discount)
            if (displayOrder != null) {
                writeInt(1)
                writeInt(displayOrder)
            } else writeInt(0)
            if (parentCategory != null) {
                writeInt(1)
                parentCategory.writeToParcel(this, 0)
            } else writeInt(0)
        }
    }
}

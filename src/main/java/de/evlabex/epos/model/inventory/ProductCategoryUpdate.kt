/*
 * Carries optional category fields (name, discount, display order, parent reference) and moves
 * them across an Android Parcel. writeToParcel and the creator must handle the same fields in the
 * same order. Each nullable non-string field is preceded by an int flag that is 1 when the value
 * is present and 0 when it is null.
 */
package de.evlabex.epos.model.inventory

import de.evlabex.epos.model.helpers.parcelizeCreator
import android.os.Parcel
import android.os.Parcelable

data class ProductCategoryUpdate @JvmOverloads constructor(
    val name: String? = null,
    val discount: String? = null,
    val displayOrder: Int? = null,
    val parentCategory: ProductCategoryRef? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeString(discount)
        // The flag lets the reader tell a missing order apart from 0. Without it, a null value
        // could not be restored.
        if (displayOrder != null) {
            writeInt(1)
            writeInt(displayOrder)
        } else
            writeInt(0)
        if (parentCategory != null) {
            writeInt(1)
            // The reference writes its own fields inline after the flag, so the creator must read
            // them immediately after the flag.
            parentCategory.writeToParcel(this, 0)
        } else
            writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductCategoryUpdate> = object : Parcelable.Creator<ProductCategoryUpdate> {
            // The reads match the write order exactly. Reordering either side would shift every
            // later value.
            override fun createFromParcel(source: Parcel): ProductCategoryUpdate = ProductCategoryUpdate(
                    source.readString(),
                    source.readString(),
                    if (source.readInt() != 0) source.readInt() else null,
                    if (source.readInt() != 0) parcelizeCreator<ProductCategoryRef>().createFromParcel(source) as ProductCategoryRef else null
            )

            override fun newArray(size: Int): Array<ProductCategoryUpdate?> = arrayOfNulls(size)
        }
    }
}

/*
 * Bundles added, modified and deleted products with an optional from/to time span and serializes
 * the bundle to a Parcel. Each list is written as a presence flag, then its size, then each
 * element inline. The creator reads the flag, the count and the elements in that exact order, then
 * reads the two timestamps through Java serialization.
 */
package de.evlabex.epos.model.inventory

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList
import org.threeten.bp.OffsetDateTime

data class ProductChanges @JvmOverloads constructor(
    val added: List<Product>? = null,
    val modified: List<Product>? = null,
    val deleted: List<ProductRef>? = null,
    val from: OffsetDateTime? = null,
    val to: OffsetDateTime? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Example: a two-item list writes 1, then 2, then both products. A null list writes only
        // 0. An empty list writes 1 and 0, so empty and null stay distinct after reading.
        if (added != null) {
            writeInt(1)
            writeInt(added.size)
            added.forEach { it.writeToParcel(this, 0) }
        } else
            writeInt(0)
        if (modified != null) {
            writeInt(1)
            writeInt(modified.size)
            modified.forEach { it.writeToParcel(this, 0) }
        } else
            writeInt(0)
        if (deleted != null) {
            writeInt(1)
            writeInt(deleted.size)
            deleted.forEach { it.writeToParcel(this, 0) }
        } else
            writeInt(0)
        // Timestamps go through Java serialization, which records null by itself, so no flag is
        // written here.
        writeSerializable(from)
        writeSerializable(to)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductChanges> = object : Parcelable.Creator<ProductChanges> {
            override fun createFromParcel(source: Parcel): ProductChanges = ProductChanges(
                    source.run {
                        if (readInt() != 0) {
                            // The count sizes the list up front. A count of 0 yields an empty list
                            // rather than null.
                            val count = readInt()
                            val target = ArrayList<Product>(count)
                            for (i in 0 until count) {
                                target.add(Product.CREATOR.createFromParcel(source) as Product)
                            }
                            target
                        } else
                            null
                    },
                    source.run {
                        if (readInt() != 0) {
                            val count = readInt()
                            val target = ArrayList<Product>(count)
                            for (i in 0 until count) {
                                target.add(Product.CREATOR.createFromParcel(source) as Product)
                            }
                            target
                        } else
                            null
                    },
                    source.run {
                        if (readInt() != 0) {
                            val count = readInt()
                            val target = ArrayList<ProductRef>(count)
                            for (i in 0 until count) {
                                target.add(ProductRef.CREATOR.createFromParcel(source) as ProductRef)
                            }
                            target
                        } else
                            null
                    },
                    source.readSerializable() as OffsetDateTime?,
                    source.readSerializable() as OffsetDateTime?
            )

            override fun newArray(size: Int): Array<ProductChanges?> = arrayOfNulls(size)
        }
    }
}

/*
 * A category tree node holding an optional id, name, version, discount and nested child nodes,
 * which can be rebuilt through a builder and sent through Android Parcels. The builder starts from
 * this node's current values, lets callers overwrite any of them, and build() returns a new node.
 * writeToParcel writes the fields in a fixed order, with an int presence flag before the version
 * and before the child list. CategoryNodeCreator reads them back in the same order and recurses
 * for each child, so both sides must change together.
 */
package de.evlabex.epos.model.inventory

import android.os.Parcel
import android.os.Parcelable

data class CategoryNode @JvmOverloads constructor(
        val id: String? = null,
        val name: String? = null,
        val version: Long? = null,
        val discount: String? = null,
        val subcategories: List<CategoryNode>? = null
) : Parcelable {

    fun builder(): Builder = Builder()

    /**
     * Being inner lets each field start with the enclosing node's value, and lets build() call
     * that node's copy.
     */
    inner class Builder {

        private var id: String? = this@CategoryNode.id
        private var name: String? = this@CategoryNode.name
        private var version: Long? = this@CategoryNode.version
        private var discount: String? = this@CategoryNode.discount
        private var subcategories: List<CategoryNode>? = this@CategoryNode.subcategories


        fun id(id: String?): Builder {
            this.id = id
            return this
        }

        fun name(name: String?): Builder {
            this.name = name
            return this
        }

        fun version(version: Long?): Builder {
            this.version = version
            return this
        }

        fun discount(discount: String?): Builder {
            this.discount = discount
            return this
        }

        fun subcategories(subcategories: List<CategoryNode>?): Builder {
            this.subcategories = subcategories
            return this
        }

        fun build(): CategoryNode {
            // Unset fields keep the source node's values, e.g. node.builder().name("X").build()
            // keeps id, version, discount and children, and the source node itself is left
            // unchanged.
            return copy(id, name, version, discount, subcategories)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CategoryNode> = CategoryNodeCreator()
    }

    class CategoryNodeCreator : Parcelable.Creator<CategoryNode> {
        override fun createFromParcel(parcel: Parcel): CategoryNode {
            val id = parcel.readString()
            val name = parcel.readString()
            // Flag 0 means writeToParcel saw a null version and wrote no long.
            val version = if (parcel.readInt() != 0) parcel.readLong() else null
            val discount = parcel.readString()
            var subcategories: ArrayList<CategoryNode>? = null
            // a non-zero flag means a sized list of nodes follows
            if (parcel.readInt() != 0) {
                // An empty list arrives as flag 1 with count 0, which yields an empty list rather
                // than null.
                var count = parcel.readInt()
                subcategories = ArrayList(count)
                while (count != 0) {
                    // Each child's fields sit inline here, in the layout writeToParcel produced
                    // for it.
                    subcategories.add(CREATOR.createFromParcel(parcel))
                    count--
                }
            }
            return CategoryNode(id, name, version, discount, subcategories)
        }

        override fun newArray(size: Int): Array<CategoryNode?> = arrayOfNulls(size)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        version?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: run {
            // Only the flag is written, so the reader must not read a long.
            parcel.writeInt(0)
        }

        parcel.writeString(discount)
        subcategories?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            // Children are written one after another right after the size, so the reader consumes
            // exactly size nodes.
            it.forEach { sub -> sub.writeToParcel(parcel, 0) }
        } ?: run {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

}

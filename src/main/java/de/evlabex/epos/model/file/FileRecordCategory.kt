/*
 * Carries a single non-null category string across parcels.
 */
package de.evlabex.epos.model.file

import android.os.Parcel
import android.os.Parcelable

data class FileRecordCategory (
        val category: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // This one string is the whole payload.
        writeString(category)
    }

    override fun describeContents() = 0

    class FileRecordCategoryCreator : Parcelable.Creator<FileRecordCategory> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            // The !! turns a null string read from the parcel into a NullPointerException, because
            // category cannot be null.
            FileRecordCategory(
                    category = readString()!!
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<FileRecordCategory>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FileRecordCategory> = FileRecordCategoryCreator()
    }
}

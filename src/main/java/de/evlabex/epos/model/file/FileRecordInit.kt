/*
 * Holds the non-null fields category, file data as a string, merchant reference and file name, and
 * parcels them with no presence flags.
 */
package de.evlabex.epos.model.file

import android.os.Parcel
import android.os.Parcelable
import de.evlabex.epos.model.merchant.MerchantRef

data class FileRecordInit(
        val category: String,
        val fileData: String,
        val merchant: MerchantRef,
        val originalFileName: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(category)
        writeString(fileData)
        // The merchant reference is written inline with no flag because it cannot be null, and the
        // reader calls MerchantRef.CREATOR directly at the same position.
        merchant.writeToParcel(this, 0)
        writeString(originalFileName)
    }

    override fun describeContents() = 0

    class FileRecordInitCreator : Parcelable.Creator<FileRecordInit> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            // Each !! throws if a string slot was read as null.
            FileRecordInit(
                    category = readString()!!,
                    fileData = readString()!!,
                    merchant = MerchantRef.CREATOR.createFromParcel(parcel),
                    originalFileName = readString()!!
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<FileRecordInit>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FileRecordInit> = FileRecordInitCreator()
    }
}

/*
 * Writes a CommunicationType into a Parcel by its constant name and restores it by name, with an
 * empty string marking null.
 */
package de.evlabex.epos.model.helpers.bagger;

import android.os.Parcel;
import android.text.TextUtils;

import com.hannesdorfmann.parcelableplease.ParcelBagger;

import de.evlabex.epos.extension.CommunicationType;

public class CommunicationTypeBagger implements ParcelBagger<CommunicationType> {
    @Override
    public void write(CommunicationType object, Parcel dest, int flags) {
        if (object == null) {
            dest.writeString("");
        } else {
            dest.writeString(object.name());
        }
    }

    @Override
    public CommunicationType read(Parcel source) {
        String value = source.readString();
        // A non-empty string that names no constant makes valueOf throw IllegalArgumentException,
        // so the read must match what write produced.
        if (TextUtils.isEmpty(value))
            return null;

        return CommunicationType.valueOf(value);
    }
}

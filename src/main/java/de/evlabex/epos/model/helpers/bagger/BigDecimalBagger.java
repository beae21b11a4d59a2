/*
 * Writes a BigDecimal into a Parcel as its string form and reads it back, with an empty string
 * marking null.
 */
package de.evlabex.epos.model.helpers.bagger;

import android.os.Parcel;
import android.text.TextUtils;

import com.hannesdorfmann.parcelableplease.ParcelBagger;

import java.math.BigDecimal;

public class BigDecimalBagger implements ParcelBagger<BigDecimal> {
    @Override
    public void write(BigDecimal object, Parcel dest, int flags) {
        if (object == null) {
            dest.writeString("");
        } else {
            dest.writeString(object.toString());
        }
    }

    @Override
    public BigDecimal read(Parcel source) {
        String value = source.readString();
        // Null or empty text comes back as null; any other text must parse as a BigDecimal, or the
        // constructor throws NumberFormatException.
        if (TextUtils.isEmpty(value))
            return null;

        return new BigDecimal(value);
    }
}

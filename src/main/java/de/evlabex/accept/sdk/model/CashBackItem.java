/*
 * An immutable note and amount that can cross Android Parcels; writeToParcel and the Parcel
 * constructor must keep the same order, note then amount.
 */
package de.evlabex.accept.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * Cash paid out to the cardholder with a card payment.
 */
public class CashBackItem implements Parcelable {

    private final String note;
    private final BigDecimal amount;

    public CashBackItem(String note, BigDecimal amount) {
        this.note = note;
        this.amount = amount;
    }

    protected CashBackItem(Parcel in) {
        note = in.readString();
        // The amount travels as text so BigDecimal precision survives; a null string restores a
        // null amount.
        String value = in.readString();
        amount = value == null ? null : new BigDecimal(value);
    }

    public String getNote() {
        return note;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(note);
        // toPlainString avoids exponent notation: 1E+3 is written as "1000" and read back with
        // scale 0, which is equal by compareTo but not by equals.
        dest.writeString(amount == null ? null : amount.toPlainString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CashBackItem> CREATOR = new Creator<CashBackItem>() {
        @Override
        public CashBackItem createFromParcel(Parcel in) {
            return new CashBackItem(in);
        }

        @Override
        public CashBackItem[] newArray(int size) {
            return new CashBackItem[size];
        }
    };
}

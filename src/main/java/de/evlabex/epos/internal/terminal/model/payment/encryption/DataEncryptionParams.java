/*
 * Describes the encryption parameters for card data. It reuses the five fields of
 * PinEncryptionParams and adds a padding value. equals and hashCode cover all six fields.
 */
package de.evlabex.epos.internal.terminal.model.payment.encryption;

import java.util.Objects;

public class DataEncryptionParams extends PinEncryptionParams {

    private String padding;

    /**
     * padding is the fourth argument, between version and encoding, so positional strings must not
     * follow the parent constructor's order.
     */
    public DataEncryptionParams(String ksn, String name, String version, String padding, String encoding, String format) {
        super(ksn, name, version, encoding, format);
        this.padding = padding;
    }

    public String getPadding() {
        return padding;
    }

    public void setPadding(String padding) {
        this.padding = padding;
    }

    @Override
    public String toString() {
        // Padding is printed between version and encoding, in the same order as the constructor
        // arguments.
        return "EncryptionParams(ksn=" + this.getKsn() + ", name=" + this.getName() + ", version=" + this.getVersion() + ", padding=" + this.getPadding() + ", encoding=" + this.getEncoding() + ", format=" + this.getFormat() + ")";
    }

    @Override
    public boolean equals(Object o) {
        // Objects.equals treats two nulls as equal; any object that is not a DataEncryptionParams,
        // including a plain PinEncryptionParams, is unequal.
        if (o == this) return true;
        if (!(o instanceof DataEncryptionParams)) return false;
        final DataEncryptionParams other = (DataEncryptionParams) o;
        if (!Objects.equals(this.getKsn(), other.getKsn())) return false;
        if (!Objects.equals(this.getName(), other.getName())) return false;
        if (!Objects.equals(this.getVersion(), other.getVersion())) return false;
        if (!Objects.equals(this.getEncoding(), other.getEncoding())) return false;
        if (!Objects.equals(this.getFormat(), other.getFormat())) return false;
        final Object this$padding = this.padding;
        final Object other$padding = other.padding;
        if (this$padding == null ? other$padding != null : !this$padding.equals(other$padding)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Objects.hash starts from 1 and multiplies by 31 for each of the six values, with null
        // counting as 0. With all fields null, the result is 31^6 = 887503681.
        return Objects.hash(this.getKsn(), this.getName(), this.getVersion(), this.padding, this.getEncoding(), this.getFormat());
    }
}

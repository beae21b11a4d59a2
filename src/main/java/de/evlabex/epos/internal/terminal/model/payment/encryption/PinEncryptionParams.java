/*
 * Holds the key parameters that accompany encrypted PIN data: a KSN, a name, a version, an
 * encoding and a format. All of them are strings set by the constructor and changeable through
 * setters. equals and hashCode compare exactly these five fields, with null allowed in each. The
 * fields are protected, so DataEncryptionParams inherits them and adds padding on top.
 */
package de.evlabex.epos.internal.terminal.model.payment.encryption;

public class PinEncryptionParams {

    protected String ksn;
    protected String name;
    protected String version;
    protected String encoding;
    protected String format;

    /**
     * No argument is checked; any field may be null, and equals, hashCode and toString all accept
     * null.
     */
    public PinEncryptionParams(String ksn, String name, String version, String encoding, String format) {
        this.ksn = ksn;
        this.name = name;
        this.version = version;
        this.encoding = encoding;
        this.format = format;
    }

    public String getKsn() {
        return ksn;
    }

    /**
     * Each setter changes a field that equals and hashCode use. An instance mutated while stored
     * in a hash-based collection is therefore no longer found under its old hash.
     */
    public void setKsn(String ksn) {
        this.ksn = ksn;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // The fields are printed in the order ksn, name, version, encoding, format, which differs
        // from the declaration order only in naming, not in sequence.
        return "PinEncryptionParams(ksn=" + this.getKsn() + ", name=" + this.getName() + ", version=" + this.getVersion() + ", encoding=" + this.getEncoding() + ", format=" + this.getFormat() + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // instanceof also accepts subclass instances; only the five fields declared here are
        // compared.
        if (!(o instanceof PinEncryptionParams)) return false;
        final PinEncryptionParams other = (PinEncryptionParams) o;
        // For each field, null equals only null; otherwise String.equals decides, and the first
        // mismatch returns false.
        final Object this$ksn = this.ksn;
        final Object other$ksn = other.ksn;
        if (this$ksn == null ? other$ksn != null : !this$ksn.equals(other$ksn)) return false;
        final Object this$name = this.name;
        final Object other$name = other.name;
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final Object this$version = this.version;
        final Object other$version = other.version;
        if (this$version == null ? other$version != null : !this$version.equals(other$version)) return false;
        final Object this$encoding = this.encoding;
        final Object other$encoding = other.encoding;
        if (this$encoding == null ? other$encoding != null : !this$encoding.equals(other$encoding)) return false;
        final Object this$format = this.format;
        final Object other$format = other.format;
        if (this$format == null ? other$format != null : !this$format.equals(other$format)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // The result starts at 0, and for each field it is multiplied by 31 before that field's
        // hash is added, with null counting as 0. If ksn hashes to 1 and the rest are null, the
        // result goes 1, 31, 961, 29791, 923521. With all fields null, the result is 0.
        final int PRIME = 31;
        int result = 0;
        final Object $ksn = this.ksn;
        result = result * PRIME + ($ksn == null ? 0 : $ksn.hashCode());
        final Object $name = this.name;
        result = result * PRIME + ($name == null ? 0 : $name.hashCode());
        final Object $version = this.version;
        result = result * PRIME + ($version == null ? 0 : $version.hashCode());
        final Object $encoding = this.encoding;
        result = result * PRIME + ($encoding == null ? 0 : $encoding.hashCode());
        final Object $format = this.format;
        result = result * PRIME + ($format == null ? 0 : $format.hashCode());
        return result;
    }
}

package de.evlabex.epos.internal.terminal.model.payment.encryption;

/**
 * The PIN parameter set plus a padding value.
 */
public class DataEncryptionParams extends PinEncryptionParams {

    private String padding;

    /**
     * padding is the fourth argument here but is not passed up. The superclass receives the other
     * five in the order ksn, name, version, encoding, format.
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
        // The printed label "EncryptionParams" differs from the class name.
        return "EncryptionParams(ksn=" + this.getKsn() + ", name=" + this.getName() + ", version=" + this.getVersion() + ", padding=" + this.getPadding() + ", encoding=" + this.getEncoding() + ", format=" + this.getFormat() + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof DataEncryptionParams)) return false;
        final DataEncryptionParams other = (DataEncryptionParams) o;
        final Object this$padding = this.padding;
        final Object other$padding = other.padding;
        if (this$padding == null ? other$padding != null : !this$padding.equals(other$padding)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final Object $padding = this.padding;
        return $padding == null ? 0 : $padding.hashCode();
    }
}

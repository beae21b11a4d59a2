/*
 * Describes the parameters that come with encrypted PIN data: ksn, name, version, encoding and
 * format, each a plain string bound to the JSON key of the same name. DataEncryptionParams extends
 * this class and adds padding, so these five keys also appear in that type's JSON.
 */
package de.evlabex.epos.mswitch.model.sale.request.carddata.params;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object PinEncryptionParams; the converters map it to and from the public model. */
public class PinEncryptionParams {
    @JsonProperty("ksn")
    private String ksn;

    @JsonProperty("name")
    private String name;

    /**
     * version is a String here, unlike the Long versions in the catalogue types, so its value is
     * not parsed as a number.
     */
    @JsonProperty("version")
    private String version;

    @JsonProperty("encoding")
    private String encoding;

    @JsonProperty("format")
    private String format;

    public PinEncryptionParams() {
    }

    public String getKsn() {
        return ksn;
    }

    public void setKsn(String ksn) {
        this.ksn = ksn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}

package de.evlabex.accept.extension.thyron;

/**
 * The connected Thyron terminal: serial number and firmware from GetInformation (15), and the EMV terminal
 * parameters sent to it with the level-2 initialisation.
 */
public class ThyronTerminal {

    private long serialNo = -1L;
    private String firmwareVersion;
    private String terminalType;
    private String countryCode;
    private String capabilities;
    private String additionalCapabilities;

    public long getSerialNo() {
        return serialNo;
    }

    /** A null serial (not reported) is stored as -1. */
    public void setSerialNo(Long serialNo) {
        this.serialNo = serialNo == null ? -1L : serialNo;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public String getAdditionalCapabilities() {
        return additionalCapabilities;
    }

    public void setAdditionalCapabilities(String additionalCapabilities) {
        this.additionalCapabilities = additionalCapabilities;
    }
}

package de.evlabex.accept.sdk;

/**
 * The terminal firmware version the backend offers and where to download it.
 */
public class FirmwareNumberAndUrl {

    private final String fwNumber;
    private final String fwUrl;

    public FirmwareNumberAndUrl(String fwNumber, String fwUrl) {
        this.fwNumber = fwNumber;
        this.fwUrl = fwUrl;
    }

    public String getFwNumber() {
        return fwNumber;
    }

    public String getFwUrl() {
        return fwUrl;
    }
}

package de.evlabex.accept.sdk.model;

/**
 * What a connected terminal reported about itself.
 */
public class TerminalInfo {

    public static final String FAMILY_SPM2 = "SPM2";
    public static final String FAMILY_POSMATE = "POSMATE";

    public final String serialNumber;
    public final String firmwareVersion;
    public final String familyName;
    public final String vendor;

    public TerminalInfo(String serialNumber, String firmwareVersion, String familyName, String vendor) {
        this.serialNumber = serialNumber;
        this.firmwareVersion = firmwareVersion;
        this.familyName = familyName;
        this.vendor = vendor;
    }

    /**
     * SPm2 firmware versions carry "SPM2" (development builds start with "t"), e.g. "SPM2_1.4.2"; any other
     * firmware belongs to the PosMate family.
     */
    public static String getTerminalFamilyName(String firmwareVersion) {
        if (firmwareVersion != null && firmwareVersion.toUpperCase().contains(FAMILY_SPM2)) {
            return FAMILY_SPM2;
        }
        return FAMILY_POSMATE;
    }

    public boolean isSPM2() {
        return FAMILY_SPM2.equalsIgnoreCase(familyName);
    }

    /** Only SPm2 terminals read contactless cards, and only when the merchant allows it. */
    public boolean isContactLess(boolean supportContactless) {
        return supportContactless && isSPM2();
    }

    @Override
    public String toString() {
        return "TerminalInfo{" + serialNumber + ", " + firmwareVersion + ", " + familyName + ", " + vendor + "}";
    }
}

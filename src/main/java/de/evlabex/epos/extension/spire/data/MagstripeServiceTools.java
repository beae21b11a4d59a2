/*
 * Reads fields out of masked track 2 text and checks single digits of the three-character service
 * code. The extractors return null when the text is empty or too short rather than throwing. The
 * service code checks return false for null, empty or shorter codes.
 */
package de.evlabex.epos.extension.spire.data;

import de.evlabex.epos.util.TextUtils;

import java.util.Arrays;

public class MagstripeServiceTools {

    /**
     * True only when the first character is 2 or 6.
     */
    public boolean shouldUseICC(String serviceCode) {
        if (TextUtils.isEmpty(serviceCode)) {
            return false;
        } else if (serviceCode.length() < 3) {
            return false;
        }

        Character first = serviceCode.charAt(0);
        return Arrays.asList('2', '6').contains(first);
    }

    /**
     * Needs a third service code digit of 0, 1, 3, 5, 6 or 7, and track data that does not start
     * with "37".
     */
    public static boolean shouldRequestPinOnlineCheck(String maskedTrack2Data, String serviceCode) {
        return hasPinOnlineServiceCode(serviceCode) && !isAmexNumber(maskedTrack2Data);
    }

    private static boolean isAmexNumber(String maskedTrack2Data) {
        if (!TextUtils.isEmpty(maskedTrack2Data)) {
            return maskedTrack2Data.startsWith("37");
        }

        return false;
    }

    private static boolean hasPinOnlineServiceCode(String serviceCode) {
        if (TextUtils.isEmpty(serviceCode)) {
            return false;
        } else if (serviceCode.length() < 3) {
            return false;
        }

        Character third = serviceCode.charAt(2);
        return Arrays.asList('0', '1', '3', '5', '6', '7').contains(third);
    }

    /**
     * Takes the six characters after the first ';'. Without a ';', indexOf gives -1, so extraction
     * starts at index 0. For ";1234567890=..." it returns "123456", and fewer than six characters
     * after the start give null.
     */
    public static String bankIdentificationNumberFromMaskedTrack2Data(String maskedTrack2Data) {
        if (TextUtils.isEmpty(maskedTrack2Data)) {
            return null;
        }

        String bin;
        int separatorIndex = maskedTrack2Data.indexOf(';');
        int binStartIndex = separatorIndex + 1;
        int binLength = 6;
        int binStopIndex = binStartIndex + binLength;

        try {
            bin = maskedTrack2Data.substring(binStartIndex, binStopIndex);
        } catch (IndexOutOfBoundsException e) {
            bin = null;
        }

        return bin;
    }

    /**
     * The service code starts five characters after '=', skipping the four in between. For
     * "...=2512201..." it returns "201", and null when '=' is missing or fewer than three
     * characters follow.
     */
    public static String serviceCodeFromMaskedTrack2Data(String maskedTrack2Data) {
        if (TextUtils.isEmpty(maskedTrack2Data)) {
            return null;
        }

        int separatorIndex = maskedTrack2Data.indexOf('=');

        if (separatorIndex == -1) {
            return null;
        }

        int serviceCodeStartIndex = separatorIndex + 5;
        int serviceCodeLength = 3;
        int serviceCodeEndIndex = serviceCodeStartIndex + serviceCodeLength;

        String serviceCode;

        try {
            serviceCode = maskedTrack2Data.substring(serviceCodeStartIndex, serviceCodeEndIndex);
        } catch (IndexOutOfBoundsException e) {
            serviceCode = null;
        }

        return serviceCode;
    }
}

package de.evlabex.epos.mswitch.etag;

import java.util.Locale;

/**
 * Class to format ETags header values.
 */
public class ETagFormatter {

    /**
     * Formats a ETag header value for the given version number.
     * @param version The entity version.
     * @return A formatted (weak) ETag header value, suitable for use with Entitys.
     */
    public static String formatWeakETag(Long version){
        // Locale.ENGLISH keeps ASCII digits whatever the device locale is. Version 42 gives
        // W/"42"; a null version gives W/"null".
        return String.format(Locale.ENGLISH,"W/\"%d\"",version);
    }
}

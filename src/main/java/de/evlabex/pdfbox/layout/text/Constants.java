/*
 * Exposes the PDFBox A4 page rectangle under a shorter name.
 */
package de.evlabex.pdfbox.layout.text;

import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

/** Page sizes. */
public final class Constants {
    public static final PDRectangle A4 = PDRectangle.A4;

    private Constants() {
    }
}

/*
 * Holds the settings of one table cell. It is created with withText and changed through chained
 * setters that each return the same cell. Table reads the package-private fields to size rows and
 * choose the font, and TableDrawer reads them to place and paint the text.
 */
package de.evlabex.pdfbox.easytable;

import android.graphics.Color;

import com.tom_roush.pdfbox.pdmodel.font.PDFont;

/** One table cell: a line of text with its padding, alignment, font, colour and bottom border. */
public class Cell {
    public enum HorizontalAlignment {
        LEFT, CENTER, RIGHT
    }

    final String text;
    HorizontalAlignment horizontalAlignment = HorizontalAlignment.LEFT;
    /**
     * A null font means the cell falls back to the table's font through Table.fontOf.
     */
    PDFont font;
    int textColor = Color.BLACK;
    /**
     * The default of zero draws no border, because TableDrawer strokes one only when this width is
     * above zero.
     */
    float borderWidthBottom;
    /**
     * Left padding applies only to left-aligned text and right padding only to right-aligned text.
     * Centred text ignores both.
     */
    float paddingLeft = 4f;
    float paddingRight = 4f;
    float paddingTop = 2f;
    float paddingBottom = 2f;

    private Cell(String text) {
        // A null text becomes an empty string, so measuring and showing the text never receive
        // null.
        this.text = text == null ? "" : text;
    }

    public static Cell withText(String text) {
        return new Cell(text);
    }

    public Cell setHorizontalAlignment(HorizontalAlignment alignment) {
        this.horizontalAlignment = alignment;
        return this;
    }

    public Cell setFont(PDFont font) {
        this.font = font;
        return this;
    }

    public Cell setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public Cell setBorderWidthBottom(float width) {
        this.borderWidthBottom = width;
        return this;
    }

    public Cell setPaddingLeft(float padding) {
        this.paddingLeft = padding;
        return this;
    }

    public Cell setPaddingRight(float padding) {
        this.paddingRight = padding;
        return this;
    }

    public Cell setPaddingTop(float padding) {
        this.paddingTop = padding;
        return this;
    }

    public Cell setPaddingBottom(float padding) {
        this.paddingBottom = padding;
        return this;
    }
}

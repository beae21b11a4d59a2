/*
 * Paints a Table into a content stream, walking the rows from the top down. Each row's height
 * comes from Table.rowHeight. A custom row hands its top-left corner to its own drawer, while a
 * text row places its cells left to right across the columns. Each cell's text is written in its
 * own text block, and then its bottom border, if any, is stroked along the row's lower edge.
 */
package de.evlabex.pdfbox.easytable;

import android.graphics.Color;

import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;

import java.io.IOException;

/** Draws a table with its upper left corner at the given point. */
public class TableDrawer {
    private final PDPageContentStream stream;
    private final Table table;
    private final float startX;
    private final float startY;

    public TableDrawer(PDPageContentStream stream, Table table, float startX, float startY) {
        this.stream = stream;
        this.table = table;
        this.startX = startX;
        this.startY = startY;
    }

    public void draw() {
        float top = startY;
        try {
            for (Row row : table.rows) {
                float height = table.rowHeight(row);
                if (row.drawer != null) {
                    row.drawer.draw(stream, startX, top);
                } else {
                    float x = startX;
                    // Stops at whichever runs out first, cells or columns. Extra cells are not
                    // drawn, and missing cells leave their columns empty.
                    for (int i = 0; i < row.cells.size() && i < table.columnWidths.size(); i++) {
                        Cell cell = row.cells.get(i);
                        int width = table.columnWidths.get(i);
                        drawCell(cell, x, top, width, height);
                        x += width;
                    }
                }
                // PDF y grows upward, so each following row starts lower by the height of this
                // one.
                top -= height;
            }
        } catch (IOException e) {
            // Wraps the checked IOException from the stream so that draw declares none.
            throw new IllegalStateException(e);
        }
    }

    private void drawCell(Cell cell, float x, float top, float width, float height) throws IOException {
        float textWidth = table.textWidth(cell);
        float textX;
        switch (cell.horizontalAlignment) {
            case RIGHT:
                // Example: x 0, width 100, padding 4 and text 30 wide give textX 66, so the text
                // ends 4 units before the right edge.
                textX = x + width - cell.paddingRight - textWidth;
                break;
            case CENTER:
                textX = x + (width - textWidth) / 2f;
                break;
            default:
                textX = x + cell.paddingLeft;
        }
        stream.beginText();
        stream.setFont(table.fontOf(cell), table.fontSize);
        // The Android colour channels, from 0 to 255, are scaled to the 0 to 1 range the stream
        // expects.
        stream.setNonStrokingColor(Color.red(cell.textColor) / 255f, Color.green(cell.textColor) / 255f,
                Color.blue(cell.textColor) / 255f);
        // The baseline sits one font size below the top padding. For example, top 800, padding 2
        // and size 10 give a baseline at 788.
        stream.newLineAtOffset(textX, top - cell.paddingTop - table.fontSize);
        stream.showText(cell.text);
        stream.endText();
        if (cell.borderWidthBottom > 0) {
            // The border is always black, whatever the text colour is.
            stream.setStrokingColor(0f, 0f, 0f);
            stream.setLineWidth(cell.borderWidthBottom);
            stream.moveTo(x, top - height);
            stream.lineTo(x + width, top - height);
            stream.stroke();
        }
    }
}

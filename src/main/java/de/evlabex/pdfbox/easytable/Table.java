/*
 * Describes a table for TableDrawer: column widths, rows, a default font and a font size, all set
 * through TableBuilder. It also measures itself. A text row is as tall as its tallest cell, and a
 * custom row keeps its given height. The table's height is the sum of row heights and its width
 * the sum of column widths.
 */
package de.evlabex.pdfbox.easytable;

import com.tom_roush.pdfbox.pdmodel.font.PDFont;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Rows of cells laid out in columns of fixed width; each cell holds one line of text. */
public class Table {
    /**
     * Text line height is the font size times this factor.
     */
    static final float LINE_SPACING = 1.2f;

    final List<Integer> columnWidths;
    final List<Row> rows;
    final PDFont font;
    final int fontSize;

    private Table(List<Integer> columnWidths, List<Row> rows, PDFont font, int fontSize) {
        this.columnWidths = columnWidths;
        this.rows = rows;
        this.font = font;
        this.fontSize = fontSize;
    }

    /**
     * Example: font size 10 with padding 2 above and 2 below gives 2 + 12 + 2 = 16. A text row
     * with no cells gets height zero.
     */
    float rowHeight(Row row) {
        if (row.drawer != null) {
            return row.customHeight;
        }
        float height = 0;
        for (Cell cell : row.cells) {
            height = Math.max(height, cell.paddingTop + fontSize * LINE_SPACING + cell.paddingBottom);
        }
        return height;
    }

    float textWidth(Cell cell) {
        try {
            // PDFont widths are in thousandths of the font size, so a string width of 500 at size
            // 10 measures 5 units.
            return fontOf(cell).getStringWidth(cell.text) / 1000f * fontSize;
        } catch (IOException e) {
            // Wraps the checked IOException so that callers need not declare it.
            throw new IllegalStateException(e);
        }
    }

    PDFont fontOf(Cell cell) {
        return cell.font != null ? cell.font : font;
    }

    public float getWidth() {
        float width = 0;
        for (int column : columnWidths) {
            width += column;
        }
        return width;
    }

    public float getHeight() {
        float height = 0;
        for (Row row : rows) {
            height += rowHeight(row);
        }
        return height;
    }

    public static class TableBuilder {
        private final List<Integer> columnWidths = new ArrayList<>();
        private final List<Row> rows = new ArrayList<>();
        private PDFont font;
        /**
         * The size is 10 unless setFontSize is called. It applies to every cell, since Cell has no
         * size of its own.
         */
        private int fontSize = 10;

        public TableBuilder addColumnOfWidth(int width) {
            columnWidths.add(width);
            return this;
        }

        /**
         * The font must be set either here or on every cell, because fontOf falls back to this one
         * for cells without a font.
         */
        public TableBuilder setFont(PDFont font) {
            this.font = font;
            return this;
        }

        public TableBuilder setFontSize(int fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        public TableBuilder addRow(Row row) {
            rows.add(row);
            return this;
        }

        public Table build() {
            // Hands over the builder's own lists, not copies, so anything added to the builder
            // after build also appears in the table.
            return new Table(columnWidths, rows, font, fontSize);
        }
    }
}

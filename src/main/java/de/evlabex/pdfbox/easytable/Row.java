package de.evlabex.pdfbox.easytable;

import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A table row: cells in column order, or custom content of a fixed height. */
public class Row {

    /** Draws a row's own content, given its upper left corner. */
    public interface CustomContentDrawer {
        void draw(PDPageContentStream page, float startX, float startY);
    }

    final List<Cell> cells;
    final CustomContentDrawer drawer;
    final float customHeight;

    private Row(List<Cell> cells, CustomContentDrawer drawer, float customHeight) {
        this.cells = cells;
        this.drawer = drawer;
        this.customHeight = customHeight;
    }

    public static Row buildRow(CustomContentDrawer drawer, float height) {
        return new Row(Collections.emptyList(), drawer, height);
    }

    public static class RowBuilder {
        private final List<Cell> cells = new ArrayList<>();

        public RowBuilder add(Cell cell) {
            cells.add(cell);
            return this;
        }

        public Row build() {
            return new Row(cells, null, 0f);
        }
    }
}

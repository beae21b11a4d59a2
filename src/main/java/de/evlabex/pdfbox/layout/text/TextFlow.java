/*
 * Holds text as a list of lines, each line a list of pieces. addText appends to the last line and
 * add(NewLine) opens an empty one, so the flow always has at least one line. Sizes are measured
 * from the fonts. A line is as wide as its pieces together and as tall as its largest font times
 * the spacing factor. drawText uses those measures to place each line below the previous one and
 * to align it within the widest line.
 */
package de.evlabex.pdfbox.layout.text;

import android.graphics.Color;

import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.font.PDFont;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lines of text made of pieces that each have their own font, size and colour. Lines break only at
 * {@link NewLine}.
 */
public class TextFlow {
    /**
     * Line height is the largest font size on the line times this factor.
     */
    static final float LINE_SPACING = 1.2f;

    static final class Piece {
        final String text;
        final float fontSize;
        final PDFont font;
        final int color;

        Piece(String text, float fontSize, PDFont font, int color) {
            // Null text becomes an empty string, so measuring and showing the piece never receive
            // null.
            this.text = text == null ? "" : text;
            this.fontSize = fontSize;
            this.font = font;
            this.color = color;
        }

        float width() {
            try {
                // Font widths are in thousandths of the size, so a width of 500 at size 12 gives 6
                // units.
                return font.getStringWidth(text) / 1000f * fontSize;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private final List<List<Piece>> lines = new ArrayList<>();

    public TextFlow() {
        // Starts with one empty line so that addText always has a line to append to.
        lines.add(new ArrayList<>());
    }

    public void addText(String text, float fontSize, PDFont font) {
        addText(text, fontSize, font, Color.BLACK);
    }

    public void addText(String text, float fontSize, PDFont font, int color) {
        lines.get(lines.size() - 1).add(new Piece(text, fontSize, font, color));
    }

    public void add(NewLine newLine) {
        lines.add(new ArrayList<>());
    }

    private static float lineWidth(List<Piece> line) {
        float width = 0;
        for (Piece piece : line) {
            width += piece.width();
        }
        return width;
    }

    private static float lineHeight(List<Piece> line) {
        float size = 0;
        for (Piece piece : line) {
            size = Math.max(size, piece.fontSize);
        }
        // An empty line gets height zero, so a NewLine with nothing after it adds no vertical
        // space.
        return size * LINE_SPACING;
    }

    public float getWidth() {
        float width = 0;
        for (List<Piece> line : lines) {
            width = Math.max(width, lineWidth(line));
        }
        return width;
    }

    public float getHeight() {
        float height = 0;
        for (List<Piece> line : lines) {
            height += lineHeight(line);
        }
        return height;
    }

    /** Draws the text with its upper left corner at the position, each line aligned within the flow's width. */
    public void drawText(PDPageContentStream stream, Position upperLeft, Alignment alignment, DrawListener listener) {
        // Alignment is measured against the widest line, so with a single line every alignment
        // gives offset zero.
        float width = getWidth();
        float top = upperLeft.getY();
        try {
            for (List<Piece> line : lines) {
                float height = lineHeight(line);
                float x = upperLeft.getX() + TextSequenceUtil.offset(lineWidth(line), width, alignment);
                // Dividing by the spacing factor recovers the largest font size, placing the
                // baseline one font size below the line top. For example, top 700 and size 10 give
                // a baseline at 690.
                float baseline = top - height / LINE_SPACING;
                for (Piece piece : line) {
                    stream.beginText();
                    stream.setFont(piece.font, piece.fontSize);
                    stream.setNonStrokingColor(Color.red(piece.color) / 255f, Color.green(piece.color) / 255f,
                            Color.blue(piece.color) / 255f);
                    stream.newLineAtOffset(x, baseline);
                    stream.showText(piece.text);
                    stream.endText();
                    // Each piece is written in its own text block at an absolute position, so x
                    // must advance by the measured width of the piece.
                    x += piece.width();
                }
                top -= height;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (listener != null) {
            // Reports the size of the whole flow, with the height computed again after drawing.
            listener.drawn(this, upperLeft, width, getHeight());
        }
    }
}

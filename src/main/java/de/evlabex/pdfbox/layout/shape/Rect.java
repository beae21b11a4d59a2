/*
 * Strokes a rectangle outline given its upper left corner. It converts to the lower left corner
 * that addRect needs by subtracting the height. An optional listener is then told the corner and
 * size.
 */
package de.evlabex.pdfbox.layout.shape;

import android.graphics.Color;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;

import java.io.IOException;

import de.evlabex.pdfbox.layout.text.DrawListener;
import de.evlabex.pdfbox.layout.text.Position;

/** A rectangle outline; with a height of zero it is a horizontal line. */
public class Rect {

    public void draw(PDDocument document, PDPageContentStream stream, Position upperLeft, float width, float height,
                     int color, Stroke stroke, DrawListener listener) {
        try {
            stream.setStrokingColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f);
            // Without a stroke, the line width already set on the stream stays in effect.
            if (stroke != null) {
                stream.setLineWidth(stroke.getLineWidth());
            }
            // Example: a corner at (50, 700) with height 20 gives a rectangle spanning y 680 to
            // 700.
            stream.addRect(upperLeft.getX(), upperLeft.getY() - height, width, height);
            stream.stroke();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (listener != null) {
            listener.drawn(this, upperLeft, width, height);
        }
    }
}

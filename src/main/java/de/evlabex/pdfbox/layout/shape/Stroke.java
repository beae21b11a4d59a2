package de.evlabex.pdfbox.layout.shape;

/** Line style of a shape's outline. */
public class Stroke {
    private final float lineWidth;

    public Stroke(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}

package de.evlabex.pdfbox.layout.text;

/** A point on the page, in PDF units from the lower left corner. */
public class Position {
    private final float x;
    private final float y;

    public Position(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}

package de.evlabex.pdfbox.layout.text;

/** Told where an element was drawn. */
public interface DrawListener {
    void drawn(Object drawnObject, Position upperLeft, float width, float height);
}

package de.evlabex.pdfbox.layout.text;

/** Horizontal alignment of text. */
public enum Alignment {
    Left, Center, Right
}

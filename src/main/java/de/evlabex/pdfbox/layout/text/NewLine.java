package de.evlabex.pdfbox.layout.text;

/** Starts a new line in a {@link TextFlow}. */
public class NewLine {
}

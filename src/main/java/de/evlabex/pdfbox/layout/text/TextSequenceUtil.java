package de.evlabex.pdfbox.layout.text;

/** Placement of text within a width. */
public final class TextSequenceUtil {
    private TextSequenceUtil() {
    }

    /** Where a flow starts so that it sits aligned within the given width. */
    public static float getOffset(TextFlow flow, float width, Alignment alignment) {
        return offset(flow.getWidth(), width, alignment);
    }

    static float offset(float contentWidth, float width, Alignment alignment) {
        switch (alignment) {
            case Right:
                return width - contentWidth;
            case Center:
                return (width - contentWidth) / 2f;
            default:
                return 0f;
        }
    }
}

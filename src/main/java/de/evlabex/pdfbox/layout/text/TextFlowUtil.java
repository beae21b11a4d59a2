/*
 * Turns a string into a TextFlow with one line per newline-separated part, all in the same font,
 * size and colour.
 */
package de.evlabex.pdfbox.layout.text;

import android.graphics.Color;

import com.tom_roush.pdfbox.pdmodel.font.PDFont;

/** Builds text flows. */
public final class TextFlowUtil {
    private TextFlowUtil() {
    }

    public static TextFlow createTextFlow(String text, float fontSize, PDFont font) {
        return createTextFlow(text, fontSize, font, Color.BLACK);
    }

    public static TextFlow createTextFlow(String text, float fontSize, PDFont font, int color) {
        TextFlow flow = new TextFlow();
        // The limit of -1 keeps trailing empty parts, so "a\n" yields two lines, the second of
        // them empty.
        String[] lines = (text == null ? "" : text).split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                flow.add(new NewLine());
            }
            flow.addText(lines[i], fontSize, font, color);
        }
        return flow;
    }
}

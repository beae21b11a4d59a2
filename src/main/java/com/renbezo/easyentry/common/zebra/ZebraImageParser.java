/*
 * convertfromImg reads the bitmap one row at a time and packs eight pixels per byte, with the
 * leftmost pixel in the high bit. It writes each byte as two hex digits. When compression is on, a
 * row equal to the one before becomes ':', and other rows go through compressRow. The result is a
 * ^GFA header, with the byte count given twice and the bytes per row, followed by the row data.
 */
package com.renbezo.easyentry.common.zebra;

import android.graphics.Bitmap;

/**
 * Turns a bitmap into a ZPL graphic field (^GFA) that a badge template takes at $badgePng. Each
 * pixel becomes one bit: black (1) when its darkness, transparent parts counted as white, reaches
 * the blackness limit. With compressHex the hex rows use ZPL's ASCII compression.
 */
public class ZebraImageParser {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private boolean compressHex = false;
    private int blacknessLimitPercentage = 50;

    public void setCompressHex(boolean compressHex) {
        this.compressHex = compressHex;
    }

    public void setBlacknessLimitPercentage(int blacknessLimitPercentage) {
        this.blacknessLimitPercentage = blacknessLimitPercentage;
    }

    public String convertfromImg(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        // Rounds up to whole bytes: a width of 10 pixels needs 2 bytes per row, and the last 6
        // bits stay 0.
        int bytesPerRow = (width + 7) / 8;
        int[] pixels = new int[width];
        StringBuilder data = new StringBuilder();
        String previousRow = null;
        for (int y = 0; y < height; y++) {
            // Reuses one buffer of width ints for every row, so memory does not grow with height.
            image.getPixels(pixels, 0, width, 0, y, width, 1);
            char[] row = new char[bytesPerRow * 2];
            for (int b = 0; b < bytesPerRow; b++) {
                int value = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = b * 8 + bit;
                    value <<= 1;
                    if (x < width && isBlack(pixels[x])) {
                        value |= 1;
                    }
                }
                row[b * 2] = HEX[value >> 4];
                row[b * 2 + 1] = HEX[value & 0xF];
            }
            String hexRow = new String(row);
            if (!compressHex) {
                data.append(hexRow);
            } else if (hexRow.equals(previousRow)) {
                data.append(':');
            } else {
                data.append(compressRow(hexRow));
            }
            previousRow = hexRow;
        }
        // Counts uncompressed bytes, the same whether or not the data was compressed.
        int total = bytesPerRow * height;
        return "^GFA," + total + "," + total + "," + bytesPerRow + "," + data;
    }

    private boolean isBlack(int argb) {
        int alpha = (argb >>> 24) & 0xFF;
        double red = blendOnWhite((argb >> 16) & 0xFF, alpha);
        double green = blendOnWhite((argb >> 8) & 0xFF, alpha);
        double blue = blendOnWhite(argb & 0xFF, alpha);
        double luminance = 0.299 * red + 0.587 * green + 0.114 * blue;
        // Example: opaque grey with all channels 128 gives luminance 128 and blackness about 49.8,
        // which is white under the default limit of 50.
        double blackness = 100.0 * (255.0 - luminance) / 255.0;
        return blackness >= blacknessLimitPercentage;
    }

    private static double blendOnWhite(int channel, int alpha) {
        // Alpha 0 yields 255, white, whatever the colour; alpha 255 keeps the channel as it is.
        return channel * alpha / 255.0 + 255.0 * (255 - alpha) / 255.0;
    }

    /**
     * Trailing zeros become ',' and trailing F's '!'; runs of one character are written as a
     * repeat count (G..Y = 1..19, g..z = 20..400) before the character.
     */
    private static String compressRow(String hexRow) {
        int end = hexRow.length();
        char fill = 0;
        char last = hexRow.charAt(end - 1);
        if (last == '0' || last == 'F') {
            // Example: for the row 3F00, end falls to 2, the body 3F is written, and ',' closes
            // it. A row of only zeros shrinks to just ','.
            while (end > 0 && hexRow.charAt(end - 1) == last) {
                end--;
            }
            fill = last == '0' ? ',' : '!';
        }
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < end) {
            char c = hexRow.charAt(i);
            int run = 1;
            while (i + run < end && hexRow.charAt(i + run) == c) {
                run++;
            }
            i += run;
            // Runs above 400 are written as z plus the character for each full 400, and the
            // remainder follows.
            for (; run > 400; run -= 400) {
                out.append('z').append(c);
            }
            // A single character needs no count.
            if (run > 1) {
                appendCount(out, run);
            }
            out.append(c);
        }
        if (fill != 0) {
            out.append(fill);
        }
        return out.toString();
    }

    private static void appendCount(StringBuilder out, int count) {
        if (count >= 20) {
            // Example: a run of 45 gives 'g' + 2 - 1 = 'h' for 40, then 'G' + 5 - 1 = 'K' for 5,
            // so 45 zeros read hK0.
            out.append((char) ('g' + count / 20 - 1));
            count %= 20;
        }
        if (count > 0) {
            out.append((char) ('G' + count - 1));
        }
    }
}

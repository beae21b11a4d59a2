/*
 * Static string helpers for fixed-width chunking, space padding and null-to-empty conversion;
 * emptiness checks and HTML escaping delegate to Android's own text utilities.
 */
package de.evlabex.epos.util;

import java.util.ArrayList;
import java.util.List;

public final class TextUtils {

    /**
     * Cuts text into consecutive chunks of charsPerString characters, the last possibly shorter;
     * for example "abcdefg" with 3 gives "abc", "def", "g". Null input returns null.
     */
    public static List<String> splitString(String text, int charsPerString) {
        if (text == null) {
            return null;
        }

        List<String> result = new ArrayList<>();

        // An empty text or a width below 1 yields a one-element list holding the text unchanged,
        // so the loop never runs with a step that cannot advance.
        if (!android.text.TextUtils.isEmpty(text) && charsPerString >= 1) {
            int chars = 0;
            while (chars < text.length()) {
                int end = chars + charsPerString;
                end = end < text.length() ? end : text.length();
                result.add(text.substring(chars, end));
                chars = chars + charsPerString;
            }
        } else {
            result.add(text);
        }
        return result;
    }

    public static String getWhiteSpaceString(int number) {
        if (number < 1) {
            return "";
        }
        StringBuilder space = new StringBuilder();
        for (int i = 0; i < number; i++) {
            space.append(" ");
        }

        return space.toString();
    }


    /**
     * Returns true if the string is null or 0-length.
     *
     * @param str the string to be examined
     * @return true if str is null or zero length
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static String htmlEncode(String input) {
        return android.text.TextUtils.htmlEncode(input);
    }

    public static String getEmptyStringIfNull(String msg) {
        if (msg == null) {
            return "";
        } else {
            return msg;
        }
    }
}

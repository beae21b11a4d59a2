package de.evlabex.epos.util;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeParseException;

/**
 * Date helpers for values the backend passes through as text.
 */
public final class Util {

    private static final DateTimeFormatter SPACE_SEPARATED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private Util() {
    }

    /**
     * Reads a local date-time such as "2024-05-21 14:30:00" or "2024-05-21T14:30:00"; an offset or
     * zone after the time is dropped.
     */
    public static LocalDateTime parseDateTimeWithoutOffset(String text) {
        try {
            return LocalDateTime.parse(text, SPACE_SEPARATED);
        } catch (DateTimeParseException e) {
            return LocalDateTime.parse((text.length() > 19 ? text.substring(0, 19) : text).replace(' ', 'T'));
        }
    }
}

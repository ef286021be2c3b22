/*
 * Turns a Date into the month or day key that photo groups are keyed by, using the default time
 * zone.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Group keys for dates: "yyyy年MM月" for a month and "yyyy年MM月dd日" for a day. A month key is the
 * first 8 characters of a day key, and both begin with the 5-character year "yyyy年".
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    // A new format per call: SimpleDateFormat is not thread-safe and the loaders run off the main
    // thread.
    public static String formatMonth(Date date) {
        return new SimpleDateFormat("yyyy年MM月").format(date);
    }

    public static String formatDay(Date date) {
        // A date of 3 March 2024 gives "2024年03月03日"; formatMonth of the same date gives
        // "2024年03月".
        return new SimpleDateFormat("yyyy年MM月dd日").format(date);
    }
}

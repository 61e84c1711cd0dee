/*
 * Formats a date with a SimpleDateFormat pattern, giving null for a null date.
 */
package kd.fi.gl.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static String formatString(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }
}

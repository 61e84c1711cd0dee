package kd.fi.gl.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class GLUtil {
    // The end date that an account version still in force carries.
    public static Date getEndDate() {
        return new GregorianCalendar(2999, Calendar.DECEMBER, 31).getTime();
    }
}

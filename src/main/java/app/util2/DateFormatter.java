package app.util2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date text in the app's fixed forms: "yyyy-MM-dd HH:mm:ss" for stored times, "yyyy-MM-dd" for
 * days; and the date arithmetic the extensions in app.ext build on.
 */
public class DateFormatter {
    private static final String FULL = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY = "yyyy-MM-dd";

    public static String format(Date date) {
        return new SimpleDateFormat(FULL, Locale.US).format(date);
    }

    /**
     * Reads the full form, the shorter "yyyy-MM-dd HH:mm" and "yyyy-MM-dd" forms, or an HTTP date
     * ("Wed, 16 Dec 2026 03:50:00 GMT", as cloud storage reports a file's last change).
     */
    public static Date parse(String text) {
        for (String pattern : new String[]{FULL, "yyyy-MM-dd HH:mm", DAY, "EEE, dd MMM yyyy HH:mm:ss zzz"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(text);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    public static String formatDay(Date date) {
        return new SimpleDateFormat(DAY, Locale.US).format(date);
    }

    public static String formatDate(Date date) {
        return formatDay(date);
    }

    /** The plan screens' start, first and day dates (Date.formatTime) name a day. */
    public static String formatTime(Date date) {
        return formatDay(date);
    }

    public static String formatDateTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(date);
    }

    public static boolean isSameDay(Date a, Date b) {
        return formatDay(a).equals(formatDay(b));
    }

    public static Date addDay(Date date, int days) {
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    public static Date addMinute(Date date, int minutes) {
        return add(date, Calendar.MINUTE, minutes);
    }

    public static Date addSeconds(Date date, int seconds) {
        return add(date, Calendar.SECOND, seconds);
    }

    private static Date add(Date date, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(field, amount);
        return c.getTime();
    }
}

/*
 * Tests DateUtils' formatting, parsing, duration text, month and weekday names, relative date text
 * and day and month bounds, using Joda-Time values. Dates are built in the JVM's default time
 * zone, so the local-time expectations hold in any zone. Relative texts are measured against one
 * fixed reference time, NOW, so the results do not depend on the clock. Names come out in Swedish
 * unless a locale is passed.
 */
package se.valtatix.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.IllegalFieldValueException;
import org.junit.Test;

import se.valtatix.commons.exceptions.MonthOutOfBoundsException;
import se.valtatix.commons.exceptions.WeekdayOutOfBoundsException;

public class DateUtilsTest {

    /**
     * A Thursday at noon; every relative date case is measured from it.
     */
    private static final Date NOW = at(2026, 12, 10, 12, 0);

    /**
     * Builds a Date from local fields in the default zone, with seconds and milliseconds at zero.
     */
    private static Date at(int year, int month, int day, int hour, int minute) {
        return new DateTime(year, month, day, hour, minute).toDate();
    }

    private static String textual(Date date) {
        return DateUtils.getTextualDateTime(date, NOW);
    }

    @Test
    public void formatsAndParsesDates() {
        Date date = new DateTime(2026, 12, 10, 12, 0, 5, 7).toDate();
        assertEquals("2026-12-10 12:00:05", DateUtils.getPrettyDate(date));
        // A null date gives an all-zero text of the same shape, unless a replacement text is
        // passed.
        assertEquals("0000-00-00 00:00:00", DateUtils.getPrettyDate(null));
        assertEquals("-", DateUtils.getPrettyDate(null, "-"));
        assertEquals("2026-12-10", DateUtils.getYearMonthDay(date));
        assertEquals("0000-00-00", DateUtils.getYearMonthDay(null));
        assertEquals("-", DateUtils.getYearMonthDay(null, "-"));
        // Only the prefix is checked because the ISO text ends with the default zone's offset,
        // which varies by machine; ".007" shows that milliseconds are kept.
        assertTrue(DateUtils.getISOFormattedDateString(date).startsWith("2026-12-10T12:00:05.007"));

        assertEquals(new DateTime(2026, 12, 10, 12, 0, 5).toDate(), DateUtils.parseDate("2026-12-10 12:00:05"));
        // An offset in the text is honoured: noon at +0100 is 11:00 UTC.
        assertEquals(new DateTime("2026-12-10T11:00Z").toDate(), DateUtils.parseDate("2026-12-10T12:00+0100"));
        // ISO 8601 with seconds and fraction, and with no zone
        assertEquals(date, DateUtils.parseDate(DateUtils.getISOFormattedDateString(date)));
        // Text without seconds, with either a T or a space, is read in the default zone; a date
        // alone gives midnight.
        assertEquals(NOW, DateUtils.parseDate("2026-12-10T12:00"));
        assertEquals(NOW, DateUtils.parseDate("2026-12-10 12:00"));
        assertEquals(at(2026, 12, 10, 0, 0), DateUtils.parseDate("2026-12-10"));
        // A day/month/year order matches no accepted pattern and gives null rather than an
        // exception.
        assertNull(DateUtils.parseDate("10/12/2026"));
    }

    @Test
    public void stringToDateTimeIsStrictUnlessLenient() {
        assertEquals(new DateTime(2026, 12, 10, 12, 0, 5), DateUtils.stringToDateTime("2026-12-10 12:00:05"));
        // Lenient parsing rolls the overflow forward: February has 28 days that year, so the 30th
        // lands two days later, on 2 March. Strict parsing rejects the day field instead.
        assertEquals(new DateTime(2026, 3, 2, 10, 0).toDate(), DateUtils.stringToDateTime("2026-02-30 10:00:00", true).toDate());
        try {
            DateUtils.stringToDateTime("2026-02-30 10:00:00", false);
            throw new AssertionError("strict parsing accepted 30 February");
        } catch (IllegalFieldValueException expected) {
        }
    }

    @Test
    public void formatsDurations() {
        // 1 hour, 2 minutes and 5 seconds is 3600 + 120 + 5 = 3725 seconds.
        assertEquals(3725, DateUtils.getSecondsFromTimeStamp("01:02:05"));
        assertEquals("0 seconds", DateUtils.getDurationString(0));
        // A count of one takes the singular, and units with a count of zero are left out.
        assertEquals("1 minute, 1 second", DateUtils.getDurationString(61));
        // Exactly one of a unit is that unit
        assertEquals("1 minute", DateUtils.getDurationString(60));
        assertEquals("1 hour", DateUtils.getDurationString(3600));
        assertEquals("1 day", DateUtils.getDurationString(86400));
        assertEquals("1 week", DateUtils.getDurationString(604800));
        assertEquals("1 year", DateUtils.getDurationString(31536000));
        // A year counts as 365 days, and the 8 days split into 1 week and 1 day; 7265 seconds is 2
        // hours, 1 minute and 5 seconds.
        assertEquals("2 years, 1 week, 1 day, 2 hours, 1 minute, 5 seconds", DateUtils.getDurationString(2 * 31536000L + 8 * 86400 + 7265));
        assertEquals("01:02:05", DateUtils.formatDuration(3725));
        // The pattern receives hours, minutes and seconds in that order, each as two digits.
        assertEquals("01h02m05s", DateUtils.formatDuration(3725, "%sh%sm%ss"));
    }

    @Test
    public void namesMonthsAndWeekdays() {
        Date date = at(2026, 12, 10, 12, 0);
        // Months are numbered from 0 for January, and weekdays from 0 for Monday, so 6 is Sunday.
        assertEquals("januari", DateUtils.monthIntToFullString(0));
        assertEquals("december", DateUtils.dateToFullMonthString(date));
        assertEquals("Dec", DateUtils.dateToMonthString(date, Locale.ENGLISH));
        assertEquals("söndag", DateUtils.workDayIntToString(6));
        assertEquals("torsdag", DateUtils.toWorkDay(date));
        assertEquals("Thursday", DateUtils.toWorkDay(date, Locale.ENGLISH));
        assertEquals("måndag", DateUtils.getWeekdays().get(0));
        // The short Swedish month names keep their trailing period.
        assertEquals("jan.", DateUtils.getShortMonthNames().get(0));
        assertEquals("Dec", DateUtils.getShortMonthNames(Locale.ENGLISH).get(11));
    }

    @Test
    public void outOfBoundsMonthsAndWeekdaysThrow() {
        // Valid months run from 0 to 11, so -1 and 12 lie just outside; 7 is one past the last
        // weekday index.
        for (int month : new int[] { -1, 12 }) {
            try {
                DateUtils.monthIntToString(month);
                throw new AssertionError("accepted month " + month);
            } catch (MonthOutOfBoundsException expected) {
            }
        }
        try {
            DateUtils.workDayIntToString(7);
            throw new AssertionError("accepted weekday 7");
        } catch (WeekdayOutOfBoundsException expected) {
        }
    }

    @Test
    public void textualDateTimeWithinTenMinutes() {
        // Within ten minutes of NOW the text counts minutes as under one, exactly one or a number,
        // both in the past and in the future.
        assertEquals("för mindre än en minut sedan", textual(new DateTime(NOW).minusSeconds(30).toDate()));
        assertEquals("för en minut sedan", textual(at(2026, 12, 10, 11, 59)));
        assertEquals("för 5 minuter sedan", textual(at(2026, 12, 10, 11, 55)));
        assertEquals("om mindre än en minut", textual(new DateTime(NOW).plusSeconds(30).toDate()));
        assertEquals("om en minut", textual(at(2026, 12, 10, 12, 1)));
        assertEquals("om 5 minuter", textual(at(2026, 12, 10, 12, 5)));
    }

    @Test
    public void textualDateTimeByDay() {
        // Further away, the text names the day: today, yesterday and tomorrow by word, nearby days
        // by weekday alone, farther days with day/month added, and the year as well once it
        // differs from NOW's.
        assertEquals("Idag 08:05", textual(at(2026, 12, 10, 8, 5)));
        assertEquals("Igår 08:05", textual(at(2026, 12, 9, 8, 5)));
        // The word for tomorrow stays Swedish even with the English locale, while the weekday name
        // on the next line follows the locale.
        assertEquals("Imorgon 08:05", DateUtils.getTextualDateTime(at(2026, 12, 11, 8, 5), NOW, Locale.ENGLISH));
        assertEquals("Monday 08:05", DateUtils.getTextualDateTime(at(2026, 12, 14, 8, 5), NOW, Locale.ENGLISH));
        assertEquals("Fredag 08:05", textual(at(2026, 12, 4, 8, 5)));
        assertEquals("Tisdag 1/12 08:05", textual(at(2026, 12, 1, 8, 5)));
        assertEquals("Onsdag 23/12 08:05", textual(at(2026, 12, 23, 8, 5)));
        assertEquals("Lördag 1/11 2025 08:05", textual(at(2025, 11, 1, 8, 5)));
        assertEquals("Onsdag 20/1 2027 08:05", textual(at(2027, 1, 20, 8, 5)));
        // The first letter is the same under any default locale
        Locale defaultLocale = Locale.getDefault();
        // Turkish upper-casing would give a dotted capital I, so this shows the first letter is
        // capitalised independently of the default locale.
        Locale.setDefault(new Locale("tr"));
        try {
            assertEquals("Idag 08:05", textual(at(2026, 12, 10, 8, 5)));
        } finally {
            Locale.setDefault(defaultLocale);
        }
    }

    @Test
    public void dayAndMonthBounds() {
        DateTime date = new DateTime(2026, 2, 10, 12, 30, 15, 500);
        // The start of day is midnight of the same date; isStartOfDay accepts it and rejects a
        // time with hours, seconds and milliseconds.
        assertEquals(new DateTime(2026, 2, 10, 0, 0), DateUtils.getStartOfDay(date));
        assertTrue(DateUtils.isStartOfDay(DateUtils.getStartOfDay(date)));
        assertFalse(DateUtils.isStartOfDay(date));
        assertEquals(new DateTime(2026, 2, 1, 0, 0), DateUtils.getStartOfMonth(date));
        // The end of month is the last millisecond of the month's last day, here the 28th.
        assertEquals(new DateTime(2026, 2, 28, 23, 59, 59, 999), DateUtils.getEndOfMonth(date));
        // Times of day are ignored, so 23:00 on the tenth to 01:00 on the next month's tenth
        // counts as one month, although the clock time is under 31 days.
        assertEquals(1, DateUtils.monthsBetweenIgnoreTimeOfDay(new DateTime(2026, 1, 10, 23, 0), new DateTime(2026, 2, 10, 1, 0)));
        // Being in the same month also requires the same year.
        assertTrue(DateUtils.isSameMonth(at(2026, 12, 1, 0, 0), at(2026, 12, 31, 23, 59)));
        assertFalse(DateUtils.isSameMonth(at(2026, 12, 1, 0, 0), at(2025, 12, 1, 0, 0)));
    }

}

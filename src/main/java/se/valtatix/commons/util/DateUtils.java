/*
 * Static helpers for moving between java.util.Date, Joda DateTime and strings: fixed-pattern
 * formatting, parsing by trying regex-guarded formats in turn, turning second counts into text,
 * naming months and weekdays in a locale, and building relative phrases such as "today 14:05" or
 * "in 3 minutes" from translation keys. Month and weekday names come from offsetting one reference
 * date, so index 0 means January or Monday. The class holds no mutable state. SimpleDateFormat
 * instances are created per call, while the one Joda formatter is shared.
 */
package se.valtatix.commons.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.Months;
import org.joda.time.chrono.LenientChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.valtatix.commons.exceptions.MonthOutOfBoundsException;
import se.valtatix.commons.exceptions.WeekdayOutOfBoundsException;
import se.valtatix.commons.translation.Translatable;
import se.valtatix.commons.translation.TranslatableContainer;
import se.valtatix.commons.translation.Translator;

public class DateUtils extends org.apache.commons.lang3.time.DateUtils {
    private static final String ONLY_YEAR_PATTERN = "YYYY";
    private static final String DAY_OF_WEEK_WITH_DATE_PATTERN = "EEEE d/M";
    private static final String DAY_OF_WEEK_PATTERN = "EEEE";
    /**
     * 2001-01-01 fell on a Monday, so plusMonths(n) lands in month n and plusDays(n) on weekday n,
     * counting from zero.
     */
    private static final DateTime A_MONDAY_IN_JANUARY = new DateTime(2001, 1, 1, 0, 0, 0, 0);
    private static final Logger LOG = LoggerFactory.getLogger(DateUtils.class);

    private static final String STANDARD_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String ISO_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    private static final String YEAR_MONTH_DAY_PATTERN = "yyyy-MM-dd";

    /**
     * Joda formatters are immutable, so one instance can be shared between threads.
     * SimpleDateFormat cannot be, which is why the methods below create it per call.
     */
    private static final DateTimeFormatter STANDARD_DATE_FORMATTER = DateTimeFormat.forPattern(STANDARD_DATE_PATTERN);


    public static String getPrettyDate(Date date) {
        return getPrettyDate(date, null);
    }

    public static String getPrettyDate(Date date, String nullstring) {
        if (date == null) {
            if (nullstring == null) {
                // With neither a date nor a replacement, a zero-filled placeholder shaped like the
                // standard pattern is returned.
                return "0000-00-00 00:00:00";
            }

            return nullstring;
        }

        // The DateTime is built from epoch millis in the JVM default time zone, so the printed
        // wall-clock time depends on that zone.
        DateTime dt = new DateTime(date.getTime());
        return dt.toString(STANDARD_DATE_PATTERN);
    }

    public static String getISOFormattedDateString(Date date) {
        // The Z in the pattern prints a numeric offset such as +0100.
        SimpleDateFormat dateFormat = new SimpleDateFormat(ISO_DATE_PATTERN);
        return dateFormat.format(date);
    }

    /**
     * Each constant pairs a full-string regex guard with a parse strategy. parseDate below tries
     * the constants in declaration order, and the first one that both matches and parses wins.
     */
    protected enum DATE_FORMAT {
        /**
         * The regex allows one fractional digit that the format lacks.
         * SimpleDateFormat.parse(String) stops at unparsed trailing text, so "2020-01-02
         * 03:04:05.6" parses and the fraction is dropped.
         */
        DATE_TIME_SECONDS("^\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}(\\.\\d)?$", STANDARD_DATE_PATTERN),
        /**
         * The guard only requires a date, a 'T', an hour and a minute; the rest may be anything.
         * The format string is never used, because parseDate is overridden.
         */
        ISO8601("^\\d{4}-\\d{1,2}-\\d{1,2}T\\d{1,2}:\\d{1,2}.*", "yyyy-MM-dd'T'HH:mmZ") {
            // Seconds, fractions and the zone are optional in ISO 8601
            @Override
            public Date parseDate(String date) throws ParseException {
                try {
                    // Joda's dateTimeParser returns an IllegalArgumentException on bad input. It
                    // is turned into a ParseException so the caller's loop treats it like any
                    // other failed format.
                    return ISODateTimeFormat.dateTimeParser().parseDateTime(date).toDate();
                } catch (IllegalArgumentException e) {
                    throw new ParseException(date, 0);
                }
            }
        },
        DATE_TIME("^\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}$", "yyyy-MM-dd HH:mm"),
        DATE("^\\d{4}-\\d{1,2}-\\d{1,2}$", YEAR_MONTH_DAY_PATTERN);
        private Pattern pattern;
        private String format;

        DATE_FORMAT(String regexp, String format) {
            this.pattern = Pattern.compile(regexp);
            this.format = format;
        }

        public boolean matches(String date) {
            return pattern.matcher(date).matches();
        }

        public Date parseDate(String date) throws ParseException {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
            // failing: "2020-13-01" becomes 2021-01-01.
            return new SimpleDateFormat(format).parse(date);
        }
    }

    /**
     * Returns null instead of throwing when nothing fits. A format that matches but fails to parse
     * falls through to the later constants, and a warning is logged only when every constant has
     * been tried.
     */
    public static Date parseDate(String date) {
        for (DATE_FORMAT dateFormat : DATE_FORMAT.values()) {
            if (dateFormat.matches(date)) {
                try {
                    return dateFormat.parseDate(date);
                } catch (ParseException e) {
                    // Ignore
                }
            }
        }

        LOG.warn(String.format("Could not parse the date '%s'", date));
        return null;
    }

    public static String getYearMonthDay(Date date) {
        if (date == null) {
            return "0000-00-00";
        }
        DateTime dt = new DateTime(date.getTime());
        return dt.toString(YEAR_MONTH_DAY_PATTERN);
    }


    public static String getYearMonthDay(Date date, String nullstring) {
        // A null date with a null nullstring still reaches the zero-filled placeholder of the
        // single-argument overload.
        if (date==null && nullstring!=null) {
            return nullstring;
        }
        return getYearMonthDay(date);
    }

    /*
     * string must be on the form "HH:MM:SS"
     */
    public static int getSecondsFromTimeStamp(String timeStamp) throws NumberFormatException {

        // The input must split into at least three colon-separated parts. Fewer parts throw
        // ArrayIndexOutOfBoundsException rather than the declared NumberFormatException, and parts
        // beyond the third are ignored.
        String tokens[] = timeStamp.split(":");

        int hours = Integer.parseInt(tokens[0]);
        int minutes = Integer.parseInt(tokens[1]);
        int seconds = Integer.parseInt(tokens[2]);

        // "01:02:03" gives 3600 + 120 + 3 = 3723.
        return 3600 * hours + 60 * minutes + seconds;
    }



    /**
     * The duration is in seconds. The largest units are taken off first, and a year is a fixed 365
     * days with no months. Units with a count of zero are left out, so 90061 gives "1 day, 1 hour,
     * 1 minute, 1 second" and 3600 gives just "1 hour".
     */
    public static String getDurationString(long duration) {
        String d = "";
        long dur = duration;

        final long second = 1;
        final long minute = second * 60;
        final long hour = minute * 60;
        final long day = hour * 24;
        final long week = day * 7;
        final long year = day * 365;

        // Zero or negative input returns early. This also ensures that at least one unit has been
        // appended before the trailing ", " is cut off at the end.
        if (dur < 1) {
            return "0 seconds";
        }

        if (dur >= year) {
            long years = dur / year;
            dur -= years * year;

            if (years > 0) {
                d += years + " year" + (years > 1 ? "s" : "") +", ";
            }
        }

        if (dur >= week) {
            long weeks = dur / week;
            dur -= weeks * week;

            if (weeks > 0) {
                d += weeks + " week" + (weeks > 1 ? "s" : "") + ", ";
            }
        }

        if (dur >= day) {
            long days = dur / day;
            dur -= days * day;

            if (days > 0) {
                d += days + " day" + (days > 1 ? "s" : "") + ", ";
            }
        }

        if (dur >= hour) {
            long hours = dur / hour;
            dur -= hours * hour;

            if (hours > 0) {
                d += hours + " hour" + (hours > 1 ? "s" : "") + ", ";
            }
        }

        if (dur >= minute) {
            long minutes = dur / minute;
            dur -= minutes * minute;

            if (minutes > 0) {
                d += minutes + " minute" + (minutes > 1 ? "s" : "") + ", ";
            }
        }

        if (dur > 0) {
            d += dur + " second" + (dur > 1 ? "s" : "") + ", ";
        }

        // Every unit ends with ", ", so the last two characters are removed.
        return d.substring(0, d.length() - 2);
    }


    /**
     * format is HH:MM:SS
     * @param secs
     */
    public static String formatDuration(long secs) {
        long seconds = secs;
        // 3725 gives hours 1, leaving 125, then minutes 2 and seconds 5, so "01:02:05". leftPad
        // only pads, so 360000 seconds prints as "100:00:00" rather than being truncated.
        long hours = seconds / 3600;
        seconds -= hours*3600;

        long minutes = seconds / 60;
        seconds -= minutes*60;

        return StringUtils.leftPad(Long.toString(hours), 2, "0")+":"+
                StringUtils.leftPad(Long.toString(minutes), 2, "0")+":"+
                StringUtils.leftPad(Long.toString(seconds), 2, "0");
    }

    public static String formatDuration(long secs, String format) {
        long seconds = secs;
        long hours = seconds / 3600;
        seconds -= hours*3600;

        long minutes = seconds / 60;
        seconds -= minutes*60;

        // The format receives hours, minutes and seconds as three already padded strings, in that
        // order, so "%s:%s" would show only hours and minutes.
        return String.format(format, StringUtils.leftPad(Long.toString(hours), 2, "0"), StringUtils.leftPad(Long.toString(minutes), 2, "0"), StringUtils.leftPad(Long.toString(seconds), 2, "0"));
    }

    public static DateTime stringToDateTime(final String input) {
        // Joda throws IllegalArgumentException when the input does not fit "yyyy-MM-dd HH:mm:ss"
        // exactly.
        return STANDARD_DATE_FORMATTER.parseDateTime(input);
    }
    public static DateTime stringToDateTime(final String input, boolean lenient) {
        DateTimeFormatter pattern = DateTimeFormat.forPattern(STANDARD_DATE_PATTERN);
        if (lenient) {
            // A lenient chronology lets out-of-range fields roll over: "2020-01-32 00:00:00"
            // becomes 2020-02-01 instead of failing.
            pattern = pattern.withChronology(LenientChronology.getInstance(new DateTime().getChronology()));
        }

        return pattern.parseDateTime(input);
    }

    public static String monthIntToString(int month) {
        return monthIntToString(month, Translator.DEFAULT_LOCALE);
    }

    public static String monthIntToString(int month, Locale locale) {
        // The month is zero-based, 0 to 11, unlike Joda's 1 to 12.
        if (month > 11 || month < 0) {
            throw new MonthOutOfBoundsException(month, new RuntimeException());
        }
        return A_MONDAY_IN_JANUARY.plusMonths(month).toString(DateTimeFormat.forPattern("MMM").withLocale(locale));
    }

    public static String monthIntToFullString(int month) {
        return monthIntToFullString(month, Translator.DEFAULT_LOCALE);
    }

    public static String monthIntToFullString(int month, Locale locale) {
        if (month > 11 || month < 0) {
            throw new MonthOutOfBoundsException(month, new RuntimeException());
        }
        return A_MONDAY_IN_JANUARY.plusMonths(month).toString(DateTimeFormat.forPattern("MMMM").withLocale(locale));
    }

    public static String dateToMonthString(Date date) {
        return dateToMonthString(date, Translator.DEFAULT_LOCALE);
    }

    public static String dateToMonthString(Date date, Locale locale) {
        // Joda months run from 1 to 12, so subtracting 1 gives the zero-based index that
        // monthIntToString expects.
        return monthIntToString(new DateTime(date).getMonthOfYear() - 1, locale);
    }

    public static String dateToFullMonthString(Date date) {
        return dateToFullMonthString(date, Translator.DEFAULT_LOCALE);
    }

    public static String dateToFullMonthString(Date date, Locale locale) {
        return monthIntToFullString(new DateTime(date).getMonthOfYear() - 1, locale);
    }

    public static String workDayIntToString(int day) {
        return workDayIntToString(day, Translator.DEFAULT_LOCALE);
    }

    public static String workDayIntToString(int day, Locale locale) {
        // Zero-based with Monday as 0, because the offset is applied to the Monday reference date.
        if (day > 6 || day < 0) {
            throw new WeekdayOutOfBoundsException(day, new RuntimeException());
        }
        return A_MONDAY_IN_JANUARY.plusDays(day).toString(DateTimeFormat.forPattern(DAY_OF_WEEK_PATTERN).withLocale(locale));
    }

    public static String toWorkDay(Date date) {
        return toWorkDay(date, Translator.DEFAULT_LOCALE);
    }

    public static String toWorkDay(Date date, Locale locale) {
        return new DateTime(date).toString(DateTimeFormat.forPattern(DAY_OF_WEEK_PATTERN).withLocale(locale));
    }

    public static List<String> getWeekdays() {
        return getWeekdays(Translator.DEFAULT_LOCALE);
    }

    public static List<String> getWeekdays(Locale locale) {
        List<String> list = new ArrayList<String>();
            // Seven consecutive days from the Monday reference date give a Monday-first list of
            // full weekday names.
            for ( int i=0; i<7; i++ ) {
                list.add(A_MONDAY_IN_JANUARY.plusDays(i).toString(DateTimeFormat.forPattern(DAY_OF_WEEK_PATTERN).withLocale(locale)));
            }
        return list;
    }

    public static List<String> getShortMonthNames() {
        return getShortMonthNames(Translator.DEFAULT_LOCALE);
    }

    public static List<String> getShortMonthNames(Locale locale) {
        List<String> monthnames = new ArrayList<String>(12);
        for (int month = 0; month < 12; month++) {
            monthnames.add(monthIntToString(month, locale));
        }
        return monthnames;
    }

    public static String getTextualDateTime(final Date date, final Date now, final Locale locale) {

        // A positive difference means the date lies in the past. Within ten minutes either way a
        // relative minute phrase is used; otherwise the result is a day word plus the clock time.
        final long ms = now.getTime() - date.getTime();
        if (ms >= 0 && ms < 1000 * 60) {
            return TextualDateString.LESS_THAN_ONE_MINUTE_AGO.tr(locale);
        } else if (ms >= 0 && ms < 1000 * 60 * 2) {
            return TextualDateString.ONE_MINUTE_AGO.tr(locale);
        } else if (ms >= 0 && ms < 1000 * 60 * 10) {
            // Integer division floors the count: a date 5.5 minutes ago gives ms 330000, which
            // falls in this branch and yields 5.
            return TextualDateString.X_MINUTES_AGO.tr(locale, ms / (1000 * 60));

        } else if (ms < 0 && ms > -1000 * 60) {
            return TextualDateString.IN_LESS_THAN_ONE_MINUTE.tr(locale);
        } else if (ms < 0 && ms > -1000 * 60 * 2) {
            return TextualDateString.IN_ONE_MINUTE.tr(locale);
        } else if (ms < 0 && ms > -1000 * 60 * 10) {
            return TextualDateString.IN_X_MINUTES.tr(locale, -ms / (1000 * 60));

        } else {
            // HH:mm is printed in the JVM default time zone.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            return getTextualDay(new DateTime(date), new DateTime(now), locale) + " " + format.format(date);
        }
    }

    private static String getTextualDay(final DateTime date, final DateTime now, final Locale locale) {
        String result;
        // Every comparison is made against the last second of now's calendar day, not against now
        // itself.
        DateTime refDatetime = now.withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59);
        if (date.year().equals(refDatetime.year()) && date.monthOfYear().equals(refDatetime.monthOfYear()) && date.dayOfMonth().equals(refDatetime.dayOfMonth())) {
            result = TextualDateString.TODAY.tr(locale);
        } else if (date.isAfter(refDatetime)) {
            // Anything after today and up to 24 hours after today's end is tomorrow.
            if (date.isBefore(refDatetime.plusDays(1))) {
                result = TextualDateString.TOMORROW.tr(locale);
            } else if (date.isBefore(refDatetime.plusDays(6))) {
                result = date.toString(DateTimeFormat.forPattern(DAY_OF_WEEK_PATTERN).withLocale(locale));
            } else {
                result = date.toString(DateTimeFormat.forPattern(DAY_OF_WEEK_WITH_DATE_PATTERN).withLocale(locale));
            }
            // The year is added only for dates beyond tomorrow that fall in a different year from
            // now.
            if (!date.isBefore(refDatetime.plusDays(1)) && !date.year().equals(refDatetime.year())) {
                result += " " + date.toString(DateTimeFormat.forPattern(ONLY_YEAR_PATTERN).withLocale(locale));
            }
        } else {
            // The date is not today and not after today's end, so it is earlier. If it is after
            // the end of the day before yesterday, it must be yesterday.
            if (date.isAfter(refDatetime.minusDays(2))) {
                result = TextualDateString.YESTERDAY.tr(locale);
            } else if (date.isAfter(refDatetime.minusDays(7))) {
                result = date.toString(DateTimeFormat.forPattern(DAY_OF_WEEK_PATTERN).withLocale(locale));
            } else {
                result = date.toString(DateTimeFormat.forPattern(DAY_OF_WEEK_WITH_DATE_PATTERN).withLocale(locale));
            }
            if (!date.isAfter(refDatetime.minusDays(2)) && !date.year().equals(refDatetime.year())) {
                result += " " + date.toString(DateTimeFormat.forPattern(ONLY_YEAR_PATTERN).withLocale(locale));
            }
        }
        // The first character is upper-cased with Locale.ROOT, so locale-specific casing rules are
        // not applied.
        return result.substring(0, 1).toUpperCase(Locale.ROOT) + result.substring(1);
    }

    public static String getTextualDateTime(final Date date, final Date now) {
        return getTextualDateTime(date, now, Translator.DEFAULT_LOCALE);
    }

    public static String getTextualDateTime(final Date date) {
        return getTextualDateTime(date, new Date());
    }

    public static String getTextualDateTime(final Date date, final Locale locale) {
        return getTextualDateTime(date, new Date(), locale);
    }

    /**
     * Each Translatable is a key in the "MessageBundle" translator. The X_MINUTES keys take the
     * minute count as a format argument.
     */
    static class TextualDateString extends TranslatableContainer {
        private static final Translator TRANSLATOR = new Translator("MessageBundle");

        public static final Translatable
                YESTERDAY =								TRANSLATOR.createTranslatable("yesterday"),
                TOMORROW =								TRANSLATOR.createTranslatable("tomorrow"),
                TODAY =									TRANSLATOR.createTranslatable("today"),
                IN_LESS_THAN_ONE_MINUTE =				TRANSLATOR.createTranslatable("in_less_than_one_minute"),
                IN_ONE_MINUTE =							TRANSLATOR.createTranslatable("in_one_minute"),
                IN_X_MINUTES =							TRANSLATOR.createTranslatable("in_x_minutes"),
                LESS_THAN_ONE_MINUTE_AGO =				TRANSLATOR.createTranslatable("less_than_one_minute_ago"),
                ONE_MINUTE_AGO =						TRANSLATOR.createTranslatable("one_minute_ago"),
                X_MINUTES_AGO =							TRANSLATOR.createTranslatable("x_minutes_ago");

    }

    public static int monthsBetweenIgnoreTimeOfDay(DateTime from, DateTime to) {
        // Setting from to 1 ms and to to 2 ms into their days keeps to's time of day just after
        // from's, so only the calendar dates count. From Jan 15 23:00 to Feb 15 01:00 gives 1
        // month instead of 0.
        return Months.monthsBetween(from.withMillisOfDay(1), to.withMillisOfDay(2)).getMonths();
    }


    public static DateTime getStartOfDay(DateTime date) {
        return date
                .withHourOfDay(0)
                .withMinuteOfHour(0)
                .withSecondOfMinute(0)
                .withMillisOfSecond(0);
    }


    public static boolean isStartOfDay(DateTime date) {
        // True only at exactly 00:00:00.000 in the DateTime's own zone.
        return date.getMillisOfDay() == 0;
    }

    public static DateTime getStartOfMonth(DateTime date) {
        return date
                .withDayOfMonth(1)
                .withHourOfDay(0)
                .withMinuteOfHour(0)
                .withSecondOfMinute(0)
                .withMillisOfSecond(0);
    }

    public static DateTime getEndOfMonth(DateTime date) {
        return date
                .withDayOfMonth(date.dayOfMonth().getMaximumValue())
                .withHourOfDay(23)
                .withMinuteOfHour(59)
                .withSecondOfMinute(59)
                .withMillisOfSecond(999);
    }

    public static boolean isSameMonth(Date d1, Date d2) {
        // Dates are compared as "yyyy-MM" strings in the default zone, so the same month in
        // different years differs.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        return sdf.format(d1).equals(sdf.format(d2));
    }
}

/*
 * Converts epoch timestamps into display strings for message lists, previews, search results,
 * snooze labels and quick-view filters, and computes millisecond boundaries such as the start and
 * end of today, yesterday, last week and last month. Most methods build a Calendar in the locale
 * from LocaleUtils, move it with add or set, then either read its millis or format its fields. The
 * boundary helpers end with setDayBegging or setDayEnd. Several formatters accept either seconds
 * or milliseconds and scale small values up first. Boundary methods read the current clock on each
 * call, so two calls can straddle midnight and disagree.
 */
package com.norlatra.ToolsAndConstants;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.utils.LocaleUtils;
import com.norlatra.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public abstract class DateUtils {

    /**
     * One week in milliseconds (604,800,000). The product fits in an int, so no overflow occurs
     * before widening to long. getReadableSnooze uses it as the cutoff beyond which a past snooze
     * gets an empty label.
     */
    public static long oneWeek = 7 * 24 * 60 * 60 * 1000;

    @SuppressLint("DefaultLocale")
    private static String getAppropriateFormat(Context context, Calendar today, Locale curLocal) {
        if (M2WUserSettingsWrapper.getAppLanguage(context) == UserAppSettings.AppLanguage.ENGLISH) {
            return String.format("%s, %s %d, %d, %d:%02d", today.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, curLocal),
                    today.getDisplayName(Calendar.MONTH, Calendar.LONG, curLocal), today.get(Calendar.DAY_OF_MONTH),
                    today.get(Calendar.YEAR), today.get(Calendar.HOUR_OF_DAY), today.get(Calendar.MINUTE));
        } else {
            // month names for Mexico are taken from the English locale
            Locale locale = curLocal.getCountry().equals("MX") ? Locale.ENGLISH : curLocal;
            return String.format("%s, %d %s, %d, %d:%02d", today.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, curLocal),
                    today.get(Calendar.DAY_OF_MONTH),
                    today.getDisplayName(Calendar.MONTH, Calendar.LONG, locale),
                    today.get(Calendar.YEAR), today.get(Calendar.HOUR_OF_DAY), today.get(Calendar.MINUTE));
        }
    }

    /**
     * Get date time in the default locale numeric date time format
     *
     * @param timeSecs time in seconds since 1970 epoch
     * @return string
     */
    public static String getDateWithTime(Context context, long timeSecs) {
        Calendar calendar = Calendar.getInstance(LocaleUtils.getDefaultLocale());
        // The input is in seconds, so it is scaled to milliseconds. The calendar returns the same
        // instant, so its locale does not affect the output.
        calendar.setTimeInMillis(timeSecs * 1000);
        int flags = android.text.format.DateUtils.FORMAT_SHOW_TIME |
                android.text.format.DateUtils.FORMAT_NUMERIC_DATE;
        // The platform formatter picks the numeric date and time layout from the context's
        // settings.
        return android.text.format.DateUtils.formatDateTime(context, calendar.getTimeInMillis(), flags);
    }

    /**
     * Get date in the default locale numeric date format
     *
     * @param timeSecs time in seconds since 1970 epoch
     * @return string
     */
    public static String getDateWithoutTime(Context context, long timeSecs) {
        Calendar calendar = Calendar.getInstance(LocaleUtils.getDefaultLocale());
        calendar.setTimeInMillis(timeSecs * 1000);
        // FORMAT_SHOW_YEAR together with numeric date gives a date with year and no time of day.
        int flags = android.text.format.DateUtils.FORMAT_SHOW_YEAR |
                android.text.format.DateUtils.FORMAT_NUMERIC_DATE;
        return android.text.format.DateUtils.formatDateTime(context, calendar.getTimeInMillis(), flags);
    }

    public static long getEndOfLastMonthTime() {
        Calendar calendar = Calendar.getInstance(LocaleUtils.getDefaultLocale());
        // Step back a month before reading the day count, so the maximum belongs to last month.
        // add clamps the day if last month is shorter.
        calendar.add(Calendar.MONTH, -1);
        // For example, stepping back into a 30-day month sets the day to 30, then setDayEnd makes
        // it 23:59:59.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        setDayEnd(calendar);
        return calendar.getTimeInMillis();
    }

    public static long getEndOfLastWeekTime() {
        Calendar testTime = Calendar.getInstance(LocaleUtils.getDefaultLocale());
        setDayEnd(testTime);

        // getFirstDayOfWeek depends on the calendar's locale, so the result differs by region.
        int weekStart = testTime.getFirstDayOfWeek();
        int dow = testTime.get(Calendar.DAY_OF_WEEK);
        int delta;

        // delta is the number of days since the start of the current week, always 0..6. With
        // Sunday(1) as week start and Wednesday(4) today, delta is 3. With Monday(2) as week start
        // and Sunday(1) today, delta is 7+1-2 = 6.
        if (dow < weekStart) {
            delta = (7 + dow) - weekStart;
        } else if (dow > weekStart) {
            delta = dow - weekStart;
        } else {
            delta = 0;
        }
        // Subtracting delta+1 days from today's 23:59:59 lands on the last day of the previous
        // week. In the Wednesday example that is 4 days back, to Saturday.
        return testTime.getTimeInMillis() - TimeUnit.DAYS.toMillis(delta + 1);
    }

    public static long getEndOfTodayTime() {
        Calendar calendar = Calendar.getInstance(LocaleUtils.getDefaultLocale());
        setDayEnd(calendar);
        return calendar.getTimeInMillis();
    }

    /**
     * Steps back one day, moving to the previous year when needed.
     */
    public static long getEndOfYesterdayTime() {
        Calendar calendar = Calendar.getInstance(LocaleUtils.getDefaultLocale());
        // DAY_OF_YEAR rolls across the year boundary through the calendar's normal add handling.
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        setDayEnd(calendar);
        return calendar.getTimeInMillis();
    }

    public static String getHumanReadableDateHiderPreview(Context context, long timeMills) {

        // Values below this threshold are taken as seconds, so 5,000 becomes 5,000,000 ms. Larger
        // values are used as milliseconds.
        if (timeMills < 100000000000L) {
            timeMills *= 1000L;
        }

        Locale curLocal = LocaleUtils.getDefaultLocale();
        Calendar calendar = Calendar.getInstance(curLocal);
        calendar.setTimeInMillis(timeMills);

        // The 24-hour branch uses HOUR_OF_DAY with no AM/PM marker. The other branch uses the
        // 12-hour HOUR field plus a short AM/PM name.
        if (DateFormat.is24HourFormat(context)) {
            return String.format("%s, %s %d, %d, %d:%02d", calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, curLocal),
                    calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, curLocal), calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        } else {
            int hour = calendar.get(Calendar.HOUR);
            // Calendar.HOUR is 0 at midnight and noon, so 00:30 would print "0:30". It is mapped
            // to 12 to give "12:30 AM".
            if (hour == 0) {
                hour = 12;
            }
            return String.format("%s, %s %d, %d, %d:%02d %s", calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, curLocal),
                    calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, curLocal), calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.YEAR), hour, calendar.get(Calendar.MINUTE),
                    calendar.getDisplayName(Calendar.AM_PM, Calendar.SHORT, curLocal));
        }
    }

    /**
     * Formats a message list date: time for today, "yesterday", month and day
     * for this year, month, day and year otherwise.
     */
    @SuppressLint("DefaultLocale")
    public static String getHumanReadableDateMsgList(Context context, long timeMills) {

        if (timeMills < 100000000000L) {
            timeMills *= 1000L;
        }

        Locale curLocal = LocaleUtils.getDefaultLocale();
        // Three thresholds are derived from this one calendar in order: start of today, start of
        // yesterday and start of the current year. Milliseconds are zeroed so each boundary is
        // exact.
        Calendar startOfToday = Calendar.getInstance(curLocal);
        setDayBegging(startOfToday);
        startOfToday.set(Calendar.MILLISECOND, 0);

        long startDatYesterday;
        long startOfYear;
        // Despite its name, this holds the start of today in milliseconds.
        long timeIsSec = startOfToday.getTimeInMillis();
        Calendar calendar = Calendar.getInstance(curLocal);
// -day
        startOfToday.add(Calendar.DAY_OF_YEAR, -1);
        startDatYesterday = startOfToday.getTimeInMillis();
// -year
        startOfToday.add(Calendar.DAY_OF_YEAR, 1);// add it back
        // The day is added back before jumping to day 1. Otherwise, on the first day of a year the
        // step back to yesterday would leave the calendar in the previous year, and startOfYear
        // would be a year early.
        startOfToday.set(Calendar.DAY_OF_YEAR, 1);
        startOfYear = startOfToday.getTimeInMillis();

        Date newDate = new Date();
        newDate.setTime(timeMills);
        calendar.setTime(newDate);
        timeMills = calendar.getTimeInMillis();
        // Branches run from the latest boundary down: today shows a time, yesterday shows a string
        // resource, earlier this year shows "Mon D", and older items add the year. Future times
        // also take the first branch.
        if (timeMills >= timeIsSec) {

            if (DateFormat.is24HourFormat(context)) {
                // "%2d" pads a one-digit hour with a space, so 9:05 becomes " 9:05" and list times
                // stay aligned.
                return String.format("%2d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            } else {
                int hour = calendar.get(Calendar.HOUR);
                if (hour == 0) {
                    hour = 12;
                }
                // The 12-hour form here uses the LONG AM/PM name; the preview and hider formatters
                // use SHORT.
                return String.format("%2d:%02d %s", hour, calendar.get(Calendar.MINUTE), calendar.getDisplayName(Calendar.AM_PM, Calendar.LONG, curLocal));
            }
        } else if (timeMills >= startDatYesterday) {
            return context.getString(R.string.quickview_filter_yesterday);
        } else if (timeMills >= startOfYear) {
            return String.format("%s %d", calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, curLocal), calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            return String.format("%s %d, %d", calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, curLocal),
                    calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.YEAR));
        }
    }

    @SuppressLint("DefaultLocale")
    public static String getHumanReadableDateMsgPreview(Context context, long timeMills) {

        if (timeMills < 100000000000L) {
            timeMills *= 1000L;
        }

        Calendar today;

        Locale curLocal = LocaleUtils.getDefaultLocale();
        today = Calendar.getInstance(curLocal);
        today.setTimeInMillis(timeMills);
        // In 24-hour mode, getAppropriateFormat chooses the field order by app language. The
        // 12-hour branch below always puts the day before the month, whatever the language.
        if (DateFormat.is24HourFormat(context)) {
            return getAppropriateFormat(context, today, curLocal);
        } else {
            int hour = today.get(Calendar.HOUR);
            if (hour == 0) {
                hour = 12;
            }

            return String.format("%s, %d %s, %d, %d:%02d %s", today.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, curLocal),
                    today.get(Calendar.DAY_OF_MONTH),
                    today.getDisplayName(Calendar.MONTH, Calendar.LONG, curLocal.getCountry().equals("MX") ? Locale.ENGLISH : curLocal),
                    today.get(Calendar.YEAR), hour, today.get(Calendar.MINUTE),
                    today.getDisplayName(Calendar.AM_PM, Calendar.SHORT, curLocal));
        }
    }

    /**
     * Formats a date as short weekday, short month, day and year.
     *
     * @param timeMills time in milliseconds, or in seconds if too small to be milliseconds
     * @return string
     */
    public static String getHumanReadableDateSearch(long timeMills) {

        // Seconds-or-milliseconds detection, as in the other human-readable formatters.
        if (timeMills < 100000000000L) {
            timeMills *= 1000L;
        }

        Locale curLocal = LocaleUtils.getDefaultLocale();
        Calendar calendar = Calendar.getInstance(curLocal);
        calendar.setTimeInMillis(timeMills);

        return String.format("%s, %s %d, %d", calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, curLocal),
                calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, curLocal),
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.YEAR));
    }

    /**
     * Get date in the default locale date format
     *
     * @param context The context to use
     * @return string
     */
    public static String getHumanReadableEndOfLastWeek(Context context) {

        long timeMillis = getEndOfLastWeekTime();
        // Shows a date with an abbreviated month, using getEndOfLastWeekTime, which is the last
        // day of last week at 23:59:59.
        int flags = android.text.format.DateUtils.FORMAT_SHOW_DATE |
                android.text.format.DateUtils.FORMAT_ABBREV_MONTH;
        return android.text.format.DateUtils.formatDateTime(context, timeMillis, flags);
    }

    public static String getHumanReadableLastMonth(Context context) {
        Log.i("TIME", "getHumanReadableLastMonth()");

        Calendar timeCalendar = Calendar.getInstance(LocaleUtils.getDefaultLocale());
        // Only the month matters for the output, so the day of month is not clamped or reset.
        timeCalendar.add(Calendar.MONTH, -1);
        // FORMAT_NO_MONTH_DAY drops the day of month from the formatted date.
        int flags = android.text.format.DateUtils.FORMAT_SHOW_DATE |
                android.text.format.DateUtils.FORMAT_NO_MONTH_DAY;
        return android.text.format.DateUtils.formatDateTime(context,
                timeCalendar.getTimeInMillis(), flags);
    }

    public static String getHumanReadableQuickViewAnytimeFilter(Context context, long timeMils) {

        Calendar timeCalendar = Calendar.getInstance(LocaleUtils.getDefaultLocale());
        timeCalendar.setTimeInMillis(timeMils);

        // Formats the timeMils argument directly with date, year and abbreviated month.
        int flags = android.text.format.DateUtils.FORMAT_SHOW_DATE |
                android.text.format.DateUtils.FORMAT_SHOW_YEAR |
                android.text.format.DateUtils.FORMAT_ABBREV_MONTH;

        return android.text.format.DateUtils.formatDateTime(context,
                timeMils, flags);
    }

    /**
     * Get date in the default locale date format
     *
     * @param context The context to use
     * @return string
     */
    public static String getHumanReadableStartOfLastWeek(Context context) {
        long timeMillis = getStartOfLastWeekTime();
        int flags = android.text.format.DateUtils.FORMAT_SHOW_DATE |
                android.text.format.DateUtils.FORMAT_ABBREV_MONTH;
        return android.text.format.DateUtils.formatDateTime(context, timeMillis, flags);
    }

    public static String getReadableSnooze(long endTime) {

        long currentTime = System.currentTimeMillis();

        StringBuilder builder = new StringBuilder();
        // The past branch buckets the elapsed time. Under one hour it reads "< one hour ago".
        // Between one hour and one day it counts whole hours by integer division, so 5,400,000 ms
        // gives 1 and 9,000,000 ms gives 2. Beyond one week it returns an empty string. Anything
        // else counts whole days.
        if (currentTime > endTime) {
            // From here on endTime holds the elapsed milliseconds, not the snooze end.
            endTime = currentTime - endTime;
            if (endTime < 3600000) {
                return builder.append(Mail2WorldApplication.getAppContext().getString(R.string.snoozed_txt)).
                        append(" < ").append(Mail2WorldApplication.getAppContext().getString(R.string.snooze_one_hour_ago)).toString();
            } else if (endTime > 3600000 && endTime < 86400000) { //more than an hour ago; less than a day ago
                builder.append(Mail2WorldApplication.getAppContext().getString(R.string.snoozed_txt));
                builder.append(" ");
                // The count is kept as a string so "1" can pick the singular resource and other
                // values fill the plural-style format argument.
                String hours = String.valueOf(endTime / 3600000);
                if ("1".equals(hours)) {
                    builder.append(Mail2WorldApplication.getAppContext().getString(R.string.snooze_one_hour_ago));
                } else {
                    builder.append(Mail2WorldApplication.getAppContext().getString(R.string.snooze_n_hour_ago, hours));
                }
                return builder.toString();
            } else if (endTime > oneWeek) {
                return builder.toString(); //more than one week ago, return an empty string
            } else { //more than a day ago; less than one week ago
                builder.append(Mail2WorldApplication.getAppContext().getString(R.string.snoozed_txt));
                builder.append(" ");
                // Integer division truncates, so 2.9 days reports 2. Exactly one day lands in this
                // branch as 1.
                String days = String.valueOf(endTime / 86400000);
                if ("1".equals(days)) {
                    builder.append(Mail2WorldApplication.getAppContext().getString(R.string.snooze_one_day_ago));
                } else {
                    builder.append(Mail2WorldApplication.getAppContext().getString(R.string.snooze_n_days_ago, days));
                }
                return builder.toString();
            }
        } else { //snooze time in future
            // A future snooze ending today shows only the time after a "today" label. Later days
            // also show the weekday, month and day.
            boolean isToday = isTodaySnooze(endTime); //today snooze
            builder.append(Mail2WorldApplication.getAppContext().getString(R.string.snoozed_until_txt));
            builder.append(" ");

            Date date = new Date(endTime);
            SimpleDateFormat format = null;
            if (DateFormat.is24HourFormat(Mail2WorldApplication.getAppContext())) {
                // SimpleDateFormat without a locale uses the JVM default locale, not LocaleUtils.
                // The trailing space in the 24-hour patterns is part of the output.
                format = new SimpleDateFormat(isToday ? "HH:mm " : "EEE, MMM d, HH:mm ");
            } else {
                format = new SimpleDateFormat(isToday ? "h:mm aaa" : "EEE, MMM d, hh:mm aaa");
            }
            if (isToday) {
                builder.append(Mail2WorldApplication.getAppContext().getString(R.string.quickview_filter_today));
                builder.append(", ");
            }
            return builder.append(format.format(date)).toString();
        }
    }

    public static long getStartOfLastMonthTime() {
        Log.i("TIME", "getStartOfLastMonthTime()");

        Calendar calendar = Calendar.getInstance(LocaleUtils.getDefaultLocale());
        calendar.add(Calendar.MONTH, -1);
        // Day 1 is set after the month step, so the start-of-month day is never affected by
        // clamping.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        setDayBegging(calendar);
        Log.i("TIME", calendar.get(Calendar.DAY_OF_MONTH) + " "
                + calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, LocaleUtils.getDefaultLocale())
                + ", " + calendar.get(Calendar.YEAR));
        return calendar.getTimeInMillis();
    }

    public static long getStartOfLastWeekTime() {
        // End of last week minus 6 days is the first day of that week at 23:59:59. setDayBegging
        // then pulls it back to 00:00:00. Only time-of-day fields change, so the calendar's
        // default locale does not matter.
        long startTime = getEndOfLastWeekTime() - TimeUnit.DAYS.toMillis(6);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        setDayBegging(calendar);
        return calendar.getTimeInMillis();
    }

    public static long getStartOfTodayTime() {
        Calendar calendar = Calendar.getInstance(LocaleUtils.getDefaultLocale());
        setDayBegging(calendar);
        return calendar.getTimeInMillis();
    }

    public static long getStartOfYesterdayTime() {
        Calendar calendar = Calendar.getInstance(LocaleUtils.getDefaultLocale());
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        setDayBegging(calendar);
        return calendar.getTimeInMillis();
    }

    /**
     * Return the time in seconds since 1970, 3 days ago.
     * Time GMT
     */
    public static long getTimeForPrefetch() {
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        long timeMillis = calendar.getTimeInMillis();
        // 3 days is 259,200,000 ms, which fits in an int. The result is divided down to seconds
        // since the epoch.
        timeMillis = timeMillis - 3 * 24 * 60 * 60 * 1000;
        return timeMillis / 1000;
    }

    public static boolean isDateToday(long date) {
        Calendar startOfToday = Calendar.getInstance(LocaleUtils.getDefaultLocale());
        setDayBegging(startOfToday);
        startOfToday.set(Calendar.MILLISECOND, 0);
        long timeIsSec = startOfToday.getTimeInMillis();
        // date is in milliseconds. Any instant at or after today's midnight returns true,
        // including later days.
        if (date >= timeIsSec) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isDateYesterday(long date) {
        Calendar startOfToday = Calendar.getInstance(LocaleUtils.getDefaultLocale());
        setDayBegging(startOfToday);
        startOfToday.set(Calendar.MILLISECOND, 0);
        long timeIsSec = startOfToday.getTimeInMillis();

        // Yesterday is the half-open range from 24 hours before today's midnight up to, but not
        // including, that midnight.
        if (date >= (timeIsSec - TimeUnit.DAYS.toMillis(1))
                && date < timeIsSec) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Both the year and the day-of-year fields are compared.
     */
    public static boolean isTodaySnooze(long endTime) {
        // Both calendars use the default time zone. Comparing YEAR as well as DAY_OF_YEAR keeps
        // the same day number in different years from matching.
        Calendar endCalendar = new GregorianCalendar();
        endCalendar.setTimeInMillis(endTime);
        Calendar nowCalendar = new GregorianCalendar();
        nowCalendar.setTimeInMillis(System.currentTimeMillis());
        return endCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                && endCalendar.get(Calendar.DAY_OF_YEAR) == nowCalendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Only hour, minute and second are reset. Milliseconds keep their current value, so callers
     * needing an exact boundary zero them separately.
     */
    private static void setDayBegging(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
    }

    /**
     * Sets 23:59:59 on the calendar's current date. Milliseconds are left as they are.
     */
    private static void setDayEnd(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
    }
}

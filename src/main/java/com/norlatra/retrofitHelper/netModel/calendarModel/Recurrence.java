/*
 * Gson model of an event's repeat settings, read from the rcr_* keys, which getRRule turns into an
 * iCalendar RRULE string. getRRule picks its parts by type. getFreqValue gives the FREQ clause,
 * getCountValue the COUNT or UNTIL limit, getIntervalValue the INTERVAL, and the two private
 * helpers the WKST/BYDAY clause. For types 3 and 4, month is written as INTERVAL and interval
 * takes a different role, so these fields mean different things depending on type.
 */
package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class Recurrence {

    @SerializedName("rcr_type")
    @Expose
    private int type;

    @SerializedName("rcr_bts")
    @Expose
    private long startTime;

    /**
     * Holds seconds; getCountValue multiplies the value by 1000 to build a java.util.Date.
     */
    @SerializedName("rcr_ets")
    @Expose
    private long endTime;

    @SerializedName("rcr_count")
    @Expose
    private long count;

    @SerializedName("rcr_num")
    @Expose
    private int interval;

    @SerializedName("rcr_mon")
    @Expose
    private int month;

    /**
     * A ";"-separated list of weekday numbers, where 1 is SU and 7 is SA. Each entry must parse as
     * an int, and in getDayNameByWeek an entry of 0 or above 7 makes the array lookup throw.
     */
    @SerializedName("rcr_day")
    @Expose
    private String day;

    @SerializedName("rcr_shds")
    @Expose
    private List<RecurrenceException> exceptions = new ArrayList<>();

    public Recurrence() {
    }

    /**
     * Keeps the exceptions list reference as passed, so later changes the caller makes to that
     * list show through getExceptions.
     */
    public Recurrence(int type, long startTime, long endTime, long count,
                      int interval, int month, String day, List<RecurrenceException> exceptions) {
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
        this.count = count;
        this.interval = interval;
        this.month = month;
        this.day = day;
        this.exceptions = exceptions;
    }

    /**
     * Uses only the first entry of day, prefixed with interval as the week ordinal when interval
     * is above zero. Day "3;5" with interval 2 gives "WKST=SU;BYDAY=2TU", and with interval 0 it
     * gives "WKST=SU;BYDAY=TU". A first entry of 0 or less, or a null or empty day, gives "".
     */
    private String getDayNameByMonth() {
        String[] weekDays = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};
        String byDayRule = "";
        if (day != null && !day.isEmpty()) {
            String[] daysList = day.split(";");
            if (daysList.length > 0) {
                if (Integer.parseInt(daysList[0]) > 0) {
                    if (interval > 0)
                        byDayRule = "WKST=SU;BYDAY=" + interval + weekDays[Integer.parseInt(daysList[0]) - 1];
                    else
                        byDayRule = "WKST=SU;BYDAY=" + weekDays[Integer.parseInt(daysList[0]) - 1];
                }
            }
        }
        return byDayRule;
    }

    /**
     * Day "2;4" gives "WKST=SU;BYDAY=MO,WE". A null or empty day gives "".
     */
    private String getDayNameByWeek() {
        String[] weekDays = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};
        String byDayRule = "";
        if (day != null && !day.isEmpty()) {
            byDayRule = "WKST=SU;BYDAY=";
            StringBuilder stringBuilder = new StringBuilder(byDayRule);
            String[] daysList = day.split(";");
            for (String dayNumber : daysList) {
                // The builder is longer than the prefix only after one day has been appended, so
                // commas fall between days and never lead.
                if (stringBuilder.length() > byDayRule.length()) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(weekDays[Integer.parseInt(dayNumber) - 1]);
            }
            return stringBuilder.toString();
        }
        return byDayRule;
    }

    public long getCount() {
        return count;
    }

    /**
     * A count above zero wins and endTime is then ignored, so count 5 gives "COUNT=5;". Otherwise
     * a positive endTime becomes an UTC timestamp in UNTIL, and when both are zero or below no
     * limit clause is written.
     */
    public String getCountValue() {
        if (count > 0) {
            return "COUNT=" + count + ";";
        } else {
            if (endTime > 0) {
                DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                return "UNTIL=" + dateFormat.format(new Date(endTime * 1000)) + ";";
            } else {
                return "";
            }
        }
    }

    public String getDay() {
        return day;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Types 3 and 4 both map to MONTHLY; getRRule tells them apart by the clauses it adds after
     * this one.
     */
    public String getFreqValue() {
        switch (type) {
            case 1:
                return "FREQ=DAILY;";
            case 2:
                return "FREQ=WEEKLY;";
            case 3:
            case 4:
                return "FREQ=MONTHLY;";
            case 5:
                return "FREQ=YEARLY;";
            default:
                return null;
        }
    }

    public List<RecurrenceException> getExceptions() {
        return exceptions;
    }

    public int getInterval() {
        return interval;
    }

    /**
     * A zero or negative interval writes no clause at all, while 3 gives "INTERVAL=3;".
     */
    public String getIntervalValue() {
        if (interval > 0) {
            return "INTERVAL=" + interval + ";";
        } else {
            return "";
        }
    }

    public int getMonth() {
        return month;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Type 2 with count 3, interval 2 and day "2;4" gives
     * "FREQ=WEEKLY;COUNT=3;INTERVAL=2;WKST=SU;BYDAY=MO,WE".
     */
    public String getRRule() {
        if (type == 2) {   // For week frequency
            return getFreqValue() + getCountValue() + getIntervalValue() + getDayNameByWeek();
        } else if (type == 3) {   // For monthly frequency by day of month
            // Here month becomes INTERVAL and interval becomes BYMONTHDAY, with -1 used when
            // interval is zero or below. Month 1, interval 15 and no limit give
            // "FREQ=MONTHLY;INTERVAL=1;BYMONTHDAY=15;".
            return getFreqValue() + getCountValue() + "INTERVAL="
                    + month + ";BYMONTHDAY=" + (interval > 0 ? interval : -1) + ";";
        } else if (type == 4) {
            // month again becomes INTERVAL, while interval becomes the BYDAY ordinal inside
            // getDayNameByMonth.
            return getFreqValue() + getCountValue() + "INTERVAL=" + month + ";" + getDayNameByMonth();
        } else {
            // Types 1 and 5 use only the frequency, limit and interval clauses.
            return getFreqValue() + getCountValue() + getIntervalValue();
        }
    }

    public int getType() {
        return type;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setExceptions(List<RecurrenceException> exceptions) {
        this.exceptions = exceptions;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }

}

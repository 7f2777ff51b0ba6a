/*
 * Shows a full-width dialog pinned to the bottom of the screen that lists snooze choices in a
 * grid. Each choice has an icon and a label, and the fixed-time ones also carry a formatted target
 * time and its epoch milliseconds. onCreate sets up the window and layout, then initViewsTL takes
 * a snapshot of the current time into calendar, builds the formatter and fills the adapter.
 * getSnoozedItems walks SnoozeType, keeps the types needToShow accepts for the snapshot's hour and
 * weekday, and has initItem build each entry, using generateDelayTime for the target instant.
 */
package com.norlatra.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.norlatra.Adapters.SnoozeAdapter;
import com.norlatra.CustomViews.AutofitRecyclerView;
import com.norlatra.CustomViews.ColumnQty;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.ui.SnoozeDialogItem;
import com.norlatra.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class SnoozeDialog extends Dialog {

    private final Listener listener;
    /**
     * Snapshot of the time when the views were built. needToShow, initItem and generateDelayTime
     * read its hour, weekday and first day of week, so initViewsTL must set it before any items
     * are built.
     */
    private Calendar calendar;
    /**
     * Scratch calendar that is replaced on each generateDelayTime or needToShow call; the calendar
     * that generateDelayTime returns is this object.
     */
    private Calendar tempCalendar;
    private SimpleDateFormat dateFormat;
    private boolean showUnsnooze;

    /**
     * Private, so instances come from DialogBuilder.build; showUnsnooze decides whether the
     * UNSNOOZE entry appears.
     */
    private SnoozeDialog(Context context, Listener listener, boolean showUnsnooze) {
        super(context, R.style.AppTheme_SnoozeSheetDialogTheme);
        this.listener = listener;
        this.showUnsnooze = showUnsnooze;
    }

    public static class DialogBuilder {

        public SnoozeDialog build(Context context, Listener listener, boolean showUnsnooze) {
            return new SnoozeDialog(context, listener, showUnsnooze);
        }
    }

    /**
     * Passed to SnoozeAdapter along with the item list; the dialog itself calls none of these
     * methods.
     */
    public interface Listener {

        void onSnoozeClick(long time);
        void onSnoozeClick();
        void onUnSnoozeClick();
    }

    /**
     * Declaration order is display order, since getSnoozedItems iterates values().
     */
    public enum SnoozeType {
        UNSNOOZE,
        THIS_EVENING,
        NEXT_MORNING,
        LATER_THIS_WEEK,
        THIS_WEEKEND,
        NEXT_WEEK,
        CUSTOM
    }

    /**
     * Starts from a fresh clock read with the minutes zeroed, keeping seconds and milliseconds,
     * then sets the hour and weekday for the type. UNSNOOZE and CUSTOM fall through with only the
     * minute zeroed. Each branch that sets a time also points dateFormat at the result.
     */
    private Calendar generateDelayTime(SnoozeType snoozeType) {
        int firstDay;
        int lastDay;
        tempCalendar = new GregorianCalendar();
        tempCalendar.setTimeInMillis(System.currentTimeMillis());
        tempCalendar.set(Calendar.MINUTE, 0);

        switch (snoozeType) {
            case THIS_EVENING:
                tempCalendar.set(Calendar.HOUR_OF_DAY, 18);
                dateFormat.setCalendar(tempCalendar);
                break;
            case NEXT_MORNING:
                tempCalendar.set(Calendar.HOUR_OF_DAY, 8);
                // The day comes from the snapshot plus one; GregorianCalendar is lenient by
                // default, so on the year's last day the overflow rolls into January 1 of the next
                // year.
                tempCalendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
                dateFormat.setCalendar(tempCalendar);
                break;
            case LATER_THIS_WEEK:
                tempCalendar.set(Calendar.HOUR_OF_DAY, 8);
                // firstDay + 2 gives Wednesday (4) in general and Thursday (5) when weeks start on
                // Sunday; setting DAY_OF_WEEK picks that day within the current week as the
                // calendar's first day of week defines it.
                firstDay = 2;
                if (calendar.getTime() != null && calendar.getFirstDayOfWeek() == 1) {
                    firstDay++;
                }
                tempCalendar.set(Calendar.DAY_OF_WEEK, firstDay + 2);
                // In a Monday-first week, Sunday closes the week, so Wednesday lies in the next one.
                if (calendar.getFirstDayOfWeek() == Calendar.MONDAY && calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    tempCalendar.add(Calendar.WEEK_OF_YEAR, 1);
                }
                dateFormat.setCalendar(tempCalendar);
                break;
            case THIS_WEEKEND:
                // Friday (6), or Saturday (7) when weeks start on Sunday.
                lastDay = 6;
                if (calendar.getTime() != null && calendar.getFirstDayOfWeek() == 1) {
                    lastDay++;
                }
                tempCalendar.set(Calendar.HOUR_OF_DAY, 8);
                tempCalendar.set(Calendar.DAY_OF_WEEK, 7);
                // Saturday 08:00. From Friday through Sunday (Monday-first), or on Saturday
                // (Sunday-first), it jumps one week ahead. Adding a week carries into the
                // next year.
                if (calendar.get(Calendar.DAY_OF_WEEK) >= lastDay
                        || (lastDay == 6 && calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)) {
                    tempCalendar.add(Calendar.WEEK_OF_YEAR, 1);
                }
                dateFormat.setCalendar(tempCalendar);
                break;
            case NEXT_WEEK:
                // Example with Monday-first weeks on a Wednesday: tempCalendar becomes today
                // 08:00, DAY_OF_WEEK 2 moves it back to this week's Monday, and because Wednesday
                // (4) lies in 1..7, a week is added, giving next Monday 08:00.
                Calendar now = new GregorianCalendar();
                now.setTimeInMillis(System.currentTimeMillis());
                now.set(Calendar.MINUTE, 0);

                tempCalendar = Calendar.getInstance();
                tempCalendar.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 8, 0);
                tempCalendar.set(Calendar.DAY_OF_WEEK, 2);
                // Only Sunday-first and Monday-first weeks are handled by name; for any other
                // first day, lastDay stays 6 and firstDay 1, so Saturday does not advance.
                lastDay = calendar.getFirstDayOfWeek() == Calendar.MONDAY ? 7 : 6;
                firstDay = 1;
                if (calendar.getTime() != null && calendar.getFirstDayOfWeek() == 1) {
                    lastDay++;
                    firstDay++;
                }
                // Monday-first advances on Sunday through Saturday. Sunday-first advances on Monday
                // through Saturday. On Sunday in a Sunday-first week, Monday is already tomorrow,
                // so no advance is needed.
                if (calendar.get(Calendar.DAY_OF_WEEK) <= lastDay && calendar.get(Calendar.DAY_OF_WEEK) >= firstDay) {
                    tempCalendar.add(Calendar.WEEK_OF_YEAR, 1);
                }
                dateFormat.setCalendar(tempCalendar);
                break;
        }

        return tempCalendar;
    }

    private void initViewsTL() {

        calendar = new GregorianCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // K is the 0 to 11 hour, so Saturday 08:00 formats as Sat 8:00 AM and noon as 0:00 PM in
        // an English locale; day and AM/PM names follow the default locale.
        dateFormat = new SimpleDateFormat("EEE K:mm aaa", Locale.getDefault());
        dateFormat.setCalendar(calendar);

        // calendar and dateFormat must already be set here, since building the items reads both.
        SnoozeAdapter adapter = new SnoozeAdapter(getSnoozedItems(), listener);
        AutofitRecyclerView recyclerView = findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);

        ColumnQty columnQty = new ColumnQty(Mail2WorldApplication.getAppContext(), R.layout.item_dialog_buttom);
        columnQty.calculateNoOfColumns();
        // The column count comes from ColumnQty measured against the item layout.
        recyclerView.setLayoutManager(new GridLayoutManager(Mail2WorldApplication.getAppContext(), columnQty.calculateNoOfColumns()));
        recyclerView.setAdapter(adapter);
    }

    private List<SnoozeDialogItem> getSnoozedItems() {

        List<SnoozeDialogItem> snoozeItems = new ArrayList<>();

        for (SnoozeType type : SnoozeType.values()) {
            if (needToShow(type)) snoozeItems.add(initItem(type));
        }
        return snoozeItems;
    }

    /**
     * UNSNOOZE and CUSTOM get no delay time. The other types call generateDelayTime twice, once
     * for the shown text and once for the milliseconds, and each call reads the clock again.
     */
    private SnoozeDialogItem initItem(SnoozeType type) {
        SnoozeDialogItem snoozeDialogItem = new SnoozeDialogItem();
        switch (type) {
            case UNSNOOZE:
                snoozeDialogItem.setImageResource(R.drawable.unsnooze);
                snoozeDialogItem.setDayString(getContext().getString(R.string.unsnooze));
                break;
            case THIS_EVENING:
                snoozeDialogItem.setTimeString(dateFormat.format(generateDelayTime(SnoozeType.THIS_EVENING).getTime()));
                snoozeDialogItem.setImageResource(R.drawable.ic_this_evening_snooze);
                snoozeDialogItem.setDayString(getContext().getString(R.string.snooze_this_evening_txt));
                snoozeDialogItem.setDelayTime(generateDelayTime(SnoozeType.THIS_EVENING).getTimeInMillis());
                break;
            case NEXT_MORNING:
                snoozeDialogItem.setTimeString(dateFormat.format(generateDelayTime(SnoozeType.NEXT_MORNING).getTime()));
                snoozeDialogItem.setImageResource(R.drawable.ic_next_morning_snooze);
                snoozeDialogItem.setDayString(getContext().getString(R.string.snooze_tomorrow_morning_txt));
                snoozeDialogItem.setDelayTime(generateDelayTime(SnoozeType.NEXT_MORNING).getTimeInMillis());
                break;
            case LATER_THIS_WEEK:
                snoozeDialogItem.setImageResource(R.drawable.ic_later_this_week_snooze);
                snoozeDialogItem.setDayString(getContext().getString(R.string.snooze_later_this_week_txt));
                snoozeDialogItem.setTimeString(dateFormat.format(generateDelayTime(SnoozeType.LATER_THIS_WEEK).getTime()));
                snoozeDialogItem.setDelayTime(generateDelayTime(SnoozeType.LATER_THIS_WEEK).getTimeInMillis());
                break;
            case THIS_WEEKEND:
                snoozeDialogItem.setImageResource(R.drawable.ic_weekend_snooze);
                // Label rule: with Sunday-first weeks, Monday (2) through Friday (6) say this
                // weekend; otherwise Sunday (1) through Thursday (5) do, and the remaining days
                // say next weekend.
                int firstDay = 1;
                int lastDay = 6;
                if (calendar.getTime() != null && calendar.getFirstDayOfWeek() == 1) {
                    lastDay++;
                    firstDay++;
                }
                if (calendar.get(Calendar.DAY_OF_WEEK) < lastDay && calendar.get(Calendar.DAY_OF_WEEK) >= firstDay) {
                    snoozeDialogItem.setDayString(getContext().getString(R.string.snooze_this_weekend_txt));
                } else {
                    snoozeDialogItem.setDayString(getContext().getString(R.string.snooze_next_weekend_txt));
                }
                snoozeDialogItem.setTimeString(dateFormat.format(generateDelayTime(SnoozeType.THIS_WEEKEND).getTime()));
                snoozeDialogItem.setDelayTime(generateDelayTime(SnoozeType.THIS_WEEKEND).getTimeInMillis());
                break;
            case NEXT_WEEK:
                snoozeDialogItem.setImageResource(R.drawable.ic_next_week_snooze);
                snoozeDialogItem.setDayString(getContext().getString(R.string.snooze_next_week_txt));
                snoozeDialogItem.setTimeString(dateFormat.format(generateDelayTime(SnoozeType.NEXT_WEEK).getTime()));
                snoozeDialogItem.setDelayTime(generateDelayTime(SnoozeType.NEXT_WEEK).getTimeInMillis());
                break;
            case CUSTOM:
                snoozeDialogItem.setImageResource(R.drawable.ic_peek_date_snooze);
                snoozeDialogItem.setDayString(getContext().getString(R.string.snooze_peek_date_and_txt));
                snoozeDialogItem.setTimeString(getContext().getString(R.string.snooze_time_txt));
                break;
        }
        return snoozeDialogItem;
    }

    /**
     * Decides visibility from the calendar snapshot; THIS_WEEKEND, NEXT_WEEK and CUSTOM are always
     * shown.
     */
    private boolean needToShow(SnoozeType type) {
        int firstDay;
        int lastDay;
        tempCalendar = new GregorianCalendar();
        tempCalendar.setTimeInMillis(System.currentTimeMillis());
        tempCalendar.set(Calendar.MINUTE, 0);

        switch (type) {
            case UNSNOOZE:
                if (showUnsnooze) {
                    return true;
                }
                break;
            case THIS_EVENING:
                calendar.getTime();
                calendar.getFirstDayOfWeek();
                // Shown from 08:00 until 16:59, ahead of the 18:00 target.
                if (calendar.get(Calendar.HOUR_OF_DAY) >= 8 && calendar.get(Calendar.HOUR_OF_DAY) < 17) {
                    return true;
                }
                break;
            case NEXT_MORNING:
                // HOUR_OF_DAY never exceeds 23, so this shows the option from 08:00 to midnight
                // and hides it before 08:00.
                if (calendar.get(Calendar.HOUR_OF_DAY) >= 8 && calendar.get(Calendar.HOUR_OF_DAY) < 24) {
                    return true;
                }
                break;
            case LATER_THIS_WEEK:
                // Weekday window [firstDay, lastDay): Sunday and Monday in general, Monday and
                // Tuesday when weeks start on Sunday.
                firstDay = 1;
                lastDay = 3;
                if (calendar.getTime() != null && calendar.getFirstDayOfWeek() == 1) {
                    lastDay++;
                    firstDay++;
                }
                if (calendar.get(Calendar.DAY_OF_WEEK) < lastDay && calendar.get(Calendar.DAY_OF_WEEK) >= firstDay) {
                    return true;
                }
                break;
            case THIS_WEEKEND:
            case NEXT_WEEK:
            case CUSTOM:
                return true;
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; the custom title layout is
        // attached with setFeatureInt only after the content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.hint_color)));

        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Full width and content height, anchored to the bottom edge.
        wlp.gravity = Gravity.BOTTOM;

        window.setAttributes(wlp);
        setCancelable(true);

        setContentView(R.layout.dialog_bottom_snooze);
        window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.snooze_title);
        // Runs after setContentView so that findViewById can find the recycler view.
        initViewsTL();

    }
}
